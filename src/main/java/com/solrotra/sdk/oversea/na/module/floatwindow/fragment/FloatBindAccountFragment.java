/*
 * Builds the account-binding screen shown in the floating window: Google, Facebook and email rows,
 * a switch-account button and two agreement links. onCreate attaches a BindAccountPresenter before
 * any view exists. onCreateView then inflates the layout by resource name, and initView looks up
 * the views, applies the light or dark style, wraps the clickable views and runs changeBindStatus
 * to decide what is visible. onClick either hands a bind request to the presenter or opens another
 * fragment. The presenter reports back through bindSuccess, bindFail and bindCanceled, which open
 * a success screen or show a toast.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindAccountContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.BindAccountPresenter;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.utils.TypefaceUtils;
import com.solrotra.sdk.oversea.na.module.web.UserAgreementDialog;

public class FloatBindAccountFragment extends BaseFragment implements BindAccountContract.View {

    /**
     * Set only through setPresenter, which onCreate calls, so it is non-null by the time any click
     * can reach onClick.
     */
    public BindAccountContract.Presenter mPresenter;

    private TextView mTvGoogle;
    private TextView mTvFacebook;
    private TextView mTvEmail;
    private TextView mTvTitle;
    private TextView mTvBindTips;
    private Button mBtnSwitchAccount;
    private TextView mTvUserAgreement;
    private TextView mTvUserPrivate;
    private TextView mTvAgreementsTips;
    private Button mBtnUnbindFacebook;
    private Button mBtnUnbindGoogle;

    private View mViewBindGoogle;
    private View mViewBindFacebook;
    private View mViewBindEmail;
    private View mBindGoogleContainer;
    private View mBindFacebookContainer;
    private View mBindEmailContainer;
    /**
     * Taken from the view named rs_ba_email_unbind_btn; changeBindStatus shows it only while email
     * is bound.
     */
    private ImageView mIvEmailArrow;

    private View mViewUserAgreement;
    private View mViewUserPrivate;
    /**
     * Shared by both agreement links, so a tap on either one restarts the one-second window for
     * the other.
     */
    private long userAgreementLastClickTime = 0;

    private ImageView mIvGoogleIcon;
    private ImageView mIvFacebooIcon;
    private ImageView mIvEmailIcon;

    /**
     * With null args the fragment keeps no arguments bundle at all, not an empty one.
     */
    public static FloatBindAccountFragment newInstance(Bundle args) {
        FloatBindAccountFragment fragment = new FloatBindAccountFragment();
        if (null != args) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new BindAccountPresenter(getActivity(), this));
    }

    @Override
    public void bindSuccess(int viewType) {
        Bundle bundle = new Bundle();
        // A viewType that is neither Google nor Facebook leaves the bundle empty, and
        // FloatSuccessFragment still opens with it.
        if (UserManger.BIND_TYPE_GP == viewType) {
            bundle.putInt("param_success_view_type", FloatSuccessFragment.TYPE_BIND_GOOGLE);
        } else if (UserManger.BIND_TYPE_FB == viewType) {
            bundle.putInt("param_success_view_type", FloatSuccessFragment.TYPE_BIND_FACEBOOK);
        }
        openNewFragmentWithoutAnimation(FloatSuccessFragment.newInstance(bundle));
    }

    @Override
    public void bindFail(String showContent) {
        ToastUtils.showLongSafe(showContent);
    }

    @Override
    public void bindCanceled() {
        ToastUtils.showLongSafe(ResourceUtils.getStringByName("rastar_sdk_user_canceled",getActivity()));
    }

    @Override
    public void setPresenter(BindAccountContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at run time, so renaming a resource breaks
        // lookups at run time, not at compile time.
        View baView = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_bind_account", getActivity()), container, false);
        initView(baView);
        return baView;
    }


    private void initView(View view) {
        mViewBindGoogle = view.findViewById(ResourcesUtils.getID("rs_ba_google_ly", getActivity()));
        mViewBindFacebook = view.findViewById(ResourcesUtils.getID("rs_ba_facebook_ly", getActivity()));
        mViewBindEmail = view.findViewById(ResourcesUtils.getID("rs_ba_email_ly", getActivity()));
        mTvGoogle = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_google_tv", getActivity()));
        mTvFacebook = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_facebook_tv", getActivity()));
        mTvEmail = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_email_tv", getActivity()));
        mIvEmailArrow = (ImageView) view.findViewById(ResourcesUtils.getID("rs_ba_email_unbind_btn", getActivity()));
        mTvBindTips = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_tip_tv", getActivity()));
        mBtnSwitchAccount = (Button) view.findViewById(ResourcesUtils.getID("rs_ba_switch_account_btn", getActivity()));
        mTvAgreementsTips = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_agreements_tip_tv", getActivity()));
        mTvUserAgreement = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_user_agreement", getActivity()));
        mTvUserPrivate = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_user_private", getActivity()));
        mTvTitle = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_title_tv", getActivity()));
        mBtnUnbindGoogle = (Button) view.findViewById(ResourcesUtils.getID("rs_ba_google_unbind_btn", getActivity()));
        mBtnUnbindFacebook = (Button) view.findViewById(ResourcesUtils.getID("rs_ba_facebook_unbind_btn", getActivity()));
        mIvGoogleIcon=(ImageView)view.findViewById(ResourcesUtils.getID("rs_ba_google_img",getActivity()));
        mIvFacebooIcon=(ImageView)view.findViewById(ResourcesUtils.getID("rs_ba_facebook_img",getActivity()));
        mIvEmailIcon=(ImageView)view.findViewById(ResourcesUtils.getID("rs_ba_email_img",getActivity()));
        // setFlags replaces every existing paint flag with the underline flag, so anti-aliasing is
        // switched back on right after.
        mTvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvUserAgreement.getPaint().setAntiAlias(true);
        mTvUserPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvUserPrivate.getPaint().setAntiAlias(true);

        mTvGoogle.setTypeface(TypefaceUtils.setRoboto(getActivity()));
        mTvFacebook.setTypeface(TypefaceUtils.setRoboto(getActivity()));
        mTvEmail.setTypeface(TypefaceUtils.setRoboto(getActivity()));



        // Runs before the ripple wrapping, so styling is applied to the inner views themselves.
        updateStyle(getActivity());
        // The returned containers, not the inner rows, are what changeBindStatus shows and hides,
        // so that call must stay after these assignments.
        mBindGoogleContainer = materialRippleLayout(mViewBindGoogle, this);
        mBindFacebookContainer = materialRippleLayout(mViewBindFacebook, this);
        mBindEmailContainer = materialRippleLayout(mViewBindEmail, this);
        // Its returned container is not kept, because the switch button is never hidden.
        materialRippleLayout(mBtnSwitchAccount, this);
        mViewUserAgreement = materialRippleLayout(mTvUserAgreement, this);
        mViewUserPrivate = materialRippleLayout(mTvUserPrivate, this);

        changeBindStatus();
    }

    private void updateStyle(Context context) {
        // Dark style only when the configuration exists and sdkStyle is exactly "1"; a missing
        // configuration or a null or other value gives the light style.
        boolean isDarkStyle = null != RastarSdkCore.getInstance().sdkConfiguration
                && "1".equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle);
        if (isDarkStyle) {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            mTvAgreementsTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            mTvUserAgreement.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            mTvUserPrivate.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            mViewBindGoogle.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_google_bind_bg_dark", context));
            mViewBindFacebook.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_facebook_bind_bg_dark", context));
            mViewBindEmail.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_email_bind_bg_dark", context));
            mIvGoogleIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_google_logo", context));
            mIvFacebooIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_facebook_icon_p", context));
            mIvEmailIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_email_icon_p", context));
        } else {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            // Only the light branch sets the bind-tips colour, so in dark style that text keeps
            // the colour from the layout.
            mTvBindTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            mTvAgreementsTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            mTvUserAgreement.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            mTvUserPrivate.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            mViewBindGoogle.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_google_bind_bg_light", context));
            mViewBindFacebook.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_facebook_bind_bg_light", context));
            mViewBindEmail.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_email_bind_bg_light", context));
            mIvGoogleIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_google_logo", context));
            mIvFacebooIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_login_facebook_icon", context));
            mIvEmailIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_email_icon_l", context));
        }

    }

    @Override
    public void changeBindStatus() {
        // When hadBoundAccount() is true, every unbound provider row is hidden, along with the tips
        // and agreement links.
        boolean hadBoundAccount = UserManger.getInstance().hadBoundAccount();
        // Example: a user who bound only Facebook gets the Google row hidden, the Facebook row
        // labelled "name(Bound)", and the email row and all tips hidden. A guest with nothing
        // bound sees every supported row with a plain label.
        if (UserManger.getInstance().hadBoundAccount(UserManger.BIND_TYPE_GP)) {
            mBindGoogleContainer.setVisibility(View.VISIBLE);
            mTvGoogle.setText(String.format("%s(%s)", ResourcesUtils.getString("rastar_sdk_google_sign_in", getActivity()), ResourcesUtils.getString("rastar_sdk_Bound", getActivity())));
        } else {
            // An unbound Google row also stays hidden when the GOOGLE component with USER is not
            // supported, even for a guest.
            mBindGoogleContainer.setVisibility((hadBoundAccount||!RastarSdkCore.getInstance().isComponentSupported("GOOGLE", "USER"))?View.GONE:View.VISIBLE);
            mTvGoogle.setText(getString(ResourcesUtils.getStringID("rastar_sdk_google_sign_in", getActivity())));
        }


        if (UserManger.getInstance().hadBoundAccount(UserManger.BIND_TYPE_FB)) {
            mBindFacebookContainer.setVisibility(View.VISIBLE);
            mTvFacebook.setText(String.format("%s(%s)", ResourcesUtils.getString("rastar_sdk_facebook_name", getActivity()), ResourcesUtils.getString("rastar_sdk_Bound", getActivity())));
        } else {
            mTvFacebook.setText(getString(ResourcesUtils.getStringID("rastar_sdk_facebook_name", getActivity())));
            mBindFacebookContainer.setVisibility((hadBoundAccount||!RastarSdkCore.getInstance().isComponentSupported("FACEBOOK", "USER"))?View.GONE:View.VISIBLE);
        }

        if (UserManger.getInstance().hadBoundAccount(UserManger.BIND_TYPE_EMAIL)) {
            mTvEmail.setText(String.format("%s(%s)", ResourcesUtils.getString("rastar_sdk_email_name", getActivity()), ResourcesUtils.getString("rastar_sdk_Bound", getActivity())));
            mBindEmailContainer.setVisibility(View.VISIBLE);
            mIvEmailArrow.setVisibility(View.VISIBLE);
        } else {
            mTvEmail.setText(getString(ResourcesUtils.getStringID("rastar_sdk_email_name", getActivity())));
            mIvEmailArrow.setVisibility(View.GONE);
            // Unlike Google and Facebook, the email row has no component-support check and shows
            // for any user with nothing bound.
            mBindEmailContainer.setVisibility(hadBoundAccount? View.GONE:View.VISIBLE);
        }

        if (hadBoundAccount) {
            mTvBindTips.setVisibility(View.GONE);
            mTvAgreementsTips.setVisibility(View.GONE);
            mViewUserAgreement.setVisibility(View.GONE);
            mViewUserPrivate.setVisibility(View.GONE);
        } else {
            mTvBindTips.setVisibility(View.VISIBLE);
            mTvAgreementsTips.setVisibility(View.VISIBLE);
            // Each agreement link is shown only when its URL constant is non-empty.
            String userAgreementProtocol = ApiUrl.API_USER_PROTOCOL;
            String privateProtocol = ApiUrl.API_PRIVETE_PROTOCOL;
            mViewUserAgreement.setVisibility(TextUtils.isEmpty(userAgreementProtocol) ? View.GONE : View.VISIBLE);
            mViewUserPrivate.setVisibility(TextUtils.isEmpty(privateProtocol) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void bindStar(int type) {
    }


    @Override
    public void onClick(View v) {
        // Dispatch compares against the ids of the inner views found in initView, not against the
        // ripple containers.
        if (v.getId() == mViewBindGoogle.getId()) {
            //Google
            if (!RastarSdkCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isGoogle_play()) {
                // The bind result arrives later through bindSuccess, bindFail or bindCanceled.
                mPresenter.bindGoogleAccount();
            } else {
                ToastUtils.showLongSafe(ResourcesUtils.getStringID("rastar_sdk_already_bound_google", getActivity()));
            }
        } else if (v.getId() == mViewBindFacebook.getId()) {
            //Facebook
            if (!RastarSdkCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isFace_book()) {
                mPresenter.bindFacebookAccount();
            } else {
                ToastUtils.showLongSafe(ResourcesUtils.getStringID("rastar_sdk_already_bound_facebook", getActivity()));
            }
        } else if (v.getId() == mViewBindEmail.getId()) {
            // A bound email opens the email details screen; otherwise the email binding form
            // opens.
            if (UserManger.getInstance().hadBoundAccount(UserManger.BIND_TYPE_EMAIL)) {
                openNewFragmentWithoutAnimation(FloatEmailFragment.newInstance(null));
            } else {
                openNewFragmentWithoutAnimation(FloatBindEmailFragment.newInstance(null));
            }

        } else if (v.getId() == mBtnSwitchAccount.getId()) {
            if (UserManger.getInstance().hadBoundAccount()) {
                //Bind to change account
                openNewFragmentWithoutAnimation(FloatSwitchAccountBoundTipsFragment.newInstance(null));
            } else {
                //Guest login to change account
                openNewFragmentWithoutAnimation(FloatSwitchAccountGuestTipsFragment.newInstance(null));
            }
        } else if (v.getId() == mTvUserAgreement.getId()) {
            showAgreementDialog(ApiUrl.API_USER_PROTOCOL);//用户使用协议
        } else if (v.getId() == mTvUserPrivate.getId()) {
            showAgreementDialog(ApiUrl.API_PRIVETE_PROTOCOL);//隐私及政策
        }
    }


    private void showAgreementDialog(String url) {
        long nowClickTime = System.currentTimeMillis();
        // Ignore repeated clicks within one second
        if ((nowClickTime - userAgreementLastClickTime) > 1000) {
            UserAgreementDialog userAgreementDialog = new UserAgreementDialog(getActivity());
            userAgreementDialog.setUrl(url);
            userAgreementDialog.show();
        }
        // Updated even when the click was dropped, so steady tapping faster than once a second
        // keeps the dialog from opening at all.
        userAgreementLastClickTime = nowClickTime;
    }
}
