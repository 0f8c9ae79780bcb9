/*
 * Keeps the latest activity and application status and broadcasts each change through two
 * java.util.Observable instances, passing the status as the notify argument. Activity updates
 * notify on every call, even when the status repeats. Application updates skip a status equal to
 * the current one.
 */
package com.fenrelia.framework

import java.util.Observable
import java.util.Observer

object LifecycleManager {

    private var currentActivityStatus = ActivityStatus.UNKNOWN
    private var currentApplicationStatus = ApplicationStatus.UNKNOWN

    private val activityStatusObservable = object : Observable() {
        fun onUpdate(status: ActivityStatus) {
            // Observable.notifyObservers does nothing unless setChanged was called first, so this
            // pair must stay in this order. Observers are called synchronously on the caller's
            // thread.
            setChanged()
            notifyObservers(status)
        }
    }

    private val applicationStatusObservable = object : Observable() {
        fun onUpdate(status: ApplicationStatus) {
            setChanged()
            notifyObservers(status)
        }
    }

    fun updateActivityStatus(status: ActivityStatus) {
        currentActivityStatus = status
        activityStatusObservable.onUpdate(status)
    }

    fun updateApplicationStatus(status: ApplicationStatus) {
        if (status == currentApplicationStatus) {
            return
        }
        currentApplicationStatus = status
        applicationStatusObservable.onUpdate(status)
    }

    fun currentApplicationStatus() = currentApplicationStatus

    fun currentActivityStatus() = currentActivityStatus

    fun registerActivityObserver(observer: Observer) {
        activityStatusObservable.addObserver(observer)
    }

    fun registerApplicationObserver(observer: Observer) {
        applicationStatusObservable.addObserver(observer)
    }

    fun unregisterActivityObserver(observer: Observer) {
        activityStatusObservable.deleteObserver(observer)
    }

    fun unregisterApplicationObserver(observer: Observer) {
        applicationStatusObservable.deleteObserver(observer)
    }

    fun clearAllActivityObservers() {
        activityStatusObservable.deleteObservers()
    }

    fun clearAllApplicationObservers() {
        applicationStatusObservable.deleteObservers()
    }

    fun clearAll() {
        clearAllActivityObservers()
        clearAllApplicationObservers()
    }

    /**
     * reset only restores UNKNOWN. Observers stay registered and are not notified, and a following
     * application update of UNKNOWN would now be skipped.
     */
    fun reset() {
        currentActivityStatus = ActivityStatus.UNKNOWN
        currentApplicationStatus = ApplicationStatus.UNKNOWN
    }

}
