// Stand-in for the UC game SDK's loaded module, which the shell drives.
package cn.gundam.sdk.shell;

import android.app.Activity;

import cn.gundam.sdk.shell.param.SDKParams;

public interface ISdk {

    void init(Activity activity, SDKParams params);

    void execute(Activity activity, SDKParams params);
}
