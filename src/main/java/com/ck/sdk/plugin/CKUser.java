/*
 * Fronts the account plugin loaded by init, forwarding login, logout, exit, account-center and
 * role-data calls to it. When none is loaded it falls back to local behavior: a login built from
 * the device AID, an immediate logout or exit prompt, and false for support queries. Role and
 * event calls run on the UI thread, pass role data to the plugin and CKAppEvents, and report
 * numeric event codes through SubmitExtraDataUtil. Some of those codes are widened by the CK app
 * id. The last role data is kept in extraData, and onInitIntent passes URIs to the deeplink
 * listener.
 */
package com.ck.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventTool.EventType;
import com.ck.sdk.interfaces.DeeplinkListener;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;
import com.ck.sdk.interfaces.ObbResultListener;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.OperatingDialog;

public class CKUser {

    public static int ASYNACTION_TYPE0=0;
    private static final String TAG =CKUser.class.getSimpleName();
	private static CKUser instance;
	private IUser userPlugin;
	public static final String USERFIRSTSTARTTIME="userFirstStartTime";
    private UserExtraData extraData;
    private SendUserDataCallBack sendUserDataCallBack;
    private DeeplinkListener deeplinkListener;
    private CKUser() {

	}

	/**
	 * Plugin initialization
	 */
	public void init() {
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_USER);
		// With no user plugin, initialization is reported complete at once with an empty
		// InitResult, plus a toast.
		if (userPlugin == null) {
			CKSDK.getInstance().onInitResult(new InitResult());
			Toast.makeText(CKSDK.getInstance().getContext(),CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_init_tips")),Toast.LENGTH_SHORT).show();
		}
	}

	public static CKUser getInstance() {
		if (instance == null) {
			instance = new CKUser();
		}
		return instance;
	}

