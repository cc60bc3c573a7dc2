/*
 * Adapts channel SDKs to a common CK server flow: the interface methods and hooks here do nothing
 * by default, and the inner async tasks talk to the server and route results into the CKSDK
 * singleton. A subclass that finishes its own channel login calls loginToCKServer, whose task
 * stores the user id, notifies CKSDK and then calls onLoginSuccess. The order tasks fetch an order
 * and hand its fields to parseOrderInfo or parseOrderInfoRequestMap for the subclass to act on.
 * The check task confirms a third-party payment and ends in onPaySuccess or onPayFail. Along the
 * way, events are recorded through SubmitExtraDataUtil, and state is shared through CKSDK, CKPay's
 * current PayParams, SPUtil preferences and GameState.
 */
package com.ck.sdk.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.SDKParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventTool.EventType;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.ICKSDK;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.HttpAsyncTaskMapRequest;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于接口的适配器，子渠道继承这个类，并且实现具体的登录、支付、数据提交等接口，以完成游戏的初始化、用户登录、支付以及生命周期
 */
public abstract class CKSDKAdapter implements ICKSDK {

	/**
	 * 初始化渠道SDK
	 */
	@Override
	public void initSDK(Activity activity, SDKParams params, JSONObject extraJson) {
        
    }

	/**
	 * 登录
	 */
	@Override
	public void login() {

    }

	/**
	 * 支付
	 */
	@Override
	public void pay(PayParams data) {

    }

	/**
	 * 退出
	 */
	@Override
	public void exit(ExitIAPListener exitIAPListener) {

    }

	/**
	 * submit额外的数据
	 */
	@Override
	public void submitExtraData(UserExtraData data) {

    }

	/**
	 * 替换订单信息
	 *
	 * @param requestBean
	 * @param orderInfo
	 */
	public void parseOrderInfo(RequestBean requestBean, HashMap<String, String> orderInfo) {

    }

	/**
	 * 登录成功之后的回调
	 */
	protected void onLoginSuccess() {

    }
	/**
	 * 登录成功之后的回调
	 */
	protected void onLoginSuccess(String uid, String access_token) {
		// Chains to the no-argument hook, so a subclass may override whichever form it needs; the
		// login task calls this form with the server's uid and token.
		onLoginSuccess();
    };
	/**
	 * 登录失败的回调
	 */
	protected void onLoginFail(String msg) {
		// Records the failure event before reporting it, and passes a default message to CKSDK
		// when msg is null.
		SubmitExtraDataUtil.submitOrSaveData(null, 208,  null, null,
                msg, null);
		CKSDK.getInstance().onResult(5, msg == null ? "登录失败" : msg);
	}

	/**
	 * 调用服务器登录来获取状态
	 */
	protected void loginToCKServer(JSONObject jsonObject, Context context, String platformFlag) {
		// The request bean is built from the channel's login JSON and the platform flag, then sent
		// asynchronously; the result arrives in LoginHttpAsyncTask.onPostExecute.
		RequestBean requestBean = RequestParamUtil.getLoginRequestBean(platformFlag, jsonObject);
		LoginHttpAsyncTask task = new LoginHttpAsyncTask(context);
		task.execute(requestBean);
	}

	/**
	 * Handles the server's login reply in three cases: no response, a nonzero resultCode with
	 * errMsg, or success with a result object holding uid and token.
	 */
	protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {

		private Context context;

		/**
		 * Always records a login event at construction, before the request runs.
		 */
		public LoginHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
			SubmitExtraDataUtil.submitOrSaveData(EventType.TYPE_LOGIN);
		}

		/**
		 * Same as the one-argument constructor, except that the login event is recorded only when
		 * sync is true.
		 */
		public LoginHttpAsyncTask(Context context, boolean sync) {
			super(context);
			this.context = context;
			if (sync) {
				SubmitExtraDataUtil.submitOrSaveData(EventType.TYPE_LOGIN);
			}
		}

