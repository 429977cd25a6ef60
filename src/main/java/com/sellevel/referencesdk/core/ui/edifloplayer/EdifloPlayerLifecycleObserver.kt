/*
 * A singleton that relays the start, resume, pause, stop and destroy events of each lifecycle it
 * is added to onto one registered handler. registerLifecycle attaches it as an observer and
 * registerActionHandler sets the target, so events that arrive before a handler is set are
 * dropped.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

object EdifloPlayerLifecycleObserver : LifecycleObserver  {

    /**
     * Only one handler is held, and a later registration replaces it; being on a singleton, it
     * serves every lifecycle registered here.
     */
    private var actionHandler: EdifloPlayerActionHandler? = null

    fun registerActionHandler(handler: EdifloPlayerActionHandler) {
        this.actionHandler = handler
    }

    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        actionHandler?.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        actionHandler?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        actionHandler?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        actionHandler?.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        actionHandler?.onDestroy()
    }

    interface EdifloPlayerActionHandler {

        fun onStart()

        fun onResume()

        fun onPause()

        fun onStop()

        fun onDestroy()
    }

}
