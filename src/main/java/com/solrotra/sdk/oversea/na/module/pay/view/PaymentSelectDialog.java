/*
 * Shows a payment-method chooser for one order, offering Google Play billing or an external
 * payment page. initData must run before show, because setUiBeforeShow fills the name and price
 * from the stored values and wires the buttons. The close button and the back key both report
 * SDK_PAY_CANCEL through the stored callback and bring back the float ball. The Google option
 * hands the order to RastarSdkPay.launcherGooglePay; the other option opens a PayingDialog on
 * otherPaymentUrl and queues the order ID in PayAnalyze. Both pay options share one debounce
 * timestamp kept on the RastarSdkPay singleton.
 */
package com.solrotra.sdk.oversea.na.module.pay.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;

import java.util.Currency;

public class PaymentSelectDialog extends BaseDialog<PaymentSelectDialog>{
	private ImageButton closeBtn;
	private LinearLayout googlePayLy;
	private LinearLayout otherPayLy;
	private TextView goodsNameTv;
	private TextView goodsMoneyTv;
	private String otherPaymentUrl;
	private String notifyUrl;
	private String checkBillingUrl;
	private String currentOrderID;
	private String currentProductID;
	private String goodsName;
	private String goodsMoney;
	private String payCurrency;
	private RastarCallback mPayCallback;
	private long lastClickTime = 0;
	
	
	public PaymentSelectDialog(Context context) {
		super(context);
	}
	
	/**
	 * Stores the order for this dialog instance. The cancel handlers call mPayCallback directly,
	 * so the callback must be non-null before the dialog can be cancelled or closed.
	 */
	public void initData(String productID, String orderID, String otherPaymentUrl, String notifyUrl,
                         String checkBillingUrl, String goodsName, String goodsMoney, String payCurrency,
                         RastarCallback mPayCallback) {
		this.currentProductID = productID;
		this.currentOrderID = orderID;
		this.otherPaymentUrl = otherPaymentUrl;
		this.notifyUrl = notifyUrl;
		this.checkBillingUrl = checkBillingUrl;
		this.goodsName = goodsName;
		this.goodsMoney = goodsMoney;
		this.payCurrency = payCurrency;
		this.mPayCallback = mPayCallback;
	}
	
	@Override
	public View onCreateView() {
		View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_pay_payment_dialog",mContext), null);
		closeBtn = view.findViewById(ResourcesUtils.getID("rs_ppd_close_btn", mContext));
		goodsNameTv = view.findViewById(ResourcesUtils.getID("rs_ppd_goods_name_tv",mContext));
		goodsMoneyTv = view.findViewById(ResourcesUtils.getID("rs_ppd_goods_price_tv",mContext));
		googlePayLy = view.findViewById(ResourcesUtils.getID("rs_ppd_google_payment_ly",mContext));
		otherPayLy = view.findViewById(ResourcesUtils.getID("rs_ppd_other_payment_ly",mContext));
		
		// Back-key presses are allowed and routed to onCancel, which reports the cancellation.
		this.setCancelable(true);
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LogUtils.d("user cancel pay. on click back key down.");
				mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_CANCEL,null, "user cancel pay."));
				FloatWindowManager.getInstance().showFlowBall();
			}
		});
		// Outside taps are ignored, so the only cancel paths are the back key and the close
		// button.
		this.setCanceledOnTouchOutside(false);
		
		return view;
	}
	
	@Override
	public void setUiBeforeShow() {
		goodsNameTv.setText(goodsName);

		// Currency.getInstance needs a valid ISO 4217 code and throws on an unknown or null code.
		// The symbol depends on the default locale: with "USD" and goodsMoney "4.99", a US locale
		// shows "$4.99".
		String priceText = Currency.getInstance(payCurrency).getSymbol() + goodsMoney;
		goodsMoneyTv.setText(priceText);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing here does not fire the OnCancelListener, so the cancel result is sent
				// once, by the next line.
				dismiss();
				LogUtils.d("user cancel pay. on click cancel btn.");
				mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_CANCEL,null, "user cancel pay."));
				FloatWindowManager.getInstance().showFlowBall();
			}
		});
		
		googlePayLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentClickTime = System.currentTimeMillis();
				// A click within 1000 ms of the last click on either pay option is dropped. The
				// timestamp is still moved forward, so steady tapping keeps it blocked: clicks at
				// 0, 800 and 1700 ms run only the first, because 800 and 900 ms are each within
				// the window.
				if(currentClickTime - RastarSdkPay.getInstance().lastClickTime <= 1000){
					RastarSdkPay.getInstance().lastClickTime = currentClickTime;
					return;
				}
				RastarSdkPay.getInstance().lastClickTime = currentClickTime;
				RastarSdkPay.getInstance().launcherGooglePay(
						RastarSdkCore.getInstance().getActivity(), 
						currentProductID, goodsName, currentOrderID, goodsMoney, notifyUrl);
				// Dismissing after the launch does not trigger onCancel, so no cancel result is
				// sent for this path; the billing flow reports through its own code.
				dismiss();
			}
		});
		
		otherPayLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentClickTime = System.currentTimeMillis();
				if(currentClickTime - RastarSdkPay.getInstance().lastClickTime <= 1000){
					RastarSdkPay.getInstance().lastClickTime = currentClickTime;
					return;
				}
				RastarSdkPay.getInstance().lastClickTime = currentClickTime;
				// 此处开始显示 等待第三方支付结果页
				PayingDialog waitPaymentResultDialog = new PayingDialog(mContext);
				// 初始化 等待第三方支付结果页
				waitPaymentResultDialog.init(mPayCallback, otherPaymentUrl);
				if(waitPaymentResultDialog.isShowing()){
					waitPaymentResultDialog.dismiss();
				}
				// The chooser is closed before the waiting dialog appears, so the two dialogs
				// never stack.
				if(PaymentSelectDialog.this.isShowing()) {
					PaymentSelectDialog.this.dismiss();
				}
				// Records the order ID in PayAnalyze before the waiting dialog is shown.
				PayAnalyze.getInstance().inQueue(currentOrderID);
				// 展示Pay结果dialog
				waitPaymentResultDialog.show();
			}
		});
	}
	
	@Override
	public void setMaxHeight() {
		// Lets the dialog grow to the full display height instead of a smaller BaseDialog limit.
		mMaxHeight = mDisplayMetrics.heightPixels;
	}

}
