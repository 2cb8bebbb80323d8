/*
 * Lets code holding a view read back the click listener assigned to it.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.floatutils;

import android.view.View;

public interface ListenerGetAble {
    View.OnClickListener getOnclickListener();
}
