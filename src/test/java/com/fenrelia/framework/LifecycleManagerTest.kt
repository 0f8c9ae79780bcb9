/*
 * Registers one observer for both activity and application events, drives a pause and resume, sets
 * the application status twice to the same new value, then unregisters before a final pause. Only
 * the two activity events and the first status change should be heard, while the current activity
 * status still follows the later pause.
 */
package com.fenrelia.framework

import com.fenrelia.GameHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Observer

class LifecycleManagerTest : GameHarness() {

    @Test
    fun observersHearActivityEventsAndOnlyChangesOfApplicationStatus() {
        val heard = mutableListOf<Any?>()
        val observer = Observer { _, status -> heard += status }
        LifecycleManager.registerActivityObserver(observer)
        LifecycleManager.registerApplicationObserver(observer)
        controller.pause().resume()
        // next is the opposite of the current status, so the first update is a real change
        // whichever state startup left.
        val next = if (LifecycleManager.currentApplicationStatus() == ApplicationStatus.ON_APP_ENTER_BACKGROUND)
            ApplicationStatus.ON_APP_ENTER_FOREGROUND else ApplicationStatus.ON_APP_ENTER_BACKGROUND
        LifecycleManager.updateApplicationStatus(next)
        LifecycleManager.updateApplicationStatus(next)
        LifecycleManager.unregisterActivityObserver(observer)
        LifecycleManager.unregisterApplicationObserver(observer)
        controller.pause()
        assertEquals(listOf(ActivityStatus.ON_PAUSE, ActivityStatus.ON_RESUME, next), heard)
        assertEquals(ActivityStatus.ON_PAUSE, LifecycleManager.currentActivityStatus())
    }
}
