package com.sellevel.remoco.analytics.impl

/**
 * Contract for main-thread posting and one cancellable scheduled action; Engine relies on
 * cancelAction() dropping whatever scheduleAction() last queued.
 */
internal interface AsyncProvider {

    /**
     * Posts an action to be executed on main thread after a delay in milliseconds.
     */
    fun postOnMainThread(delay: Long, action: () -> Unit)

    /**
     * Posts an action to be executed on main thread as soon as possible.
     */
    fun postOnMainThread(action: () -> Unit)

    /**
     * Schedules an action to be executed after a delay in milliseconds.
     */
    fun scheduleAction(delay: Long, action: () -> Unit)

    /**
     * Cancels the scheduled action.
     */
    fun cancelAction()

}
