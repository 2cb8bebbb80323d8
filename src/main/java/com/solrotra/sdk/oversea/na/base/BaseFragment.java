package com.solrotra.sdk.oversea.na.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;

import java.util.Arrays;

/**
 * Base of the pages of a BaseActivity: page navigation on the activity's back stack, closing the
 * screen, and small view helpers.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Goes back one page.
     */
    public void back() {
        back(1);
    }

    /**
     * Removes this page and the n - 1 pages before it from the back stack. When that would leave
     * no page, the screen closes instead.
     */
    public void back(int n) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        int count = manager.getBackStackEntryCount();
        if (n < count) {
            manager.popBackStack(manager.getBackStackEntryAt(count - n).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            exit();
        }
    }

    /**
     * @return true when an earlier page is on the back stack
     */
    public boolean canGoBack() {
        FragmentManager manager = getFragmentManager();
        return manager != null && manager.getBackStackEntryCount() > 1;
    }

    /**
     * Closes the hosting screen.
     */
    public void exit() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).exit();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Sets the hosting activity's result.
     */
    public void setResult(int resultCode, Intent data) {
        if (getActivity() != null) {
            getActivity().setResult(resultCode, data);
        }
    }

    /**
     * Opens fragment as the next page, without a transition.
     */
    public void openNewFragmentWithoutAnimation(Fragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addFragmentToStackWithoutAnimation(fragment);
        }
    }

    /**
     * Keeps Chinese characters (ideographs, CJK punctuation and full-width forms) out of the
     * field; its other filters stay.
     */
    public void forbidCNInput(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = null;
                for (int i = start; i < end; ) {
                    int codePoint = Character.codePointAt(source, i);
                    int length = Character.charCount(codePoint);
                    if (isChinese(codePoint)) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(source, i, i + length);
                    }
                    i += length;
                }
                return kept;
            }
        };
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        newFilters[filters.length] = filter;
        editText.setFilters(newFilters);
    }

    private static boolean isChinese(int codePoint) {
        if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
            return true;
        }
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
        return block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.BOPOMOFO;
    }

    /**
     * Makes view clickable with listener and wraps it in a ripple frame (drawn over it at 0.2
     * alpha).
     *
     * @return the frame, which now stands in view's place
     */
    public View materialRippleLayout(View view, View.OnClickListener listener) {
        MaterialRippleLayout rippleLayout = MaterialRippleLayout.on(view)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2F)
                .create();
        view.setClickable(true);
        view.setOnClickListener(listener);
        return rippleLayout;
    }

    public void showShortToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showShortToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back key on this page; the default goes back one page (or closes the screen on the first).
     */
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
    }
}
