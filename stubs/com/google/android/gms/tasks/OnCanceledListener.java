// Stand-in for Google Play services' OnCanceledListener: called when a task is cancelled (a
// stand-in task never is).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
