/*
 * Runs a username-and-password login screen inside a LoginDialog. initView inflates the layout,
 * wires click, focus and drop-down listeners, and fills a history drop-down from accounts held by
 * LoginInfoStore. A login click validates both fields and passes them to LoginPresent, which
 * reports back through onResult or onFailure. Register, find-password and back detach the
 * presenter and save the typed username before the dialog swaps pages, so restoreInputs can put it
 * back. historyAccounts and pendingAccount are shared state: the account picked from the drop-down
 * is held out of the list and put back at its front later.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.app.network.entity.request.AppInfoRequestData;
import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.SystemInfoModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.GetPasCallback;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.presenter.LoginPresent;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.Min77EditText;
import com.dorvolin.sdk.widget.Min77WithPasswordEditText;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PasswordLoginPage extends BaseLayout implements AdapterView.OnItemClickListener, BasePresent, GetPasCallback,
		Min77EditText.OnEtDropListener, Min77EditText.OnEtFocusChangeListener {
	/**
	 * Resource ids are resolved by name and cached here; 0 means not yet looked up, which is how
	 * initView tests them.
	 */
	private int layoutId;
	private int usernameId;
	private int dropDownLayoutId;
	private int dropDownListId;
	private int passwordId;
	private int loginButtonId;
	private int registerId;
	private int findPwdId;
	private LoginPresent loginPresenter;
	/**
	 * Holds "username" or "pwd" and is set only when a field gains focus; restoreInputs reads it
	 * to choose which field to focus.
	 */
	private String focusedField;
	private List<String> historyAccounts;
	private Map<String, String> accountPasswordMap;
	/**
	 * Username captured by saveInputs before leaving the page, and written back into the field by
	 * restoreInputs.
	 */
	private String lastUsername;
	/**
	 * When non-empty, restoreInputs puts this account in the username field, clears the password
	 * and removes its stored login info; saveInputs resets it to empty.
	 */
	private String pendingUsername;
	/**
	 * Account last picked from the drop-down, kept out of historyAccounts so the list does not
	 * show it twice; it starts as "" rather than null because onDropChanged calls equals on it.
	 */
	private String pendingAccount = "";
	private ArrayAdapter<String> historyAdapter;
	private LoginDialog loginView;
	private BaseModel loginModel;
	private RelativeLayout rootLayout;
	private LinearLayout dropDownLayout;
	private ListView dropDownList;
	private Min77WithPasswordEditText usernameEditText;
	private Min77EditText passwordEditText;
	private Button loginButton;
	private TextView registerView;
	private TextView findPwdView;
	private RelativeLayout tbLoginLayout;
	private LinearLayout backLayout;
	/**
	 * Set to 1 once a layout pass sees the soft keyboard open, and reset to 0 after it closes, so
	 * focus moves only on that open-to-closed change.
	 */
	int keyboardShown = 0;
	public PasswordLoginPage(LoginDialog view, Activity activity) {
		super(activity);
		loginView = view;
	}

	private boolean isUsernameValid(String username) {
		// Whitespace-only input counts as empty, so "   " shows the empty-username toast.
		if (TextUtils.isEmpty(username.trim())) {
			ToastUtil.show(context, "min77_username_empty_error");
			return false;
		}
		return true;
	}

	private boolean isInputValid(String username, String password) {
		// The && short-circuits, so the password is checked only after the username passes, and at
		// most one toast appears.
		return isUsernameValid(username) && isPasswordValid(password);
	}

	private boolean isPasswordValid(String password) {
		if (TextUtils.isEmpty(password.trim())) {
			ToastUtil.show(context, "min77_password_error");
			return false;
		}
		return true;
	}

	private void onBackClick() {
		// Every navigation runs the same three steps in this order: detach from the presenter,
		// save the username, then let the dialog switch pages.
		loginPresenter.detachView(this);
		saveInputs();
		loginView.showChooseLoginPage();
	}

	private void onFindPwdClick() {
		loginPresenter.detachView(this);
		saveInputs();
		loginView.showFindPwdPage();
	}

	private void onRegisterClick() {
		loginPresenter.detachView(this);
		saveInputs();
		loginView.showRegisterPage();
	}

	private void onLoginClick() {
		String username = usernameEditText.getInputText();
		String password = passwordEditText.getInputText();

		if (isInputValid(username, password)) {
			loginPresenter.login(username, password);
		}
	}

	@Override
	public void onFailure(int i, com.dorvolin.sdk.entity.Error error) {
		if (-1010 == error.getCode()) {
			// Joining with "" turns a null message into "null", which takes the HTTP-code branch
			// instead of throwing; only an empty message counts as no connection.
			if (("" + error.getMsg()).equals("")) {
				ToastUtil.show(context, "网络无法连接，请检查网络");
			} else {
				ToastUtil.show(context, "网络异常，HTTP-Code:" + error.getMsg());
			}
		} else if (-1002 == error.getCode()) {
			// Code -1002 is only logged as a user cancel, with no toast.
			Logger.e("user cancel the task");
		} else {
			ToastUtil.show(context, error.getMsg());
		}
	}

	@Override
	public void onResult(int i, BaseResponseData baseResponseData) {
		// Detaches before handing the response on; the cast expects the presenter to deliver a
		// LoginResponseData.
		loginPresenter.detachView(this);

		loginView.handleLoginResponse((LoginResponseData) baseResponseData);

	}

	@Override
	protected void initView() {
		// Each lookup runs only while its cached id is still 0, so later initView calls reuse ids
		// already resolved.
		if (layoutId == 0)
			layoutId = ResourceUtil.getLayoutIdentifier(context, "min77_login_with_password");
		// The content view must be set before the findViewById calls below can find anything.
		loginView.setContentView(layoutId);

		if (usernameId == 0)
			usernameId = ResourceUtil.getIdIdentifier(context, "login_username_et");
		if (dropDownLayoutId == 0)
			dropDownLayoutId = ResourceUtil.getIdIdentifier(context, "login_drop_username_ll");
		if (dropDownListId == 0)
			dropDownListId = ResourceUtil.getIdIdentifier(context, "login_drop_username_lv");
		if (passwordId == 0)
			passwordId = ResourceUtil.getIdIdentifier(context, "login_pwd_et");
		if (loginButtonId == 0)
			loginButtonId = ResourceUtil.getIdIdentifier(context, "login_login_btn");
		if (registerId == 0)
			registerId = ResourceUtil.getIdIdentifier(context, "login_register_tv");
		if (findPwdId == 0)
			findPwdId = ResourceUtil.getIdIdentifier(context, "login_find_pwd_tv");

		rootLayout = (RelativeLayout) loginView.findViewById(ResourceUtil.getIdIdentifier(context, "login_layout"));
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//获取当前窗口实际的可见区域
				Rect r = new Rect();
				rootLayout.getWindowVisibleDisplayFrame(r);
				// Gap between the root view's height and the bottom of the visible frame; above
				// 100 px counts as keyboard open. Example: height 1920 and bottom 1100 give 820,
				// so the flag becomes 1; a later pass with bottom 1920 gives 0, which moves focus
				// to the password field and resets the flag.
				int height = rootLayout.getRootView().getHeight() - r.bottom;
				if (height <= 100) {
					if (keyboardShown == 1) {
						//软键盘收起后跳动到密码输入框
						passwordEditText.setFocusable(true);
						passwordEditText.setFocusableInTouchMode(true);
						passwordEditText.requestFocus();
						passwordEditText.requestFocusFromTouch();
						keyboardShown = 0;
					}
				} else {
					//如果软件盘是弹出的
					keyboardShown = 1;
				}
			}
		});
		usernameEditText = (Min77WithPasswordEditText) loginView.findViewById(usernameId);
		usernameEditText.setHint("账号（6-15个字母或数字）");
		usernameEditText.setIsUserNameEditTextInit();
		usernameEditText.OnGetPasListon(this);
		dropDownLayout = (LinearLayout) loginView.findViewById(dropDownLayoutId);
		dropDownList = (ListView) loginView.findViewById(dropDownListId);
		// Map from account to stored password, where a single space stands for none (see
		// onItemClick).
		accountPasswordMap = LoginInfoStore.getLoginInfo(context);
		// A LinkedList copy lets entries be removed and reinserted at the head without changing
		// the map. The adapter is backed by this same list, so each change needs
		// notifyDataSetChanged.
		historyAccounts = new LinkedList<>(accountPasswordMap.keySet());
		historyAdapter = new ArrayAdapter<String>(context, ResourceUtil.getLayoutIdentifier(context, "min77_username_drop"), historyAccounts);
		dropDownList.setAdapter(historyAdapter);

		passwordEditText = (Min77EditText) loginView.findViewById(passwordId);
		passwordEditText.forcePwdOff();
		passwordEditText.setHint("密码（6-16个字符）");
		
		loginButton = (Button) loginView.findViewById(loginButtonId);
		backLayout = (LinearLayout) loginView.findViewById(ResourceUtil.getIdIdentifier(context, "back"));
		registerView = (TextView) loginView.findViewById(registerId);
		findPwdView = (TextView) loginView.findViewById(findPwdId);
		tbLoginLayout = (RelativeLayout) loginView.findViewById(ResourceUtil.getIdIdentifier(activity, "tb_ling_login"));

		loginButton.setOnClickListener(this);
		registerView.setOnClickListener(this);
		findPwdView.setOnClickListener(this);
		tbLoginLayout.setOnClickListener(this);
		passwordEditText.setOnEtFocusChangeListener(this);
		dropDownList.setOnItemClickListener(this);
		backLayout.setOnClickListener(this);
		// restoreInputs focuses a field first, but the lines below then move focus to the password
		// field whatever it chose.
		restoreInputs();
		//页面加载的时候跳动到密码输入框
		passwordEditText.setFocusable(true);
		passwordEditText.setFocusableInTouchMode(true);
		passwordEditText.requestFocus();
		passwordEditText.requestFocusFromTouch();
	}

	@Override
	public void attachView(View view) {

	}

	@Override
	public void cancelTask(int position) {

	}

	@Override
	protected void initPresenter() {
		// The presenter is built once and attached again on each call.
		if (loginPresenter == null)
			loginPresenter = new LoginPresent(context);
		loginPresenter.attachView(this);
	}

	@Override
	public void detachView() {

	}

	@Override
	public boolean isViewAttached() {

		return false;
	}

	@Override
	protected void saveInputs() {
		lastUsername = usernameEditText.getInputText();
		// Clearing it means a pending username is applied at most once.
		pendingUsername = "";
	}

	@Override
	protected void restoreInputs() {
		if (!TextUtils.isEmpty(pendingUsername)) {
			usernameEditText.setInputText(pendingUsername);
			passwordEditText.setInputText("");
			passwordEditText.requestEtFocus();
			LoginInfoStore.removeLoginInfo(context, pendingUsername);
		}

		if (!TextUtils.isEmpty(lastUsername)) {
			usernameEditText.setInputText(lastUsername);
		}
		// Focus goes to the password field only if it was the last field focused; otherwise, even
		// when nothing was focused yet, it goes to the username.
		if ("pwd".equals(focusedField)) {
			passwordEditText.requestEtFocus();
		} else {
			usernameEditText.requestEtFocus();
		}
	}

	@Override
	protected void onLoadingCancelled() {
		loginPresenter.cancel(1);
	}

	@Override
	public void onClick(View view) {
		if (registerView == view) {
			onRegisterClick();
			EventTracker.onEvent(activity, "账号密码输入登录页_注册账号");
		} else if (loginButton == view) {
			onLoginClick();
			EventTracker.onEvent(activity, "账号密码输入登录页_登录");
		} else if (findPwdView == view) {
			// The source is set to "2" before moving to the find-password page.
			SdkState.setSource("2");
			onFindPwdClick();
			EventTracker.onEvent(activity, "账号密码输入登录页_找回密码");
		} else if (tbLoginLayout == view) {
			// Starts a system-info request whose result arrives in onModelSuccesses.
			AppInfoRequestData appInfoRequestData = new AppInfoRequestData(activity);
			loginModel = new SystemInfoModel(this, appInfoRequestData);
			loginModel.executeTask();
		} else if (backLayout == view) {
			onBackClick();
			EventTracker.onEvent(activity, "账号密码输入登录页_后退");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes historyAccounts, the same list the adapter shows.
		String username = historyAccounts.get(position);
		String dropUserPwd = accountPasswordMap.get(username);
		usernameEditText.setInputText(username);
		usernameEditText.closeDropOn();
		// A stored single space becomes an empty password field.
		if (dropUserPwd.equals(" ")) {
			dropUserPwd = "";
		}
		passwordEditText.setInputText(dropUserPwd);
		dropDownLayout.setVisibility(View.GONE);
		// Example: list [a,b,c] with pendingAccount "" and b picked gives [a,c] with b pending;
		// then picking c at position 1 removes it, puts b back at the front to give [b,a], and
		// leaves c pending.
		String removedAccount = historyAccounts.remove(position);

		if (!TextUtils.isEmpty(pendingAccount)) {
			historyAccounts.add(0, pendingAccount);
		}

		pendingAccount = removedAccount;
		historyAdapter.notifyDataSetChanged();
		//选中账号后跳动到密码输入框
		passwordEditText.setFocusable(true);
		passwordEditText.setFocusableInTouchMode(true);
		passwordEditText.requestFocus();
		passwordEditText.requestFocusFromTouch();
	}
	//监听账号密码的焦点
	@Override
	public void onFocusChanged(View view, boolean hasFocus) {
		// Only gaining focus is recorded, so focusedField keeps the last field that had focus.
		if (usernameEditText == view) {
			if (!hasFocus)
				return;
			focusedField = "username";
		} else if (passwordEditText == view) {
			if (!hasFocus)
				return;
			focusedField = "pwd";
		}
	}
	//账号密码的切换
	@Override
	public void onDropChanged(View view, boolean status) {
		Logger.d("dropOn = " + status);
		if (status) {
			// Opening the drop-down returns the pending account to the front, unless it is the
			// name now typed in the username field.
			if (!pendingAccount.equals(usernameEditText.getInputText()) && !TextUtils.isEmpty(pendingAccount)) {
				historyAccounts.add(0, pendingAccount);
				pendingAccount = "";
				historyAdapter.notifyDataSetChanged();
			}
			// Closing only hides the list; pendingAccount stays held out.
			dropDownLayout.setVisibility(View.VISIBLE);
		} else {
			dropDownLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onModelFail(Error error) {

	}

	@Override
	public void onModelSuccess(ResponseData responseData) {

	}

	@Override
	public void onModelSuccesses(ResponseData responseData, String entityName) {
		try {
			// Only this entity name is handled; any exception, such as no activity able to view
			// the URL, is caught and ignored.
			if (entityName.equals("GetSystemInfoResponseData")) {
				SystemInfoResponseData systemInfoResponseData = (SystemInfoResponseData) responseData;


				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri url = Uri.parse(systemInfoResponseData.getAppUrl());
				intent.setData(url);
				activity.startActivity(intent);
			}
		} catch (Exception e) {

		}
	}
	//接受结果
	@Override
	public void onSuccess(String resultData) {
		// " 1", with its leading space, clears the password field; any other string is placed in
		// it as is.
		if (resultData.equals(" 1")) {
			passwordEditText.setInputText("");
		} else {
			passwordEditText.setInputText(resultData);
		}
	}
}
