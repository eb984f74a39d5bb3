/*
 * Runs the account-and-password login screen inside a LoginDialog, and sends every outcome back to
 * that dialog. initView resolves resource IDs, binds the views and fills the fields from
 * LoginInfoStore. The login button validates the input and hands it to a TokenLoginPresent that
 * initPresenter attached to this object. Results arrive through this object's callbacks, which
 * detach the presenter and pass the response to loginView. The static activity, username field and
 * login button are written by the constructor and initView, so the static tryAutoLogin only works
 * after a page has been built. Every page switch first detaches the presenter and saves the
 * username.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.dorvolin.sdk.app.network.entity.request.RegexpRequestData;
import com.dorvolin.sdk.app.network.entity.request.AppInfoRequestData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.AccountDetailResponseData;
import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.RegexpModel;
import com.dorvolin.sdk.app.network.model.SystemInfoModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.GetPasCallback;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.request.LoginRequest;
import com.dorvolin.sdk.presenter.PresentCallback;
import com.dorvolin.sdk.presenter.TokenLoginPresent;
import com.dorvolin.sdk.task.Task;
import com.dorvolin.sdk.task.LoginResponseTask;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.Min77EditText;
import com.dorvolin.sdk.widget.Min77EditText2;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LoginPage extends BaseLayout implements AdapterView.OnItemClickListener, BasePresent, PresentCallback, GetPasCallback, Min77EditText.OnEtDropListener, Min77EditText.OnEtFocusChangeListener, Min77EditText2.OnEtDropListener, Min77EditText2.OnEtFocusChangeListener
 {
	private LoginDialog loginView;
	/**
	 * Maps each saved username to the value LoginInfoStore keeps for it. loadSavedAccounts and
	 * onItemClick put that value in the password field, a single space standing for none, and
	 * onFailure reads it as a token.
	 */
	private Map<String, String> savedAccounts;
	/**
	 * Backs the dropdown adapter. The account held in recentUsername is kept out of this list
	 * while it is shown, and is put back at index 0 when the dropdown opens or another account is
	 * picked.
	 */
	private List<String> accountNames;
	private ArrayAdapter<String> dropdownAdapter;
	/**
	 * Static so that tryAutoLogin can reach it. Each new LoginPage overwrites it.
	 */
	private static Activity loginActivity;
	/**
	 * Account taken out of accountNames and shown in the fields. An empty string means no account
	 * is held out.
	 */
	private String recentUsername = "";
	private String currentUsername;
	private String pendingUsername;
	private String token = "";

	/**
	 * Zero means not yet resolved. initView resolves each ID once and keeps it for later inits.
	 */
	private int layoutId, usernameEditId, dropLayoutId, dropListId, passwordEditId, loginButtonId, registerTextId, findPwdTextId;
	private static Min77EditText2 usernameEdit;
	private Min77EditText passwordEdit;
	private static Button loginButton;
	private TextView registerText, findPwdText;
	private RelativeLayout tbLoginLayout;

	private LinearLayout dropLayout;
	private ListView dropList;
	/**
	 * Either "username" or "pwd". restoreInputs uses it to choose which field gets focus.
	 */
	private String focusedField;
	private TokenLoginPresent loginPresenter;
	private Task loginTask;
	private BaseModel systemInfoModel;
	private BaseModel regexpModel;
	private RelativeLayout rootLayout;

	private String lastInputUsername;
	/**
	 * Set to 1 while the global layout listener judges the soft keyboard shown, and back to 0 once
	 * it has refocused the password field.
	 */
	int keyboardState = 0;

	public LoginPage(LoginDialog loginView, Activity activity) {
		super(activity);
		loginActivity = activity;
		this.loginView = loginView;
	}

	/**
	 * The adapter is rebuilt on every call so the dropdown shows the new list. With keys [a, b, c]
	 * and replaceCurrentInput true, a fills both fields and the dropdown shows b and c.
	 */
	private void loadSavedAccounts(boolean replaceCurrentInput) {
		savedAccounts = LoginInfoStore.getLoginInfo(context);
		Logger.d("populateLocalLoginInfo() = " + savedAccounts);
		accountNames = new LinkedList<>(savedAccounts.keySet());
		if (replaceCurrentInput && accountNames.size() > 0) {
			recentUsername = accountNames.remove(0);
			String recentPassword = savedAccounts.get(recentUsername);
			usernameEdit.setInputText(recentUsername);
			String cleanedPassword;
			// A stored single space stands for no password, so the field is left empty.
			if (recentPassword.equals(" ")) {
				cleanedPassword = "";
			} else {
				cleanedPassword = recentPassword;
			}
			passwordEdit.setInputText(cleanedPassword);
		}
		dropdownAdapter = new ArrayAdapter<String>(context,
				ResourceUtil.getLayoutIdentifier(context, "min77_username_drop"), accountNames);
		dropList.setAdapter(dropdownAdapter);
	}

	private boolean isUsernameValid(String username) {
		// Trimming makes a whitespace-only name count as empty. The toast is shown and the login
		// stops.
		if (TextUtils.isEmpty(username.trim())) {
			ToastUtil.show(context, "min77_username_empty_error");
			return false;
		}
		return true;
	}

	/**
	 * String.matches needs the whole input to match. For example, "a+" matches "aaa" but not
	 * "aab".
	 */
	public static boolean matchesRegex(String regex, String input) {
		return input.matches(regex);

	}

    private boolean isPasswordValid(String password) {
		// An empty password shows no toast here. It leaves this page for the password login page
		// instead.
		if (TextUtils.isEmpty(password.trim())) {
			goToPasswordInput();
			return false;
		}
		return true;
	}

	/**
	 * The username is checked first. When it fails, the password check and its page switch are
	 * never reached.
	 */
	private boolean isLoginInputValid(String username, String password) {
		if (!isUsernameValid(username)) {
			return false;
		}
		return isPasswordValid(password);
	}

	// Clicks the login button when the current account has auto login enabled and is not on its first login.
	public static void tryAutoLogin() {
		// Any exception thrown in this block is swallowed, so the caller never learns which branch
		// ran.
		try {
			SharedPreferences autoLoginPref = loginActivity.getSharedPreferences("autoLoginInfo",
					Context.MODE_PRIVATE);

			// Both flags are keyed by the text in the username field at call time, each in its own
			// preference file.
			String autoLoginFlag = autoLoginPref.getString(usernameEdit.getInputText(), "null");
			SharedPreferences firstLoginPref = loginActivity.getSharedPreferences("isFirstLogin", Context.MODE_PRIVATE);
			String firstLoginFlag = firstLoginPref.getString(usernameEdit.getInputText(), "0");
			if (autoLoginFlag.equals("1") && firstLoginFlag.equals("1")) {
				loginButton.performClick();
			} else if (autoLoginFlag.equals("null")) {
				SharedPreferences.Editor editor = loginActivity.getSharedPreferences("autoLoginInfo",
						Context.MODE_PRIVATE).edit();
				editor.putString(usernameEdit.getInputText(), "0");
				editor.commit();
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Each navigation helper uses the same order. It detaches the presenter so no result reaches
	 * this page, then saves the username for restoreInputs, then switches the page.
	 */
	private void goToFindPassword() {
		loginPresenter.detachView(this);
		saveInputs();
		loginView.showFindPwdPage();
	}

	private void goToRegister() {
		loginPresenter.detachView(this); 
		saveInputs();
		loginView.showChooseLoginPage();
	}

	private void goToPasswordInput() {
		loginPresenter.detachView(this); 
		saveInputs();
		loginView.showPasswordLoginPage();
	}

	private void goToVerifyPage() {
		loginPresenter.detachView(this); 
		saveInputs();
		loginView.showPhoneLoginPage();

	}

    private void submitLogin() {
		String username = usernameEdit.getInputText();
		String password = passwordEdit.getInputText();
		// The presenter is called only when both fields pass validation. Its result comes back
		// through the callbacks this object registered in initPresenter.
		if (isLoginInputValid(username, password)) {
			loginPresenter.login(username, password);
		}
	}

	@Override
	public void onFailure(int taskTag, com.dorvolin.sdk.entity.Error error) {
		if (-1010 == error.getCode()) {
			// Joining with "" turns a null message into the text "null". So only an empty message
			// gives the connection toast, and null reaches the HTTP-Code toast.
			if (("" + error.getMsg()).equals("")) {
				ToastUtil.show(context, "网络无法连接，请检查网络");
			} else {
				ToastUtil.show(context, "网络异常，HTTP-Code:" + error.getMsg());
			}
		} else if (-1002 == error.getCode()) {
			// Code -1002 only logs; no toast is shown.
			Logger.e("user cancel the task");
		} else {
			// Only this exact message starts a retry. The retry sends the entered name with its
			// saved value as a token, using "1" when none is stored. The result comes back to this
			// object through LoginResponseTask.
			if (error.getMsg().equals("token为空")) {
				// Log in again with the locally stored token of the entered account
				savedAccounts = LoginInfoStore.getLoginInfo(context);
				currentUsername = usernameEdit.getInputText();
				token = savedAccounts.get(currentUsername);
				if ((token == null) || (token.length() <= 0)) {
					token = "1";
				}
				LoginRequest loginRequest = new LoginRequest(context,
						currentUsername, token);
				loginTask = new LoginResponseTask(this,
						loginRequest);
				loginTask.executeTask();
			} else {
				ToastUtil.show(context, error.getMsg());
			}
		}


	}

	@Override
	public void onResult(int taskTag, BaseResponseData mainData) {
		// The presenter is detached before the response is handed to the dialog, as in onSuccess.
		loginPresenter.detachView(this);
		loginView.handleLoginResponse((LoginResponseData) mainData);

	}

	@Override
	public void onFocusChanged(View focusedView, boolean hasFocus) {
		if (usernameEdit == focusedView) {
			// Losing focus is ignored, so focusedField keeps the last field that gained focus.
			if (!hasFocus) {
				return;
			}
			focusedField = "username";
		} else if ((passwordEdit == focusedView) && (hasFocus)) {
			focusedField = "pwd";
		}
	}

	@Override
	public void onError(com.dorvolin.sdk.entity.Error error) {
		// Starts the regexp request, whose result reaches onModelSuccesses as
		// "GetRegexpResponseData". The toast is shown without waiting for it.
		RegexpRequestData requestData = new RegexpRequestData(this.activity);
		regexpModel = new RegexpModel(this, requestData);
		regexpModel.executeTask();
		Toast.makeText(loginActivity, error.getMsg(),
				Toast.LENGTH_LONG).show();

	}

	@Override
	public void onSuccess(BaseResponseData mainData) {
		// Persists currentUsername and token, the pair set by the token retry in onFailure, before
		// passing the response to the dialog.
		LoginInfoStore.saveLoginInfo(context, currentUsername, token);
		LoginInfoStore.setUsername(context, currentUsername);
		loginPresenter.detachView(this);
		loginView.handleLoginResponse((LoginResponseData) mainData);
	}

	@Override
	public void attachView(View mRootView) {
	
	}

	@Override
	public void onDropChanged(View dropView, boolean dropOn) {

		Logger.d("dropOn = " + dropOn);
		if (dropOn) {
			// Puts the held-out account back only when it is non-empty and no longer matches the
			// typed text. For example, with recent "a" and field "b", the list becomes [a, …] and
			// recent becomes "".
			boolean difference = (!recentUsername.equals(usernameEdit.getInputText()))
					&& (!TextUtils.isEmpty(this.recentUsername));
			if (difference) {
				accountNames.add(0, recentUsername);
				recentUsername = "";
				dropdownAdapter.notifyDataSetChanged();
			}
			dropLayout.setVisibility(View.VISIBLE);
		} else {
			dropLayout.setVisibility(View.GONE);
		}

		
	}

	@Override
	protected void initView() {
		if (this.layoutId == 0) {
			this.layoutId = ResourceUtil.getLayoutIdentifier(context,
					"min77_login");
		}
		// The content view must be set before any findViewById below can find the views.
		loginView.setContentView(this.layoutId);
		if (this.usernameEditId == 0) {
			this.usernameEditId = ResourceUtil.getIdIdentifier(context,
					"login_username_et");
		}
		if (this.dropLayoutId == 0) {
			this.dropLayoutId = ResourceUtil.getIdIdentifier(context,
					"login_drop_username_ll");
		}
		if (this.dropListId == 0) {
			this.dropListId = ResourceUtil.getIdIdentifier(context,
					"login_drop_username_lv");
		}
		if (this.passwordEditId == 0) {
			this.passwordEditId = ResourceUtil
					.getIdIdentifier(context, "login_pwd_et");
		}
		if (this.loginButtonId == 0) {
			this.loginButtonId = ResourceUtil.getIdIdentifier(context,
					"login_login_btn");
		}
		if (this.registerTextId == 0) {
			this.registerTextId = ResourceUtil.getIdIdentifier(context,
					"login_register_tv");
		}
		if (this.findPwdTextId == 0) {
			this.findPwdTextId = ResourceUtil.getIdIdentifier(context,
					"login_find_pwd_tv");
		}


		rootLayout = (RelativeLayout) loginView.findViewById(ResourceUtil.getIdIdentifier(context,"login_layout"));
		// Refocuses the password field once the soft keyboard has been hidden
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Threshold in pixels on the gap below the visible frame. With a root height of
				// 1920 and a bottom of 1200, the gap is 720, so the state becomes 1. When the
				// bottom returns to 1920, the gap is 0 with state 1, so the password field is
				// refocused once and the state resets.
				final int minKeyboardHeight = 100;
				Rect r = new Rect();

				rootLayout.getWindowVisibleDisplayFrame(r);

				int heightDiff = rootLayout.getRootView().getHeight() - r.bottom;

				if (heightDiff > minKeyboardHeight) {
					keyboardState = 1;
				} else {
					if (keyboardState == 1) {
						passwordEdit.setFocusable(true);
						passwordEdit.setFocusableInTouchMode(true);
						passwordEdit.requestFocus();
						passwordEdit.requestFocusFromTouch();
						keyboardState = 0;
					}

				}
			}
		});

		usernameEdit = (Min77EditText2) loginView
				.findViewById(this.usernameEditId);
		usernameEdit.setHint("账号（6-15个字母或数字）");
		usernameEdit.setIsUserNameEditTextInit();
		// Registers this page as the GetPasCallback. Its onSuccess, at the end of the class,
		// writes the given string into the password field.
		usernameEdit.OnGetPasListon(this);
		
		dropLayout = (LinearLayout) loginView.findViewById(this.dropLayoutId);
		dropList = (ListView) loginView.findViewById(this.dropListId);
		passwordEdit = (Min77EditText) loginView
				.findViewById(this.passwordEditId);
		passwordEdit.setHint("密码（6-16个字符）");
		loginButton = (Button) loginView.findViewById(this.loginButtonId);
		registerText = (TextView) loginView.findViewById(this.registerTextId);
		findPwdText = (TextView) loginView.findViewById(this.findPwdTextId);
		tbLoginLayout = (RelativeLayout) loginView
				.findViewById(ResourceUtil.getIdIdentifier(loginActivity, "tb_ling_login"));

		// This one object handles every click. onClick tells the sources apart by identity.
		usernameEdit.setOnEtDropListener(this);
		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		findPwdText.setOnClickListener(this);
		tbLoginLayout.setOnClickListener(this);
		usernameEdit.setOnEtFocusChangeListener(this);
		passwordEdit.setOnEtFocusChangeListener(this);
		dropList.setOnItemClickListener(this);
		// restoreInputs runs first. The focus calls after it then override whichever field
		// restoreInputs focused.
		restoreInputs();
		passwordEdit.setFocusable(true);
		passwordEdit.setFocusableInTouchMode(true);
		passwordEdit.requestFocus();
		passwordEdit.requestFocusFromTouch();
		
	}

	@Override
	public void cancelTask(int tag) {

	}

	@Override
	protected void initPresenter() {
		// The presenter is created once and attached again on each init.
		if (this.loginPresenter == null) {
			this.loginPresenter = new TokenLoginPresent(context);
		}
		this.loginPresenter.attachView(this);
	}

	@Override
	public void detachView() {

	}

	@Override
	protected void saveInputs() {
		this.lastInputUsername = usernameEdit.getInputText();
		// Clearing pendingUsername stops restoreInputs from filling and removing that account
		// again.
		this.pendingUsername = "";
	}

	@Override
	protected void restoreInputs() {
		boolean replaceCurrent = true;
		// A pending name fills the username field with an empty password and is removed from the
		// store. It also stops loadSavedAccounts from replacing the fields with the first saved
		// account.
		if (!TextUtils.isEmpty(this.pendingUsername)) {
			usernameEdit.setInputText(pendingUsername);
			passwordEdit.setInputText("");
			passwordEdit.requestEtFocus();

			LoginInfoStore.removeLoginInfo(context, pendingUsername);
			replaceCurrent = false;
		}
		// Runs after the removal above, so a removed pending account is missing from the dropdown.
		loadSavedAccounts(replaceCurrent);
		// A saved username from before a page switch overrides the name that loadSavedAccounts put
		// in.
		if (!TextUtils.isEmpty(this.lastInputUsername)) {
			usernameEdit.setInputText(this.lastInputUsername);
		}
		if ("pwd".equals(this.focusedField)) {
			passwordEdit.requestEtFocus();
		} else {
			usernameEdit.requestEtFocus();
		}
	}

	@Override
	protected void onLoadingCancelled() {
		// Cancels the presenter task tagged 1.
		loginPresenter.cancel(1);
	}

	@Override
	public boolean isViewAttached() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Register and find-password switch the page before tracking. The login button tracks
		// before it submits.
		if (registerText == v) {
			goToRegister();
			EventTracker.onEvent(loginActivity, "用户登录_注册账号");

		} else if (loginButton == v) {
			EventTracker.onEvent(loginActivity, "用户登录_登录");
			submitLogin();
		} else if (findPwdText == v) {
			goToFindPassword();
			EventTracker.onEvent(loginActivity, "用户登录_找回密码");
		} else if (tbLoginLayout == v) {
			// Requests system info. onModelSuccesses then opens the returned app URL with
			// ACTION_VIEW.
			AppInfoRequestData requestData = new AppInfoRequestData(this.activity);
			systemInfoModel = new SystemInfoModel(this, requestData);
			systemInfoModel.executeTask();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes accountNames. The picked name is swapped with the held-out one:
		// with list [b, c], recent a and a pick at position 1, the list becomes [a, b] and recent
		// becomes c.
		String username = accountNames.get(position);
		String password = savedAccounts.get(username);
		usernameEdit.setInputText(username);
		usernameEdit.closeDropOn();
		String cleanedPassword;
		if (password.equals(" ")) {
			cleanedPassword = "";
		} else {
			cleanedPassword = password;
		}
		passwordEdit.setInputText(cleanedPassword);
		dropLayout.setVisibility(View.GONE);

		accountNames.remove(position);
		if (!TextUtils.isEmpty(this.recentUsername)) {
			accountNames.add(0, this.recentUsername);
		}
		this.recentUsername = username;
		dropdownAdapter.notifyDataSetChanged();

		passwordEdit.setFocusable(true);
		passwordEdit.setFocusableInTouchMode(true);
		passwordEdit.requestFocus();
		passwordEdit.requestFocusFromTouch();

	}

	@Override
	public void onModelSuccesses(ResponseData data, String entityName) {
		try {
			// Dispatches on the entity name string. Any exception in either branch is swallowed.
			if (entityName.equals("GetSystemInfoResponseData")) {
				SystemInfoResponseData mResultData = (SystemInfoResponseData) data;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mResultData.getAppUrl()));
				loginActivity.startActivity(intent);
			} else if (entityName.equals("GetRegexpResponseData")) {

				AccountDetailResponseData mResultData = (AccountDetailResponseData) data;
				// The pattern comes from getPhone of the response and is tested against
				// currentUsername. A match opens the verify page, anything else the password page.
				boolean regex = matchesRegex(mResultData.getPhone(),
						currentUsername);
				if (regex) {
					goToVerifyPage();
				} else {
					goToPasswordInput();
				}

			}
		} catch (Exception localException) {
		}

	}

	@Override
	public void onModelSuccess(ResponseData data) {

	}

	@Override
	public void onModelFail(Error error) {

	}

	@Override
	public void onSuccess(String userName) {

		// Writes the received string, named userName, into the password field.
		passwordEdit.setInputText(userName);

	}

}
