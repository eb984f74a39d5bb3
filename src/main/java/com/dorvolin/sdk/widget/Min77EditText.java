/*
 * Combines an inflated layout of an icon, an auto-complete input field and a tappable operation
 * area into one compound view, configured from custom XML attributes in init. The "operation"
 * attribute picks a mode: "password" flips between masked and plain text through setPwdOn and
 * setPwdOff, "drop" flips mIsDropOn and reports it to OnEtDropListener, and "none" hides the
 * operation area. Any text change closes the drop state and reports that too. Picking a name from
 * the list built by setIsUserNameEditTextInit looks up its stored password and hands it to the
 * GetPasCallback. The item handler reads both mLoginInfo and mGetPasCallback, so
 * setIsUserNameEditTextInit and OnGetPasListon need to run before a suggestion can be chosen.
 */
package com.dorvolin.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvolin.sdk.callback.GetPasCallback;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.ResourceUtil;

import java.util.Iterator;
import java.util.Map;

/** 
 * 自定义输入框：图标、输入框以及操作按钮（显示密码、下拉等）
*/ 
public class Min77EditText extends RelativeLayout implements
		View.OnClickListener, View.OnFocusChangeListener {
	private static final String TAG = "Min77EditText";

	/**
	 * Kept so that later resource lookups by name, such as icons and the drop-down row layout,
	 * work after construction.
	 */
	private Context mCtx;
	// icon
	private ImageView mEtIcon;
	// inputtext
	private AutoCompleteTextView mEtView;
	// operation(password show, drop etc.)
	private ImageView mEtOperation;
	/**
	 * Larger tap target around mEtOperation. init always makes it call onClick, while the icon
	 * itself only gets the listener in processOperation.
	 */
	private RelativeLayout mEtOperationRl;

	// 设置是否有焦点的监听器
	private OnEtFocusChangeListener mOnEtFocusChangeListener;
	private OnEtDropListener mOnEtDropListener;

	private GetPasCallback mGetPasCallback;

	/**
	 * Re-entry guard for afterTextChanged. It stays true only while the drop listener is being
	 * notified.
	 */
	private boolean flag = false;

	private InputMethodManager inputMethodManager;

	private static final String PASSWORD = "password";
	private static final String DROP = "drop";
	private static final String NONE = "none";
	/**
	 * Open or closed state of the drop-down. Taps toggle it, text edits set it false, and
	 * closeDropOn clears it without notifying anyone.
	 */
	private boolean mIsDropOn;

	/**
	 * Maps each saved login name to its password. The keys become the suggestion entries, so a
	 * chosen entry is always a key here.
	 */
	private Map<String, String> mLoginInfo;

	/**
	 * True while the password is shown as plain text, false while it is masked.
	 */
	private boolean mIsPwdOn;

	/**
	 * Stays null until the "operation" attribute is processed. With null or an unknown value, taps
	 * on the operation area do nothing.
	 */
	private String mOperationType;

	public Min77EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mCtx = context;
		this.init(context, attrs);
	}

	public Min77EditText(Context context) {
		this(context, null);
	}

	/**
	 * Inflates with attachToRoot true, so contentView is this view itself. The child views must be
	 * looked up before the attributes are applied, because processOperation and the input-type
	 * branches use them.
	 */
	private void init(final Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inputMethodManager = (InputMethodManager) mCtx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View contentView = inflater.inflate(
				ResourceUtil.getLayoutIdentifier(context, "min77_edittext"),
				this, true);
		int icon_iv = ResourceUtil.getIdIdentifier(context, "min77_edit_icon_iv");
		int edit_et = ResourceUtil.getIdIdentifier(context, "min77_edit_et");
		int edit_operation_iv = ResourceUtil.getIdIdentifier(context, "min77_edit_operation_iv");
		int edit_operation_bigger_ll = ResourceUtil.getIdIdentifier(context, "min77_edit_operation_bigger_ll");
		mEtIcon = (ImageView) contentView.findViewById(icon_iv);
		mEtView = ((AutoCompleteTextView) contentView.findViewById(edit_et));
		mEtOperation = ((ImageView) contentView.findViewById(edit_operation_iv));
		mEtOperationRl = ((RelativeLayout) contentView.findViewById(edit_operation_bigger_ll));
		mEtOperationRl.setOnClickListener(this);
		mEtView.setOnFocusChangeListener(this);
		mEtView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The displayed row text is the map key, because the adapter was built from
				// mLoginInfo's key set.
				String choose = parent.getItemAtPosition(position).toString();
				String Password = mLoginInfo.get(choose);
				// 获取到密码
				mGetPasCallback.onSuccess(Password);
				// Closes the soft keyboard once a saved account is picked.
				inputMethodManager.hideSoftInputFromWindow(
						mEtView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});
		mEtView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// If the drop listener edits the text, the nested call returns here at once
				// instead of recursing.
				if (flag) {
					return;
				}
				flag = true;
				
				if (mOnEtDropListener != null) {
					// Runs on every edit, even when the drop-down is already closed, so the
					// listener hears "false" once per change.
					mIsDropOn = false;
					mOnEtDropListener.onDropChanged(
							Min77EditText.this, mIsDropOn);
				}

				flag = false;
			}
		});
		// The attribute array is recycled in finally, so it is released even if an attribute
		// lookup throws.
		TypedArray attrsArray = context.getTheme().obtainStyledAttributes(
				attrs, ResourceUtil.getCustomEditStyleableIdentifers(context), 0, 0);
		try {
			Drawable icon = attrsArray.getDrawable(
					ResourceUtil.getCustomStyleablesId(context,"icon"));
			if (icon != null) {
				mEtIcon.setImageDrawable(icon);
			}

			String inputType = attrsArray.getString(
					ResourceUtil.getCustomStyleablesId(context,"inputType"));
			// A missing or unrecognised inputType leaves the input type from the layout unchanged.
			if ("phone".equals(inputType)) {
				mEtView.setInputType(InputType.TYPE_CLASS_PHONE);
			} else if ("password".equals(inputType)) {
				mEtView.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Switching to the password type can change the font, so sans serif is set again
				// to keep the look consistent.
				mEtView.setTypeface(Typeface.SANS_SERIF);
			} else if ("number".equals(inputType)) {
				mEtView.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			
			String hint = attrsArray.getString(
					ResourceUtil.getCustomStyleablesId(context,"hint"));
			if (!TextUtils.isEmpty(hint)) {
				mEtView.setHint(hint);
			}

			String operation = attrsArray.getString(
					ResourceUtil.getCustomStyleablesId(context,"operation"));
			// An empty or absent value skips processOperation. The operation area then stays
			// visible, but taps have no effect.
			if (!TextUtils.isEmpty(operation)) {
				processOperation(operation);
			}
		} finally {
			attrsArray.recycle();
		}
	}

	/**
	 * Routes a tap to the handler for the current mode. "none" and unset modes fall through.
	 */
	private void operation() {
		if (PASSWORD.equals(mOperationType)) {
			processPasswordOperation();
		} else if (DROP.equals(mOperationType)) {
			processDropOperation();
		}
	}

	private void processDropOperation() {
		// Toggles the state, for example closed to open on the first tap and back to closed on the
		// second, and then reports the new value.
		mIsDropOn = !mIsDropOn;
		if (mOnEtDropListener != null) {
			mOnEtDropListener.onDropChanged(Min77EditText.this,
					mIsDropOn);
		}
	}


	/**
	 * Any non-empty value is stored and the icon becomes clickable. Only "drop" and "password" set
	 * an icon, and only "none" hides the area.
	 */
	private void processOperation(String operationType) {
		mOperationType = operationType;
		mEtOperation.setOnClickListener(this);
		if (DROP.equals(operationType)) {
			mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(mCtx, "min77_et_operation_drop"));
		} else if (PASSWORD.equals(operationType)) {
			mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(mCtx, "min77_et_operation_pwd_off"));
		} else if (NONE.equals(operationType)) {
			mEtOperationRl.setVisibility(View.GONE);
		}
	}

	private void processPasswordOperation() {
		// Flips visibility of the password, starting from masked because mIsPwdOn starts false.
		if (mIsPwdOn) {
			setPwdOff();
		} else {
			setPwdOn();
		}
	}

	private void setSelectionToEnd() {
		String password = mEtView.getText().toString();
		// Puts the cursor after the last character so typing appends. Empty text is left alone.
		if (!TextUtils.isEmpty(password) && password.length() > 0) {
			mEtView.setSelection(mEtView.getText().toString().length());
		}
	}

	/**
	 * The callback receives the stored password when a saved name is chosen from the suggestions.
	 */
	public void OnGetPasListon(GetPasCallback onGetPasCallback) {
		mGetPasCallback = onGetPasCallback;

	}

	/**
	 * Unlike a tap, this resets the state without calling the drop listener.
	 */
	public void closeDropOn() {
		mIsDropOn = false;
	}

	public String getInputText() {
		return mEtView.getText().toString();
	}

	@Override
	public void onClick(View v) {
		operation();
	}

	/**
	 * Forwards focus changes of the inner field, reporting this compound view as the source.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (mOnEtFocusChangeListener != null) {
			mOnEtFocusChangeListener.onFocusChanged(this, hasFocus);
		}
	}

	public void requestEtFocus() {
		mEtView.requestFocus();
	}


	public void setHint(String hint) {
		mEtView.setHint(hint);
	}

	/**
	 * Replaces all existing input filters with a single length limit.
	 */
	public void setInputMaxLength(int maxLength) {
		mEtView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
	}

	/*
	 * 
	 * 设置输入内容，单个空格视为空
	 */
	public void setInputText(String inputText) {
		// Only exactly one space is cleared. For example, "  " with two spaces is kept as is.
		if (inputText.equals(" ")) {
			inputText = "";
		}
		mEtView.setText(inputText);
		setSelectionToEnd();
	}

	/*
	 * 
	 * 读取本地保存的已登录玩家名单作为下拉列表
	 */
	public void setIsUserNameEditTextInit() {
		// The suggestion order follows the map's key iteration order.
		mLoginInfo = LoginInfoStore.getLoginInfo(mCtx);
		String[] loginName = new String[mLoginInfo.size()];
		Iterator<String> iterator = mLoginInfo.keySet().iterator();
		// Index for filling loginName. It ends equal to mLoginInfo.size().
		int a = 0;
		while (iterator.hasNext()) {
			loginName[a] = iterator.next();
			a++;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mCtx,
				ResourceUtil.getLayoutIdentifier(mCtx, "min77_username_drop"), loginName);
		mEtView.setAdapter(adapter);
	}
	
	public void settype() {
		// Changes only the raw content type to numeric, without other state changes that
		// setInputType would make.
		mEtView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void setOnEtDropListener(OnEtDropListener dropListener) {
		this.mOnEtDropListener = dropListener;
	}

	public void setOnEtFocusChangeListener(
			OnEtFocusChangeListener focusChangeListener) {
		this.mOnEtFocusChangeListener = focusChangeListener;
	}

	public void setPwdOff() {
		// Has an effect only in password mode. In other modes the call does nothing.
		if (PASSWORD.equals(mOperationType)) {
			mIsPwdOn = false;
			mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(mCtx, "min77_et_operation_pwd_off"));
			mEtView.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mEtView.setTypeface(Typeface.SANS_SERIF);
			setSelectionToEnd();
		}
	}
	/**
	 * Same steps as setPwdOff but without the mode check, so the field is masked whatever the
	 * operation mode is.
	 */
	public void forcePwdOff() {
			mIsPwdOn = false;
			mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(mCtx, "min77_et_operation_pwd_off"));
			mEtView.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mEtView.setTypeface(Typeface.SANS_SERIF);
			setSelectionToEnd();
	}

	public void setPwdOn() {
		if (PASSWORD.equals(mOperationType)) {
			mIsPwdOn = true;
			mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(mCtx, "min77_et_operation_pwd_on"));
			// Plain text class without the password variation shows the characters.
			mEtView.setInputType(InputType.TYPE_CLASS_TEXT);
			setSelectionToEnd();
		}
	}

	/**
	 * Notified with this compound view and the new focus state of the inner field.
	 */
	public interface OnEtFocusChangeListener {

		void onFocusChanged(View view, boolean isFocused);
	}

	/*
	 * 
	 * 下拉状态变化的监听器
	 */
	public interface OnEtDropListener {

		/**
		 * isDrop carries the state after the change: true when opened, false when closed.
		 */
		void onDropChanged(View view, boolean isDrop);
	}
}