		protected void onPostExecute(JSONObject result){
			super.onPostExecute(result);
			// A null result means no reply was parsed; the user sees a toast and CKSDK gets code 5
			// with a fixed message, and the failure is logged with code "-1".
			if(result == null){
				Toast.makeText(context,context.getResources().getString(UniR.getStringId("cksdk_common_network_err")), Toast.LENGTH_SHORT).show();
				CKSDK.getInstance().onResult(5, "网络异常");
				SubmitExtraDataUtil.submitOrSaveData(null, EventType.TYPE_LOGIN_FAIL,  null, "-1",
                        "网络异常", null);
			}else{
				LogUtil.iT("","登录返回的resultCode " + result.optInt("resultCode"));
				try {
					// getInt and getString throw JSONException when resultCode or errMsg is
					// missing, so both land in the parse-error branch below.
					int resultCode = result.getInt("resultCode");
					if(resultCode != 0){
						String errMsg = result.getString("errMsg");
						Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
						CKSDK.getInstance().onResult(5, errMsg);
						SubmitExtraDataUtil.submitOrSaveData(null, EventType.TYPE_LOGIN_FAIL,  null,
                                resultCode + "", errMsg, null);
					}else{
						// On success, uid and token are read with optString, so a missing field
						// becomes an empty string rather than an exception.
						JSONObject sucResult = result.optJSONObject("result");
						String uid = sucResult.optString("uid");
						String token = sucResult.optString("token");
						// Persists the uid under "USER_ID" so it outlives this task.
						SPUtil.setString(context, "USER_ID", uid);
						// Channel and app IDs are converted to strings with + "" to fit the
						// LoginResult constructor.
						LoginResult loginResult = new LoginResult(uid, CKSDK.getInstance().getCurrChannel() + "", token, CKSDK.getInstance().getCKAppID() + "");
						CKSDK.getInstance().onLoginResult(loginResult);
						// CKSDK is told first, then the subclass hook runs, and only after that is
						// the success event recorded.
						onLoginSuccess(uid, token);
						SubmitExtraDataUtil.submitOrSaveData(EventType.TYPE_LOGIN_SUC);
					}
				} catch (JSONException e) {
					SubmitExtraDataUtil.submitOrSaveData(null, EventType.TYPE_LOGIN_FAIL, null, "-1",
							"数据解析异常", null);
					CKSDK.getInstance().onResult(5, "数据解析异常");
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 支付成功之后的回调
	 */
	protected void onPaySuccess(final PayParams data) {
		// Each payment outcome here, success or failure, sets the game state back to "play".
		GameState.gameLastState="play";
		
		// Defaults the SDK type so that the Integer.parseInt below has a numeric string; a
		// non-numeric paySdk would throw NumberFormatException there.
		if(TextUtils.isEmpty(data.getPaySdk())){
        	//默认支付类型
        	data.setPaySdk(Integer.toString(Constants.PAYTYPE_CHANNEL));
        }
		SubmitExtraDataUtil.submitOrSaveData(
				null, EventType.TYPE_PAY_OL_SUC, data.getPaySdk(),null,null,data.getProductId());
		CKAppEvents.getInstance().paySucess(data);
		final PayResult payResult = new PayResult();
		payResult.setProductID(data.getProductId());
		payResult.setPaySdkType(Integer.parseInt(data.getPaySdk()));
		payResult.setPrice(data.getPrice());
		payResult.setProductName(data.getProductName());
		// The pay result is delivered on the main thread, where the bind check also runs so the
		// bind UI starts from there.
		CKSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CKSDK.getInstance().onPayResult(payResult);

                // A missing "bindstate" reads as 0, so an account never bound triggers the bind
                // prompt after each successful payment.
                long bindState = SPUtil.getLong(CKSDK.getInstance().getApplication(), "bindstate", 0L);
                if (bindState <= 0L) {
                    // 未绑定时提示绑定账号
                    SPUtil.setBoolean(CKSDK.getInstance().getApplication(), "isShowBindTips", true);
                    CKUser.getInstance().bindAccount();
                }
            }
		});

	}

	/**
	 * 支付失败的回调
	 */
	protected void onPayFail(String msg) {
		// Unlike the two-argument overload, this one resets the game state and records a failure
		// event before reporting code 11.
		GameState.gameLastState="play";
		
		 SubmitExtraDataUtil.submitOrSaveData(
                  null, 403,"141",null,msg,null);
		 
		 CKSDK.getInstance().onResult(11, msg);
		 CKAppEvents.getInstance().payFail(null);
	}
	
