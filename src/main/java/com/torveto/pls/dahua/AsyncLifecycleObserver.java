/*
 * Ties an AsyncBuilder task to a lifecycle owner: ON_DESTROY cancels the task, asking for its
 * thread to be interrupted, unless the task has already finished, while ON_CREATE does nothing.
 */
package com.torveto.pls.dahua;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.AsyncTask;

public class AsyncLifecycleObserver implements LifecycleObserver {
    private AsyncBuilder asyncBuilder;

    public AsyncLifecycleObserver(AsyncBuilder asyncBuilder) {
        this.asyncBuilder = asyncBuilder;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onLifeCycleCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifeCycleDestroy() {
        if(asyncBuilder != null)
        {
            // A task that has already finished is left alone, so only pending or running work is
            // cancelled.
            if(asyncBuilder.getStatus()!= AsyncTask.Status.FINISHED){
                asyncBuilder.cancel(true);
            }
        }
    }
}
