/*
 * Routes game payment requests either to the pay plugin that PluginFactory loads in init or, when
 * none was loaded, to a test dialog. pay stores the request in payParams and then works on the UI
 * thread. There it either shows that dialog or, after a rate check against callPayTime and
 * paySuccessTime, records a pay event and hands the request to the plugin. Other code moves those
 * timestamps through the setters, and results go back through CKSDK callbacks. The class also
 * holds the listener that receives currency results.
 */
package com.ck.sdk.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.database.CkEventTool.EventType;
import com.ck.sdk.interfaces.CurrencyListener;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONObject;

public class CKPay {
	private static final String TAG = "CKPay";
	private IPay payPlugin;
	/**
	 * Single shared instance, created lazily by getInstance; all payment state below lives on it.
	 */
	private static CKPay instance;
	private String orderId;

	private PayParams payParams;

	/**
	 * Both are epoch milliseconds starting at 0, so the first pay call always clears the rate
	 * check.
	 */
	private long callPayTime = 0;
	private long paySuccessTime = 0;
	private CurrencyListener currencyListener;
	private CKPay(){

	}

	public static CKPay getInstance(){
		if(instance == null){
			instance = new CKPay();
		}
		return instance;
	}

	/**
	 * Must run before pay; if initPlugin yields null, pay shows the test dialog instead of calling
	 * a plugin.
	 */
	public void init() {
		payPlugin = (IPay) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PAY);
	}


	public void pay(PayParams data) {
		LogUtil.iT(TAG,"支付接口被游戏调用"+data.getProductId());
        try {
            payParams=data;
			// The dialog, toast and plugin call are all posted to the UI thread; the runnable
			// reads the payParams field set just above.
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (payPlugin == null) {
						checkPayResultTest(payParams);
					} else {
						// Rate limiting is skipped when the stored game_type is 1. Otherwise a
						// call is refused if the last accepted call was within 10 s or the last
						// recorded success within 20 s. For example, with callPayTime 1,000 ms and
						// now 9,000 ms the gap is 8,000 ≤ 10,000, so the call gets a toast and
						// result code 11.
						if(SPUtil.getInt(CKSDK.getInstance().getContext(), "game_type", 0) != 1){
							if(System.currentTimeMillis()-callPayTime <= 10*1000||System.currentTimeMillis()-paySuccessTime <= 20000){
								LogUtil.iT(TAG,"currentTimeMillis"+System.currentTimeMillis());
								LogUtil.iT(TAG,"paySuccessTime"+paySuccessTime);
								LogUtil.iT(TAG,"callPayTime"+callPayTime);
								Toast.makeText(CKSDK.getInstance().getContext(), CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("cksdk_pay_req_too_frequently")), Toast.LENGTH_SHORT).show();
								CKSDK.getInstance().onResult(11, CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_request_tips")));
								return;
							}
							// Only accepted calls move callPayTime, so refused attempts do not
							// extend the 10 s window.
							callPayTime = System.currentTimeMillis();
						}
						//支付调用埋点
						SubmitExtraDataUtil.submitOrSaveData(EventType.TYPE_PAY_OL,Constants.PAYTYPE_CHANNEL,payParams.getProductId());
						orderId = null;
						GameState.gameLastState="pay";
						payPlugin.pay(payParams);
					}
				}
			});

        } catch (Exception e) {
			Log.e("CKSDK","支付异常",e);
        }
	}

	/**
	 * Lets a tester choose the outcome when no plugin is loaded, and the dialog cannot be
	 * dismissed without a choice. The negative button, labelled with the success text, reports a
	 * PayResult carrying the product id and name. The positive button, labelled with the fail
	 * text, reports result code 11.
	 */
	private void checkPayResultTest(final PayParams data) {
		new AlertDialog.Builder(CKSDK.getInstance().getContext()).setMessage(
				CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_pay_tips"))+ ";"+"\n"
						+ "productId" + " = " + data.getProductId() + ";"+"  " + "price=" + data.getPrice()+";"+
						"  productName=" + data.getProductName())
				.setNegativeButton(CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_success_tips")),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								PayResult result = new PayResult();
								result.setProductID(data.getProductId());
								result.setProductName(data.getProductName());
								CKSDK.getInstance().onPayResult(result);

								showTip("");
							}
						})
				.setPositiveButton(
						CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_fail_tips")),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								CKSDK.getInstance().onResult(11,
										CKSDK.getInstance().getContext().getResources()
										.getString(UniR.getStringId("ck_fail_tips")));
							}
						}).setCancelable(false).create().show();
	}

	/**
	 * Lets other code move the rate-limit clocks; setting paySuccessTime to now blocks pay for 20
	 * s while rate limiting is active.
	 */
	public void setCallPayTime(long currentTimeMillis) {
		callPayTime = currentTimeMillis;
	}
	public void setPaySuccessTime(long currentTimeMillis) {
		paySuccessTime = currentTimeMillis;
	}

	private void showTip(final String payId2) {
		Context context = CKSDK.getInstance().getContext();
		String mess = CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_success_tips"));
		Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
	}


	/**
	 * <br>描述：</br>
	 * <br>获取支付插件对象</br>
	 * <br>@return</br>
	 */
	public IPay getPayPlugin() {
		return payPlugin;
	}

	/**
	 * <br>描述：</br>
	 * <br>获取当前支付的订单参数</br>
	 * <br>@return</br>
	 */
	public PayParams getPayParams() {
		return payParams;
	}

	/**
	 * <br>描述：</br>
	 * <br>设置当前的订单参数</br>
	 * <br>@param payParams</br>
	 */
	public void setPayParams(PayParams payParams) {
		this.payParams = payParams;
	}

	/**
	 * Forwards only when both the listener and the JSON are non-null; if either is missing, the
	 * call is only logged.
	 */
	public void onCurrencySuccess(JSONObject jsonObject) {
	    if(currencyListener!=null&&jsonObject!=null){
            currencyListener.onCurrencySuccess(jsonObject);
        }else{
            LogUtil.iT(TAG,"CurrencyListener is null ,please setCurrencyListener");
        }

	}

    public void setCurrencyListener(CurrencyListener currencyListener) {
        this.currencyListener=currencyListener;
    }

    public CurrencyListener getCurrencyListener() {
        return currencyListener;
    }
}
