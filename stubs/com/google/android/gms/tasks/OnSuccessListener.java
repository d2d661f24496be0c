// Stand-in for Play services Tasks (not on Maven Central).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
