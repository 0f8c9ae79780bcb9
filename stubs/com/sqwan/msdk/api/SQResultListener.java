// Stand-in for the channel SDK's result listener: every SDK call answers through it.
package com.sqwan.msdk.api;

import android.os.Bundle;

public interface SQResultListener {

    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
