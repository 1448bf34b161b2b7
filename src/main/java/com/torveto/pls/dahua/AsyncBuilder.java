package com.torveto.pls.dahua;

import android.arch.lifecycle.LifecycleOwner;
import android.os.AsyncTask;

import com.android.business.exception.BusinessException;

/**
 * Runs a task on a background thread and hands its result to a listener on the main thread;
 * the task is cancelled when its owner is destroyed (AsyncLifecycleObserver).
 */
public class AsyncBuilder<T> extends AsyncTask<Void, Void, T> {
    private final Task<T> task;
    private ResultListener<T> listener;
    private BusinessException error;

    public interface Task<T> {
        T run() throws BusinessException;
    }

    public interface ResultListener<T> {
        void onSuccess(T t);

        void onError(BusinessException e);
    }

    private AsyncBuilder(Task<T> task) {
        this.task = task;
    }

    public static <T> AsyncBuilder<T> createTask(Task<T> task) {
        return new AsyncBuilder<>(task);
    }

    public void resultInMain(LifecycleOwner owner, ResultListener<T> listener) {
        this.listener = listener;
        owner.getLifecycle().addObserver(new AsyncLifecycleObserver(this));
        execute();
    }

    @Override
    protected T doInBackground(Void... voids) {
        try {
            return task.run();
        } catch (BusinessException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T t) {
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(t);
        }
    }
}
