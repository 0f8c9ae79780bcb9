/*
 * Forwards activity lifecycle events to the game side as method codes. init registers one observer
 * with LifecycleManager. Each event is mapped to an Ifindex constant and reported through a
 * DefaultInvokeCallback with an empty message.
 */
package com.fenrelia

import com.fenrelia.config.Ifindex
import com.fenrelia.framework.ActivityStatus
import com.fenrelia.framework.DefaultInvokeCallback
import com.fenrelia.framework.LifecycleManager

object LifecycleHandler {
    fun init() {
        // The cast assumes every notified arg is an ActivityStatus; any other type throws
        // ClassCastException inside the observer.
        LifecycleManager.registerActivityObserver{ _, arg ->
            when (arg as ActivityStatus) {
                ActivityStatus.ON_CREATE -> lifecycle(Ifindex.KY_ONCREATE)
                ActivityStatus.ON_START -> lifecycle(Ifindex.KY_ONSTART)
                ActivityStatus.ON_RESUME -> lifecycle(Ifindex.KY_ONRESUME)
                ActivityStatus.ON_PAUSE -> lifecycle(Ifindex.KY_ONPAUSE)
                ActivityStatus.ON_STOP -> lifecycle(Ifindex.KY_ONSTOP)
                ActivityStatus.ON_DESTROY -> lifecycle(Ifindex.KY_ONDESTROY)
                ActivityStatus.ON_RESTART -> lifecycle(Ifindex.KY_ONRESTART)
                ActivityStatus.ON_NEW_INTENT -> lifecycle(Ifindex.KY_ONNEWINTENT)
                ActivityStatus.ON_REQUEST_PERMISSION_RESULT -> lifecycle(Ifindex.KY_ONREQUESTPERMISSIONSRESULT)
                ActivityStatus.ON_ACTIVITY_RESULT -> lifecycle(Ifindex.KY_ONACTIVITYRESULT)
                ActivityStatus.ON_SAVE_INSTANCE_STATE -> lifecycle(Ifindex.KY_ONSAVEINSTANCESTATE)
                ActivityStatus.ON_CONFIGURATION_CHANGED -> lifecycle(Ifindex.KY_ONCONFIGURATIONCHANGED)
                ActivityStatus.ON_BACK_PRESSED -> lifecycle(Ifindex.KY_ONBACKPRESSED)
                // These events have no code and send nothing.
                ActivityStatus.UNKNOWN,
                ActivityStatus.ON_ATTACHED_TO_WINDOW,
                ActivityStatus.ON_DETACHED_TO_WINDOW -> {}
            }
        }
    }

    /**
     * A new callback is built per event to carry the method code. The payload is always empty, so
     * only the code tells events apart.
     */
    private fun lifecycle(methodCode: Int) {
        val invokeCallback = DefaultInvokeCallback(methodCode)
        invokeCallback.callback("")
    }
}
