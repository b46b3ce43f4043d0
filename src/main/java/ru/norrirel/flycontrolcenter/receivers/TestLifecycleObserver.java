/*
 * Logs lifecycle events of whatever owner it is added to and changes no state.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class TestLifecycleObserver implements LifecycleObserver {

    final String logTag = "LifeCycle";

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreated(LifecycleOwner lifecycleOwner)
    {
        Log.d(logTag, "onCreated");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResumed(LifecycleOwner lifecycleOwner)
    {
        Log.d(logTag, "onResumed");
    }

    /**
     * Takes no owner parameter, since annotated handlers may leave it out.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void start()
    {
        Log.d(logTag, "onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void stop()
    {
        Log.d(logTag, "onStop");
    }

    /**
     * Receives every event in addition to the specific handlers above, and does nothing with it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onAny(LifecycleOwner owner, Lifecycle.Event event)
    {
    }

}