	/**
	 * 登录操作
	 * 
	 */
	public void login() {
		LogUtil.iT(TAG, "login called; userPlugin==" + userPlugin);
		// Repeated taps caught by isDoubleClick are ignored and produce no login result.
		if (CommonUtil.isDoubleClick()) {
			LogUtil.iT(TAG, "canClickLogin= false");
		} else {
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Without a plugin, the device AID is saved as USER_ID, which getUserId reads
					// later. A LoginResult built from the AID (twice), the current channel and the
					// CK app id is then delivered at once.
					if(userPlugin == null){
						SPUtil.setString(CKSDK.getInstance().getContext(),"USER_ID",CKSDK.getInstance().getAID());
						LoginResult loginResult = new LoginResult(
								CKSDK.getInstance().getAID(),
								CKSDK.getInstance().getCurrChannel()+"",
								CKSDK.getInstance().getAID(),
								CKSDK.getInstance().getCKAppID()+"");

						CKSDK.getInstance().onLoginResult(loginResult);
						Toast.makeText(CKSDK.getInstance().getContext(),CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_login_tips")),Toast.LENGTH_SHORT).show();
					}else {
                            // With a plugin, a login-call event is recorded and gameLastState set
                            // before the plugin's own login starts.
                            SubmitExtraDataUtil.submitOrSaveData(EventType.TYPE_GAME_ACLL_LOGIN);
                            GameState.gameLastState="login";
                            userPlugin.login();
					}
				}
			});

		}
	}
	public void login(final String customData) {
		LogUtil.iT(TAG, "login called ");
		// Only forwards when a plugin exists; without one this overload does nothing and yields no
		// login result.
		if(userPlugin != null){
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.login(customData);
				}
			});
		}
	}

	/**
	 * 当前渠道是否支持登出功能
	 * @return
	 */
	public boolean isSupportLogout() {
		return userPlugin ==null? false:userPlugin.isSupportLogout();
	}
	/**
	 * 登出操作
	 */
	public void logout() {
		LogUtil.iT(TAG, "logout called ");
		// Without a plugin the logout is reported at once; with one, the plugin's logout runs
		// through runOnMainThread.
		if (userPlugin == null) {
			CKSDK.getInstance().onLogout();
		} else {
			CKSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.logout();
				}
			});

		}
	}

	/**
	 * 提交事件
	 *
	 * @param type
	 * @param eventName (如果为游戏事件那么可以为""或者‘null’ ，内部已处理)
	 * @param extraData
	 */
	public void setEvent(final int type, final String eventName, final UserExtraData extraData) {
		// No reports at all are sent while no plugin is loaded. Role data is used only when it has
		// a role id, and its callType is first set to type.
		LogUtil.iT(TAG, "setEvent called ; type="+type+" ;eventName= "+eventName);
		if(userPlugin == null){
			LogUtil.iT(TAG,"userPlugin is null");
		}else {
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(extraData!=null&&extraData.getRoleID()!=null){
						extraData.setCallType(type);
						CKUser.this.extraData = extraData;
                        if(type==315){
                            LogUtil.iT(TAG,"type = 315; extraData="+extraData.toString());
                        }
						// Each known type sends one report code and leaves callType at the value
						// the deprecated submitExtraData maps to that same code. Type 315 sends 2
						// and leaves 0; role creation sends 1 and leaves 3; TYPE_FINISH_GREENHAND
						// sends 10 and leaves 2; role upgrade sends 11 and leaves 1.
						if(type==315){
							SubmitExtraDataUtil.submitExtraData(extraData,2);
							GameState.gameLastState="play";
							extraData.setCallType(0);
						}else if(type == EventType.TYPE_CREATE_ROLE_SUC){
							GameState.gameLastState="play";
                            SubmitExtraDataUtil.submitExtraData(extraData,1);
                            extraData.setCallType(3);
						}else if(type == EventType.TYPE_FINISH_GREENHAND){
                            SubmitExtraDataUtil.submitExtraData(extraData,10);
                            extraData.setCallType(2);
						}else if(type == EventType.TYPE_ROLE_UPGRADE){
                            SubmitExtraDataUtil.submitExtraData(extraData,11);
                            extraData.setCallType(1);
						}


						CKAppEvents.getInstance().setEvent(extraData);
						userPlugin.submitExtraData(extraData);
					}

					// Types 20 to 99 are reported as appId*100 + type, e.g. app id 12 and type 25
					// give 1225, and are skipped when the app id is Integer.MIN_VALUE. Other
					// non-negative types, including 315, go out unchanged, and negative types send
					// no code.
					if(type>19&&type<100){//这种类型事件统一 1个appid段：type
                        if(CKSDK.getInstance().getCKAppID() != Integer.MIN_VALUE){
                            SubmitExtraDataUtil.submitOrSaveData(null,CKSDK.getInstance().getCKAppID()*100 + type,null,null,null,null);
                        }

					}else if(type>=0){
                        SubmitExtraDataUtil.submitOrSaveData(null,type,null,null,null,null);
                    }

					// A non-empty eventName also goes to CKAppEvents, independent of the numeric
					// code and the role data.
					if(!TextUtils.isEmpty(eventName)){
						CKAppEvents.getInstance().setEvent(eventName);
					}
				}
			});
		}

	}

	/**
	 * 提交额外数据
	 *
	 * @param extraData

	 */
	@Deprecated
	public void submitExtraData(final UserExtraData extraData) {
		LogUtil.iT(TAG, "submitExtraData called");
		if(userPlugin == null){
			LogUtil.iT(TAG,"userPlugin is null");
		}else {
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The plugin receives the data before the null check, so it is called even
					// when extraData is null.
					userPlugin.submitExtraData(extraData);
					if (extraData != null) {
						CKUser.this.extraData=extraData;
						LogUtil.iT(TAG,"CallType="+extraData.getCallType());
						// callType picks the report: 0 sends code 2; 3 sends the role-creation
						// event and code 1; 2 sends TYPE_FINISH_GREENHAND and code 10; 1 sends
						// code 11 and the role-upgrade event. Types 0 and 3 also set gameLastState
						// to play.
						if(extraData.getCallType() == 0){
                            SubmitExtraDataUtil.submitExtraData(extraData,2);
							GameState.gameLastState="play";
						}
						else if(extraData.getCallType() == 3){
							GameState.gameLastState="play";
							SubmitExtraDataUtil.submitOrSaveData(EventType.TYPE_CREATE_ROLE_SUC);
                            SubmitExtraDataUtil.submitExtraData(extraData,1);
						}else if(extraData.getCallType() == 2){
                            SubmitExtraDataUtil.submitOrSaveData(EventType.TYPE_FINISH_GREENHAND);
                            SubmitExtraDataUtil.submitExtraData(extraData,10);
						}else if(extraData.getCallType() == 1){
                            SubmitExtraDataUtil.submitExtraData(extraData,11);
                            SubmitExtraDataUtil.submitOrSaveData(EventType.TYPE_ROLE_UPGRADE);
                        }



						CKAppEvents.getInstance().setEvent(extraData);
					} else {
						LogUtil.iT(TAG, "extraData is null");
					}



				}
			});

		}
	}

	/**
	 * 提交带错误信息的事件
	 */
	@Deprecated
	public void submitOlExtraEvent(final int type,final String errMsg) {
		LogUtil.iT(TAG, "submitOlExtraEvent called");
		if(userPlugin == null){
			LogUtil.iT(TAG,"userPlugin is null");
		}else {
			LogUtil.iT(TAG,"type="+type);
			CKSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Reports the raw type together with errMsg; unlike setEvent, no app id offset
					// is applied.
					SubmitExtraDataUtil.submitOrSaveData(null,type,null,null,errMsg,null);

				}
			});

		}
	}

	/**
	 * 提交自定义 事件
	 *
	 * @param eventName
	 */
	@Deprecated
	public void submitCustomEvent(final String eventName) {
		LogUtil.iT(TAG, "submitCustomEvent called");
		if(userPlugin == null){
			LogUtil.iT(TAG,"userPlugin is null");
		}else {
			CKSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {

					LogUtil.iT(TAG,"eventName="+eventName);
					// Names are lower-cased before reaching CKAppEvents; a null name is only
					// logged.
					if(eventName != null){
						CKAppEvents.getInstance().setEvent(eventName.toLowerCase());
					}


				}
			});

		}
	}

	/**
	 *
     * type在10到99之间时上报 appid*100+type；
     * type>=100时则传入多大就上报多大
	 * @param eventName （如果为平台事件那么可以为""或者‘null’ ，内部已处理）
	 */
	@Deprecated
	public void postUserDefinedEvent(final int  type,final String eventName) {
		LogUtil.iT(TAG, "postUserDefinedEvent called type = "+type+"; eventName = "+eventName);
		if(userPlugin == null){
			LogUtil.iT(TAG,"userPlugin is null");
		}else {
			// Runs only for a positive type or a non-empty name. Types 100 and up go out
			// unchanged, and 10 to 99 are offset by the app id, e.g. app id 7 and type 15 give
			// 715. Types 1 to 9 send no numeric code.
			if(type>0||!TextUtils.isEmpty(eventName)){
				CKSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if(type>=100){
							SubmitExtraDataUtil.submitOrSaveData(null,type,null,null,null,null);

						}else if(type > 9 && type < 100){//这种类型事件统一 1个appid段：type
							if(CKSDK.getInstance().getCKAppID() != Integer.MIN_VALUE){
                                SubmitExtraDataUtil.submitOrSaveData(null,CKSDK.getInstance().getCKAppID()*100 + type,null,null,null,null);
                            }
						}
						if(!TextUtils.isEmpty(eventName)){
							CKAppEvents.getInstance().setEvent(eventName);
						}
					}
				});

			}

		}
	}

	/**
	 * 退出游戏
	 */
	public void exit(final ExitIAPListener exitIAPListener) {
		LogUtil.iT(TAG, "exit called ");
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With no plugin the listener's own exit prompt is shown, so exitIAPListener
					// must be non-null here.
					if (userPlugin == null) {
						exitIAPListener.showExit();
					} else {
						userPlugin.exit(exitIAPListener);
					}
				}
			});

	}

	/**
	 * 设置游戏类型
	 * @param gameType
	 */
	@Deprecated
	public void setGameType(int gameType){
		LogUtil.iT(TAG,"setGameType:这是废弃接口，请参考最新文档重新接入"+gameType);
		// CKPay.pay reads this stored game_type, and the value 1 turns off its pay rate limit.
		SPUtil.setInt(CKSDK.getInstance().getContext(), "game_type", gameType);
	}

	/**
	 * 设置游戏类型
	 * @param gameType
	 * @param context
	 */
	public void setGameType(int gameType,Context context){
		LogUtil.iT(TAG,"setGameType:"+gameType);
		SPUtil.setInt(context, "game_type", gameType);
	}

	/**
	 * 跳转至appStore上传审
	 */
	public void toOLStore() {
		LogUtil.iT(TAG, "toOLStore called ");
		// Requires a plugin to be present, yet the work goes to CKAppEvents, not to the plugin.
		if (userPlugin != null) {
			CKSDK.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {
                    CKAppEvents.getInstance().toOLStore();
				}

			});

		}
	}


	/**
	 * 绑定登陆操作
	 */
	public void bindAccount() {
		LogUtil.iT(TAG, "bindLogin called ");
		if (userPlugin != null) {
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.bindAccount();
				}
			});
		}
	}

	public UserExtraData getExtraData() {
		return extraData;
	}

	/**
	 * 当前渠道是否支持账户中心
	 * @return
	 */
	public boolean isSupportAccountCenter() {
		LogUtil.iT(TAG, "isSupportAccountCenter called ");
		return userPlugin == null ? false : userPlugin.isSupportAccountCenter();
	}

	/**
	 * 显示账户中心(如果渠道支持)
	 */
	public boolean showAccountCenter() {
		LogUtil.iT(TAG, "showAccount called ");
		// Returns true whenever a plugin exists, whether or not it supports an account center;
		// isSupportAccountCenter answers that.
		if (userPlugin == null) {
			return false;
		}else {
			userPlugin.showAccountCenter();
			return true;
		}
	}

	/**
	 * 单机版游戏不需要登录，所以需要个默认userID
	 * @return
	 */
	public static String getUserId() {
		// Returns the USER_ID saved by the plugin-less login, or the fixed default when nothing
		// was saved.
		return SPUtil.getString(CKSDK.getInstance().getContext(),"USER_ID","unknow");
	}

	public void setExtraData(UserExtraData userExtraData) {
		this.extraData=userExtraData;

	}

	public void showForum(){
		LogUtil.iT(TAG,"showForum called ");
		if (userPlugin != null){
			// Unlike most calls here, this runs on the caller's thread without posting to the UI
			// thread.
			userPlugin.showForum();
		}
	}

	public boolean isSupportForum() {
		return userPlugin == null ? false : userPlugin.isSupportForum();
	}

	public void checkObb(ObbResultListener obbResultListener) {
		// Reports the OBB as present only when no plugin is loaded; with a plugin, nothing here
		// calls the listener.
		if(userPlugin==null&&obbResultListener!=null){
			obbResultListener.onObbexist();
		}
	}

	public void goToAppMarket() {
		CommonUtil.goToAppMarket();
	}


	public void operatingActivities(String id,String roleId, String serverId, String fromArea) {
		LogUtil.iT(TAG,"operatingActivities");
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If nothing non-empty is stored under the activity id, the activity list is
				// requested with true and the same ids; otherwise the dialog opens directly.
				if(TextUtils.isEmpty(SPUtil.getString(CKSDK.getInstance().getContext(),id,""))){
					LogUtil.iT(TAG,"没有这个活动id："+id);
					CKSDK.getInstance().initActivitiesList(true,id,roleId,serverId,fromArea);
				}else{
					OperatingDialog operatingDialog = new OperatingDialog(CKSDK.getInstance().getContext(),id,roleId,serverId,fromArea);
					operatingDialog.show();
				}
			}
		});

	}

	public void onInitIntent(String uri) {
		// URIs that arrive before setDeeplinkListener is called are dropped, not queued.
		if(deeplinkListener!=null){
			deeplinkListener.deeplinkContinueUserActivity(uri);
		}
	}

	public void setDeeplinkListener(DeeplinkListener deeplinkListener) {
		this.deeplinkListener=deeplinkListener;
	}
}
