package com.google.android.gms.tasks;

/** Stand-in for Play services tasks: the listener of a task's result. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
