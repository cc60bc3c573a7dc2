/*
 * Shows the account-and-password login dialog and, on success, stores the session, credentials and
 * bind state before passing the result to the account center. Saved accounts are kept as one
 * "name:password;" string in preferences. show() parses that string into the parallel users and
 * passwords lists, and the drop-down popup reads and edits those lists. Deletions are written back
 * only when the popup closes or runs out of rows. A login click is validated locally, then sent
 * with an MD5 password, and the shared gsonCallback handles the reply. The static INSTANCE and
 * current credential fields let other code and the callback reach this dialog's state.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AccountUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CKAccountLoginDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = CKAccountLoginDialog.class.getSimpleName();
    /**
     * Set in the constructor and cleared in dismiss(), so it is non-null from construction until
     * the dialog is dismissed; hide() leaves it set.
     */
    public static CKAccountLoginDialog INSTANCE; //当前处于显示状态的实例
    private EditText et_login_ckaccount;
    private EditText et_login_ckpassword;
    private ImageView iv_login_close;
    private Button bt_login_ckaccount;
    private Button bt_login_register;
    private ImageView iv_login_ckaccount;
    private TextView tv_forget_password;
    private TextView tv_cklogin_register;
    private RelativeLayout rl_cklogin_accounts;
    private boolean isFirstShow;
    /**
     * Parallel to passwords: index i of each list belongs to the same saved account. Both stay
     * null until show() calls getUserList().
     */
    private List<String> users;
    private List<String> passwords;
    private PopupWindow mSelectWindow;
    public boolean isShowBindFBDialog = false;
    /**
     * Filled only after local validation passes, just before the request is sent, so gsonCallback
     * saves the exact name and plain password that were submitted.
     */
    public static String currentUsername; //输入的用户名
    public static String currentPassword;
    private Activity mActivity;

    public CKAccountLoginDialog(Activity context) {
        super(context);
        INSTANCE = this;
        mActivity = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_login_ckaccount");
    }

    @Override
    protected void initView() {
        LogUtil.iT(TAG, "users:" + users);
        isFirstShow = true;
        et_login_ckaccount = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_login_ckaccount"));
        et_login_ckpassword = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_login_ckpassword"));
        iv_login_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_login_close"));
        bt_login_ckaccount = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_ckaccount"));
        bt_login_register = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_register"));
        iv_login_ckaccount = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_login_ckaccount"));
        tv_forget_password = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_forget_password"));
        tv_cklogin_register = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_cklogin_register"));
        rl_cklogin_accounts = (RelativeLayout) rootView.findViewById(ResourceUtils.getId(mActivity, "rl_cklogin_accounts"));

        et_login_ckpassword.setTypeface(Typeface.SANS_SERIF);


        iv_login_close.setOnClickListener(this);
        bt_login_ckaccount.setOnClickListener(this);
        iv_login_ckaccount.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_cklogin_register.setOnClickListener(this);
        bt_login_register.setOnClickListener(this);


    }

    /**
     * Checks run in order: empty username, then username format, then empty password, then
     * password format. Only the first failing check shows a toast, and nothing is sent unless all
     * of them pass.
     */
    private void login() {
        String usernameTmp = et_login_ckaccount.getText().toString().trim();
        String passwordTmp = et_login_ckpassword.getText().toString().trim();

        if (TextUtils.isEmpty(usernameTmp)) {
            int incorrect = ResourceUtils.getStringId(mContext, "ck_account_login_username_hint");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
        } else if (checkUserNameOrToast(usernameTmp)) {
            if (TextUtils.isEmpty(passwordTmp)) {
                int incorrect = ResourceUtils.getStringId(mContext, "ck_account_login_password_hint");
                Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            } else {
                // A password that fails the format rule is still accepted when it equals the
                // password saved for this username, so accounts stored under an older rule can
                // still log in.
                if (!AppUtil.checkPassword(passwordTmp) && !passwordTmp.equals(AccountUtils.getPassWord(mContext, usernameTmp))) {
                    int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                } else {
                    currentUsername = usernameTmp;
                    currentPassword = passwordTmp;
                    // Only the MD5 digest goes to the server. The plain text stays in
                    // currentPassword so that it can be saved locally on success.
                    String passwordMD5 = AccountUtils.md5Password(passwordTmp);
                    //数据采集--开始登录
                    SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_LOGIN);
                    LogUtil.iT(TAG, "登陆");
                    // The request uses the CK platform index with an empty string as the third
                    // argument, and its outcome arrives through gsonCallback.
                    ApiClient.switchAccount(usernameTmp, ThirdPlatFromType.CK.index, "", passwordMD5, gsonCallback);
                }
            }
        }
    }


    /**
     * One callback shared by every login attempt from this dialog. onBefore and onAfter bracket
     * the request with the progress dialog, and onResponse decides between success and failure by
     * the server result code.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.code;
            if (code == ApiClient.SUCCUSS_CODE) {
                //数据采集--登陆成功
                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_LOGIN_SUC);
                // The dialog is dismissed before any state is saved, which also clears INSTANCE.
                dismiss();
                //判断是否是第一次绑定
                if (response.user.bindState > 0 &&
                        SPAccountUtil.getBindState(mContext) == 0) {
                    CKAppEvents.getInstance().setEvent("First_BindAccount");

                }
                //保存账号密码
                AccountUtils.saveUsers(mContext, currentUsername, currentPassword);
                // The saved username is keyed by the server user id, so the id can later be mapped
                // back to the name typed at login.
                SPAccountUtil.setString(mContext, response.user.userId, currentUsername);
                SPAccountUtil.setUsername(mContext, currentUsername);
                SPAccountUtil.setEmail(mContext, response.user.email);
                SPAccountUtil.setToken(mContext, response.session.accessToken);
                SPAccountUtil.setPassword(mContext, currentPassword);
                //保存cpuid
                SPAccountUtil.setLoginUid(mActivity, response.user.userId);
                SPAccountUtil.setLoginToken(mActivity, response.session.loginToken);
                //保存绑定状态
                SPAccountUtil.setBindState(mActivity, response.user.bindState);
                SPUtil.setLong(mActivity, "bindstate", response.user.bindState);
                //绑定 回调
                CKSDK.getInstance().onBindResult(response.user.bindState);
                //清除退出标识
                SPUtil.setBoolean(mActivity, "isLogoutSucc", false);
                //登陆成功回调
                UserResult userResult = new UserResult();
                // The result carries the server userId in its username field, not the typed
                // account name.
                userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
                userResult.username = response.user.userId;
                userResult.token = response.session.accessToken;
                userResult.number = response.user.number;
                userResult.time = response.user.time;
                LogUtil.iT(TAG, "userResult.username:" + userResult.username);
                CKAppEvents.getInstance().login(userResult.username);
                CKAccountCenter.getInstance().senduserCallback(userResult);
            } else {
                // A non-success code is turned into a localized message, which is both reported to
                // data collection and shown to the user.
                String errorMsg = ApiClient.getErrorMsg(mContext, code);
                LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                //数据采集--登陆失败
                SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_CK_LOGIN_FAIL, null, code + "", errorMsg, null);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            //数据采集--登陆异常
            SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_CK_LOGIN_FAIL, null, null, "网络异常", null);
            showNetWrokErrToast();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    /**
     * Returns true only when AppUtil accepts the name; otherwise it shows the format hint and
     * returns false.
     */
    private boolean checkUserNameOrToast(String userName) {
        boolean pass = false;
        if (!AppUtil.checkUserName(userName)) {
            int account = ResourceUtils.getStringId(mContext, "ck_account_register_username_hint1");
            Toast.makeText(mContext, mContext.getString(account), Toast.LENGTH_SHORT).show();
        } else {
            pass = true;
        }
        return pass;
    }

    /**
     * Needs show() to have filled users first. With no saved accounts nothing happens, so the
     * popup never opens empty.
     */
    private void acountSelect() {
        LogUtil.iT(TAG, "users:" + users);
        if (!users.isEmpty()) {
            View view = View.inflate(mActivity,
                    ResourceUtils.getLayoutId(mActivity, "dialog_ck_account_list"), null);
            ListView listView = (ListView) view.findViewById(ResourceUtils.getId(mActivity, "lv_account_list"));
            final LinearLayout contentview = (LinearLayout) view.findViewById(ResourceUtils.getId(mActivity,
                    "ll_ck_account_list"));

            listView.setAdapter(new AccountListAdapter());
            // A fresh popup starts with no pending deletions, so saveUsers writes nothing unless a
            // row is removed while this popup is open.
            isRemove = false;
            //  showAsDropDown后生成的popuWindow宽度是根据所在控件而生成
            mSelectWindow = new PopupWindow(contentview, rl_cklogin_accounts.getMeasuredWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mSelectWindow.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the popup can dismiss it.
            mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
            mSelectWindow.setFocusable(true);
            mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    LogUtil.iT(TAG, "关闭popuWindow");
                    // Every way of closing the popup goes through here. When a deletion has
                    // already been saved, isRemove is false again and this call only logs.
                    saveUsers(users, passwords); //当窗口关闭时，将账号列表存储到文件中
                }
            });
            mSelectWindow.showAsDropDown(rl_cklogin_accounts, 0, 0);
        }
    }

    /**
     * Marks that the lists have changed since they were last saved. saveUsers reads it and clears
     * it.
     */
    boolean isRemove = false;

    /**
     * Lists the saved accounts from users. Each row has a name to pick and a delete icon, and both
     * act on the shared lists by position.
     */
    class AccountListAdapter extends BaseAdapter {
        viewHolder viewHolder = null;

        class viewHolder {
            TextView textView;
            ImageView imageView;
        }

        @Override
        public int getCount() {
            // The row count is read straight from users, so notifyDataSetChanged after a removal
            // shrinks the list.
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                viewHolder = new viewHolder();
                view = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "adapter_ck_account_list"), null);
                viewHolder.textView = (TextView) view.findViewById(ResourceUtils.getId(mActivity,
                        "tv_account_list_username"));
                viewHolder.imageView = (ImageView) view.findViewById(ResourceUtils.getId(mActivity,
                        "iv_account_list_delete"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (viewHolder) view.getTag();
            }
            // Recycled rows may have been disabled by an earlier click, so every control is
            // re-enabled before the row is bound.
            viewHolder.textView.setEnabled(true);
            viewHolder.textView.setClickable(true);
            viewHolder.imageView.setEnabled(true);
            viewHolder.imageView.setClickable(true);

            viewHolder.textView.setText(users.get(position));
            // The holder field is replaced on each getView call, so the listeners capture this
            // local copy to act on their own row.
            final viewHolder rowHolder = viewHolder;

            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The name is disabled first so a second tap cannot select the account being
                    // removed.
                    rowHolder.textView.setEnabled(false);
                    rowHolder.textView.setClickable(false);
                    LogUtil.iT(TAG, "position:" + position);
                    LogUtil.iT(TAG, "username:" + users.get(position));
                    LogUtil.iT(TAG, "etUsrname.getText().toString().trim():" +
                            et_login_ckaccount.getText().toString().trim());
                    String username = users.get(position);
                    isRemove = true;
                    // Both lists drop the same index, which keeps each name matched with its
                    // password.
                    users.remove(position);
                    passwords.remove(position);
                    // When the removed account is the one in the fields, the fields and the saved
                    // last username and password are cleared. Otherwise show() would refill the
                    // fields with the deleted account next time.
                    if (username.equals(et_login_ckaccount.getText().toString().trim())) {  //删除账号.及时更新账户密码为空
                        LogUtil.iT(TAG, "删除当前帐号:" + username);
                        et_login_ckaccount.setText("");
                        et_login_ckpassword.setText("");
                        SPAccountUtil.setUsername(mContext, "");
                        SPAccountUtil.setPassword(mActivity, "");
                    }
                    // Removing the last row saves the empty list and closes the popup. The dismiss
                    // listener then calls saveUsers again, but isRemove is already false, so it
                    // writes nothing.
                    if (users.size() == 0) {
                        et_login_ckaccount.setText("");
                        et_login_ckpassword.setText("");
                        saveUsers(users, passwords);
                        mSelectWindow.dismiss();
                    }
                    notifyDataSetChanged();
                }
            });

            viewHolder.textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Selecting a row fills both fields from the same index and saves any earlier
                    // deletions before the popup closes.
                    rowHolder.imageView.setEnabled(false);
                    rowHolder.imageView.setClickable(false);
                    et_login_ckaccount.setText(users.get(position));
                    et_login_ckpassword.setText(passwords.get(position));
                    saveUsers(users, passwords);
                    mSelectWindow.dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Writes only when isRemove is set, and clears the flag first. Entries are joined as
     * name:password; so users [a, b] with passwords [1, 2] become "a:1;b:2;", while an empty list
     * stores "".
     */
    private void saveUsers(List<String> users, List<String> passwords) {
        /** 此部分代码用于删除用户时修改账号密码存储的文本 */
        if (!isRemove) {
            LogUtil.i(TAG, "没有删除帐号");
        } else {
            isRemove = false;
            if (users.size() == 0) {
                LogUtil.iT(TAG, "帐号密码已经删除完");
                SPAccountUtil.setString(mActivity, "ckaccount_user_list", "");
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < users.size(); i++) {
                    sb.append(users.get(i) + ":" + passwords.get(i) + ";");
                }
                LogUtil.i(TAG, "存入的帐号数：" + users.size());
                SPAccountUtil.setString(mContext, "ckaccount_user_list", sb.toString());
            }
        }
    }

    /**
     * Each time the dialog is shown, the account list is reloaded from preferences and the fields
     * are prefilled with the last username and the password saved for it.
     */
    @Override
    public void show() {
        super.show();
        LogUtil.iT(TAG, "show");
        getUserList();
        //账号密码赋值
        et_login_ckaccount.setText(SPAccountUtil.getUsername(mContext));
        et_login_ckpassword.setText(AccountUtils.getPassWord(mContext, SPAccountUtil.getUsername(mContext)));
        GameState.gameLastState = "login";
    }

    /**
     * 获取保存过的账号
     **/
    private void getUserList() {
        // Fresh lists replace any earlier ones, so deletions that were never saved are dropped on
        // the next show.
        users = new ArrayList<String>();
        passwords = new ArrayList<String>();
        String spTmp = SPAccountUtil.getString(mContext, "ckaccount_user_list", ""); // 获取存储的账户密码
        // An empty stored value splits into one empty piece with no colon, so it is skipped and
        // both lists stay empty. A trailing ";" leaves no extra empty piece, because split drops
        // trailing empty strings.
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT(TAG, "length:" + length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // The split is at the last colon, so "a:b:pw" gives name "a:b" and password "pw".
                // A colon may appear in the name but not in the password.
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                // 相同账号只保留第一次出现的账号和密码
                boolean isSome = false;
                // A linear scan for duplicates keeps the first entry: "a:1;a:2;" yields one
                // account, a with password 1.
                for (int j = 0; j < users.size(); j++) {
                    if (uName.equals(users.get(j))) {
                        isSome = true;
                        break;
                    }
                }
                if (!isSome) {
                    users.add(uName);
                    passwords.add(pWord);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view id with ids looked up by resource name at
        // run time, since the ids are not compile-time constants here.
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "iv_login_close")) {
            dismiss();
            //数据采集--关闭登陆
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_LOGIN_CANCEL);
        } else if (id == ResourceUtils.getId(mContext, "iv_login_ckaccount")) {
            acountSelect();
        } else if (id == ResourceUtils.getId(mContext, "bt_login_ckaccount")) {
            login();
        } else if (id == ResourceUtils.getId(mContext, "tv_forget_password")) {
            // The forgot-password dialog opens only for a well-formed username, which is handed
            // over through a static field before the dialog is built.
            if (checkUserNameOrToast(et_login_ckaccount.getText().toString())) {
                ForgetPasswordDialog.username = et_login_ckaccount.getText().toString();
                ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(mContext);
                forgetPasswordDialog.show();
                // hide() rather than dismiss(), so INSTANCE stays set while the forgot-password
                // dialog is showing.
                hide();
            }
        } else if (id == ResourceUtils.getId(mContext, "tv_cklogin_register")) {
            RegisterCKAccountDialog registerDialog = new RegisterCKAccountDialog(mContext);
            registerDialog.show();
            //数据采集--显示注册
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_CK_REGISTER);
            dismiss();
        } else if (id == ResourceUtils.getId(mContext, "bt_login_register")) {
            RegisterCKAccountDialog registerDialog = new RegisterCKAccountDialog(mContext);
            //数据采集--显示注册
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_CK_REGISTER);
            registerDialog.show();
            dismiss();
        }

    }

    /**
     * Clears INSTANCE so that it only points to a dialog that is still open.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        INSTANCE = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        if (LoginDialog.INSTANCE != null) {
            LoginDialog.INSTANCE.show();
        } else {
            LoginDialog loginDialog = new LoginDialog(mActivity);
            loginDialog.show();
        }
    }


}
