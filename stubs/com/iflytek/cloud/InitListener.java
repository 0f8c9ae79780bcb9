// Stand-in for the iFlytek speech SDK's listener that hears the recognizer's init result.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
