package com.solrotra.sdk.oversea.na.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the SDK screens that show their pages as fragments in one container (mContainerId),
 * each page on the back stack.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** Id of the view that holds the page fragments; set before the first page is added. */
    protected int mContainerId;

    public void setContainerId(int containerId) {
        this.mContainerId = containerId;
    }

    /**
     * Shows fragment in the container, without a transition, and puts it on the back stack.
     */
    public void addFragmentToStackWithoutAnimation(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(mContainerId, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Closes the screen.
     */
    public void exit() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
