package com.fenrelia

import com.fenrelia.framework.ActivityStatus
import com.fenrelia.framework.DefaultInvokeCallback
import com.fenrelia.framework.LifecycleManager

object LifecycleHandler {
    fun init() {
        // Each activity event is sent as its own fixed code with an empty message; changing a
        // number changes what is sent for that event.
        LifecycleManager.registerActivityObserver{ _, arg ->
            when (arg as ActivityStatus) {
                ActivityStatus.ON_CREATE -> lifecycle(179)
                ActivityStatus.ON_START -> lifecycle(173)
                ActivityStatus.ON_RESUME -> lifecycle(170)
                ActivityStatus.ON_PAUSE -> lifecycle(172)
                ActivityStatus.ON_STOP -> lifecycle(174)
                ActivityStatus.ON_DESTROY -> lifecycle(171)
                ActivityStatus.ON_RESTART -> lifecycle(178)
                ActivityStatus.ON_NEW_INTENT -> lifecycle(175)
                ActivityStatus.ON_REQUEST_PERMISSION_RESULT -> lifecycle(186)
                ActivityStatus.ON_ACTIVITY_RESULT -> lifecycle(176)
                ActivityStatus.ON_SAVE_INSTANCE_STATE -> lifecycle(185)
                ActivityStatus.ON_CONFIGURATION_CHANGED -> lifecycle(183)
                ActivityStatus.ON_BACK_PRESSED -> lifecycle(182)
                // These events have no code and send nothing.
                ActivityStatus.UNKNOWN,
                ActivityStatus.ON_ATTACHED_TO_WINDOW,
                ActivityStatus.ON_DETACHED_TO_WINDOW -> {}
            }
        }
    }

    private fun lifecycle(methodCode: Int) {
        val invokeCallback = DefaultInvokeCallback(methodCode)
        invokeCallback.callback("")
    }
}