	/**
	 * 支付失败的回调(带PayParams参数)
	 */
	protected void onPayFail(PayParams data,String msg) {
		 // Only reports to CKSDK and app events; it records no failure event and leaves GameState
		 // untouched.
		 CKSDK.getInstance().onResult(11, msg);
		 CKAppEvents.getInstance().payFail(data);
	}

	/**
	 * Fetches an order from the server. On failure it notifies thirdPayCallback if one was given,
	 * and otherwise reports code 11 to CKSDK; on success it passes the order fields to
	 * parseOrderInfo.
	 */
	public class GetOrderHttpAsyncTask extends HttpAsyncTask<JSONObject>{
		RequestBean requestBean;
		private ThirdPay.Callback thirdPayCallback;
		//获取订单
		public GetOrderHttpAsyncTask(Context context,RequestBean requestBean){
			super(context,true,true);
			this.requestBean = requestBean;
		}
		
		//获取订单, 在第三方支付时需要callback
		public GetOrderHttpAsyncTask(Context context,RequestBean requestBean,ThirdPay.Callback thirdPayCallback){
			super(context,true,true);
			this.requestBean = requestBean;
			this.thirdPayCallback = thirdPayCallback;
		}
		
		protected void onPostExecute(JSONObject result){
			super.onPostExecute(result);
			// Each failure branch logs the requested payType; concatenating with "" turns a
			// missing param into the text "null" rather than throwing.
			if(result == null){ 
				//网络异常
				SubmitExtraDataUtil.submitOrSaveData(null,EventType.TYPE_PAY_OL_FAIL, null ,"-1","网络异常_server",requestBean.getParam("payType")+"");
				if(thirdPayCallback!=null){
					LogUtil.iT("GetOrderHttpAsyncTask","thirdPayCallback.onPayFailed() - get order fail ");
					thirdPayCallback.onPayFailed();
				}else{
					CKSDK.getInstance().onResult(11, "网络异常");
				}
			}else{
				try {
					int resultCode = result.getInt("resultCode");
					if(resultCode!=0){ 
						String errMsg = result.getString("errMsg");
						SubmitExtraDataUtil.submitOrSaveData(null,EventType.TYPE_PAY_OL_FAIL, null , resultCode + "",errMsg+"_server",requestBean.getParam("payType")+"");
						Toast.makeText(mContext, errMsg , Toast.LENGTH_SHORT).show();
						
						if(thirdPayCallback!=null){
							LogUtil.iT("GetOrderHttpAsyncTask","thirdPayCallback.onPayFailed() - get order fail ");
							thirdPayCallback.onPayFailed();
						}else{
							CKSDK.getInstance().onResult(11, "获取订单失败");
						}
					}else{
						JSONObject orderInfoJson = result.getJSONObject("result");
						String orderId = orderInfoJson.optString("orderId");
						// The order ID is copied onto CKPay's current PayParams only when a
						// payment is in progress there.
						if(orderId!=null&&CKPay.getInstance().getPayParams()!=null){
		                	 CKPay.getInstance().getPayParams().setOrderID(orderId);
		                }
						// payType stays null when the request carries no "payType", and the
						// success event then uses 0; a non-numeric value would throw
						// NumberFormatException.
						Integer payType = null;
						String type = (String) requestBean.getParam("payType");
						if(type != null){
							payType = Integer.parseInt(type);
						}
						// After the event is recorded, the order JSON is flattened into a String
						// map and given to the parseOrderInfo hook, which is empty unless a
						// subclass overrides it. The third-party callback is not called on this
						// path.
						SubmitExtraDataUtil.submitOrSaveData(401, payType == null ? 0 : payType.intValue(), (String) requestBean.getParam("productId"));
						 //获取到订单, 替换输入参数
						parseOrderInfo(requestBean, CommonUtil.parseJSON2Map(orderInfoJson, new HashMap<String,String>()));
					}
				} catch (JSONException e) {
					if(thirdPayCallback!=null){
						thirdPayCallback.onPayFailed();
					}else{
						CKSDK.getInstance().onResult(11, "订单解析异常");
					}
					SubmitExtraDataUtil.submitOrSaveData(null,EventType.TYPE_PAY_OL_FAIL, null , null,"订单解析异常_server",requestBean.getParam("payType")+"");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Checks a third-party payment with the server; a zero resultCode counts as paid and anything
	 * else as failed.
	 */
	public class CheckOrderThirPayHttpAsyncTask extends HttpAsyncTask<JSONObject> {
		private PayParams mParams;
		private ProgressDialog mProgressDialog;
		private int payType;
		private ThirdPay.Callback thirdPayCallback;
		
		public CheckOrderThirPayHttpAsyncTask(Context context,int payType,PayParams mParams,ProgressDialog progressDialog,ThirdPay.Callback thirdPayCallback) {
			super(context,false,false);
			this.payType = payType;
			this.mParams = mParams;
			this.mProgressDialog = progressDialog;
			this.thirdPayCallback = thirdPayCallback;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The progress dialog is closed before any outcome is handled, so it never stays open
			// after the reply.
			dismissDialog();
			if(result == null){ 
				//网络异常
				SubmitExtraDataUtil.submitOrSaveData(null,EventType.TYPE_PAY_OL_FAIL,payType+"", null, "网络异常",mParams.getProductId()+"");
				callBackFailed("网络异常");
			}else{
				try {
					int resultCode = result.getInt("resultCode");
					if(resultCode!=0){ 
						callBackFailed("支付失败");
					}else{
						callBackSuccess();
					}
				} catch (JSONException e) {
					callBackFailed("订单解析异常");
					e.printStackTrace();
				}
				
			}
		}
		

		/**
		 * 回调成功
		 */
		public void callBackSuccess(){
			LogUtil.iT("CheckOrderThirPayHttpAsyncTask","callBackSuccess");
			// On success, the third-party callback and onPaySuccess both run; on failure, only one
			// of the callback or onPayFail runs.
			if(thirdPayCallback!=null){
				LogUtil.iT("CheckOrderThirPayHttpAsyncTask","thirdPayCallback.onPaySuccess()");
				thirdPayCallback.onPaySuccess();
			}
			// mParams must be non-null here, because onPaySuccess reads paySdk and productId from
			// it.
			onPaySuccess(mParams);
			recycleObj();
		}
		
		/**
		 * 回调失败
		 * @param msg
		 */
		public void callBackFailed(String msg){
			LogUtil.iT("CheckOrderThirPayHttpAsyncTask","callBackFailed");
			if(thirdPayCallback!=null){
				LogUtil.iT("CheckOrderThirPayHttpAsyncTask","thirdPayCallback.onPayFailed()");
				thirdPayCallback.onPayFailed();
			}else{
				onPayFail(msg);
			}
			// Clearing the fields after one outcome means the callbacks should fire only once per
			// task, since a second call would see null mParams.
			recycleObj();
		}

		private void dismissDialog() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		
		private void recycleObj(){
			thirdPayCallback = null;
			mParams = null;
			mProgressDialog = null;
		}
	}
	
	/**
	 * A map-based order fetch that reports only to CKSDK with code 11. It records no events and
	 * takes no third-party callback; success goes to parseOrderInfoRequestMap.
	 */
	protected class GetOrderHttpAsyncTaskWithMap extends HttpAsyncTaskMapRequest<JSONObject>{
		HashMap<String,String> requestBean;
		//获取订单
		public GetOrderHttpAsyncTaskWithMap(Context context,HashMap<String,String> requestBean){
			super(context,true,true);
			this.requestBean = requestBean;
		}
		
		protected void onPostExecute(JSONObject result){
			super.onPostExecute(result);
			if(result == null){
				CKSDK.getInstance().onResult(11, "网络异常");
			}else{
				try {
					int resultCode = result.getInt("resultCode");
					if(resultCode!=0){
						String errMsg = result.getString("errMsg");
						Toast.makeText(mContext, errMsg , Toast.LENGTH_SHORT).show();
						CKSDK.getInstance().onResult(11, "获取订单失败");
					}else{
						// getJSONObject throws if "result" is absent, which lands in the
						// parse-error branch.
						JSONObject orderInfoJson = result.getJSONObject("result");
						 //获取到订单, 替换输入参数
						parseOrderInfoRequestMap(requestBean, CommonUtil.parseJSON2Map(orderInfoJson, new HashMap<String,String>()));
					}
				} catch (JSONException e) {
					CKSDK.getInstance().onResult(11, "订单解析异常");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Empty by default; a subclass overrides it to use the order fields returned for a map-based
	 * request.
	 */
	public void parseOrderInfoRequestMap(HashMap<String, String> requestBean, HashMap<String, String> orderInfo) {

	}
}
