/*
 * Builds the same compound layout of icon, field and operation area, but the field is a plain
 * TextView inflated from its own layout. init reads the same custom attributes for icon, input
 * type, hint and operation mode. The "password" mode toggles masking through setPwdOn and
 * setPwdOff. The "drop" mode toggles mIsDropOn and reports it to OnEtDropListener, and every text
 * change reports the drop state as closed. setIsUserNameEditTextInit loads the saved login map
 * into mLoginInfo.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.callback.GetPasCallback;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.ResourceUtil;

import java.util.Iterator;
import java.util.Map;

/** 
 * 自定义输入框：图标、文本框以及操作按钮（显示密码、下拉等）
*/ 
public class Min77EditText2 extends RelativeLayout implements
		View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Context kept for resource lookups after construction.
	 */
	private Context mCtx;
	// icon
	private ImageView mEtIcon;
	// inputtext
	private TextView mEtView;
	// operation(password show, drop etc.)
	private ImageView mEtOperation;
	/**
	 * Tap target around the operation icon. It is wired to onClick in init, while the icon itself
	 * is wired only once an operation mode is set.
	 */
	private RelativeLayout mEtOperationRl;

	// 设置是否有焦点的监听器
	private OnEtFocusChangeListener mOnEtFocusChangeListener;
	private OnEtDropListener mOnEtDropListener;

	private GetPasCallback mGetPasCallback;

	/**
	 * Guards afterTextChanged against re-entry while the drop listener runs.
	 */
	private boolean flag = false;

	private InputMethodManager inputMethodManager;

	private static final String PASSWORD = "password";
	private static final String DROP = "drop";
	private static final String NONE = "none";
	/**
	 * Drop-down state. Taps toggle it, text edits force it false, and closeDropOn resets it
	 * silently.
	 */
	private boolean mIsDropOn;

	private Map<String, String> mLoginInfo;

	/**
	 * True while the text is shown unmasked.
	 */
	private boolean mIsPwdOn;

	/**
	 * Null until the "operation" attribute is read. Without a known mode, operation() ignores
	 * taps.
	 */
	private String mOperationType;

	public Min77EditText2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mCtx = context;
		this.init(context, attrs);
	}

	public Min77EditText2(Context context) {
		this(context, null);
	}

	/**
	 * Child views are looked up before attributes are applied, because the attribute branches call
	 * into them.
	 */
	private void init(final Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inputMethodManager = (InputMethodManager) mCtx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View contentView = inflater.inflate(
				ResourceUtil.getLayoutIdentifier(context, "min77_edittext2"),
				this, true);
		int icon_iv = ResourceUtil.getIdIdentifier(context, "min77_edit_icon_iv");
		int edit_et = ResourceUtil.getIdIdentifier(context, "min77_edit_et");
		int edit_operation_iv = ResourceUtil.getIdIdentifier(context, "min77_edit_operation_iv");
		int edit_operation_bigger_ll = ResourceUtil.getIdIdentifier(context, "min77_edit_operation_bigger_ll");
		
		mEtIcon = (ImageView) contentView.findViewById(icon_iv);
		mEtView = ((TextView) contentView.findViewById(edit_et));
		mEtOperation = ((ImageView) contentView.findViewById(edit_operation_iv));
		mEtOperationRl = ((RelativeLayout) contentView.findViewById(edit_operation_bigger_ll));
		mEtOperationRl.setOnClickListener(this);
		mEtView.setOnFocusChangeListener(this);
		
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
				// Returns early when a change is made from inside the listener call below, which
				// prevents recursion.
				if (flag) {
					return;
				}
				flag = true;
				
				if (mOnEtDropListener != null) {
					// Every text change reports "closed", even when the drop-down was already
					// closed.
					mIsDropOn = false;
					mOnEtDropListener.onDropChanged(
							Min77EditText2.this, mIsDropOn);
				}

				flag = false;
			}
		});
		// Recycled in finally, whether or not the lookups succeed.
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
			// Any other or missing value keeps the input type from the layout.
			if ("phone".equals(inputType)) {
				mEtView.setInputType(InputType.TYPE_CLASS_PHONE);
			} else if ("password".equals(inputType)) {
				mEtView.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Resets the font to sans serif after the password input type is applied.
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
			// With no value, no mode is stored, so taps on the operation area do nothing.
			if (!TextUtils.isEmpty(operation)) {
				processOperation(operation);
			}
		} finally {
			attrsArray.recycle();
		}
	}

	/**
	 * Chooses the handler from mOperationType. The "none" mode reaches neither branch.
	 */
	private void operation() {
		if (PASSWORD.equals(mOperationType)) {
			processPasswordOperation();
		} else if (DROP.equals(mOperationType)) {
			processDropOperation();
		}
	}

	private void processDropOperation() {
		// Flips the state and then reports it, for example false to true on the first tap.
		mIsDropOn = !mIsDropOn;
		if (mOnEtDropListener != null) {
			mOnEtDropListener.onDropChanged(Min77EditText2.this,
					mIsDropOn);
		}
	}


	/**
	 * Stores the mode and makes the icon clickable for any value. "none" hides the whole operation
	 * area.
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
		// Starts from masked, since mIsPwdOn is initially false.
		if (mIsPwdOn) {
			setPwdOff();
		} else {
			setPwdOn();
		}
	}

	private void setSelectionToEnd() {
		String password = mEtView.getText().toString();
		if (!TextUtils.isEmpty(password)) {
			// a plain TextView has no selection to move
			password.length();
		}
	}

	/**
	 * Stores the callback for receiving a saved password.
	 */
	public void OnGetPasListon(GetPasCallback onGetPasCallback) {
		mGetPasCallback = onGetPasCallback;

	}

	/**
	 * Clears the drop state without notifying the listener.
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
	 * Reports focus of the inner field with this compound view as the source view.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (mOnEtFocusChangeListener != null) {
			mOnEtFocusChangeListener.onFocusChanged(this, hasFocus);
		}
	}

	public void requestEtFocus() {
		mEtView.requestFocus();
	}

	/*
	 * 
	 * 设置提示
	 */
	public void setHint(String hint) {
		mEtView.setHint(hint);
	}

	public void setInputMaxLength(int maxLength) {
		// Replaces any earlier filters with one length limit.
		mEtView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
	}

	/*
	 * 
	 * 设置输入内容，单个空格视为空
	 */
	public void setInputText(String inputText) {
		// Exactly one space becomes empty text. Other whitespace is kept.
		if (inputText.equals(" ")) {
			inputText = "";
		}
		mEtView.setText(inputText);
		setSelectionToEnd();
	}

	/*
	 * 
	 * 读取本地保存的已登录玩家名单
	 */
	public void setIsUserNameEditTextInit() {
		// The keys of this map are the saved login names, read in iteration order.
		mLoginInfo = LoginInfoStore.getLoginInfo(mCtx);
		String[] loginName = new String[mLoginInfo.size()];
		Iterator<String> iterator = mLoginInfo.keySet().iterator();
		// Running index. It ends at mLoginInfo.size() after the loop.
		int a = 0;
		while (iterator.hasNext()) {
			loginName[a] = iterator.next();
			a++;
		}
		new ArrayAdapter<String>(mCtx,
				ResourceUtil.getLayoutIdentifier(mCtx, "min77_username_drop"), loginName);
	}

	public void setOnEtDropListener(OnEtDropListener dropListener) {
		this.mOnEtDropListener = dropListener;
	}

	public void setOnEtFocusChangeListener(
			OnEtFocusChangeListener focusChangeListener) {
		this.mOnEtFocusChangeListener = focusChangeListener;
	}

	public void setPwdOff() {
		// Does nothing unless the mode is "password".
		if (PASSWORD.equals(mOperationType)) {
			mIsPwdOn = false;
			mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(mCtx, "min77_et_operation_pwd_off"));
			mEtView.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mEtView.setTypeface(Typeface.SANS_SERIF);
			setSelectionToEnd();
		}
	}

	public void setPwdOn() {
		if (PASSWORD.equals(mOperationType)) {
			mIsPwdOn = true;
			mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(mCtx, "min77_et_operation_pwd_on"));
			// The plain text class drops the password variation, so the characters are shown.
			mEtView.setInputType(InputType.TYPE_CLASS_TEXT);
			setSelectionToEnd();
		}
	}

	public interface OnEtFocusChangeListener {

		void onFocusChanged(View view, boolean isFocused);
	}

	/*
	 * 
	 * 下拉状态变化的监听器
	 */
	public interface OnEtDropListener {

		/**
		 * isDrop is the state after the change.
		 */
		void onDropChanged(View view, boolean isDrop);
	}
}
