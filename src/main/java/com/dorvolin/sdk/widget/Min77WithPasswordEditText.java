/*
 * A compound input field that inflates a layout holding an icon, an auto-complete text box and a
 * clickable operation button, then configures them from styled attributes. The "operation"
 * attribute picks a mode: a password toggle, a drop toggle reported to OnEtDropListener, or no
 * button at all. Clicks on the button or its wrapper go through onClick and operation() to the
 * handler for the current mode. Once setIsUserNameEditTextInit has loaded the stored login map,
 * its keys become suggestions, and choosing one passes the mapped value to the GetPasCallback. Any
 * edit to the text forces the drop state off and reports that to the drop listener.
 */
package com.dorvolin.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvolin.sdk.callback.GetPasCallback;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.ResourceUtil;

import java.util.Map;

/**
 * 用户名密码输入框控件，可以输入用户名，密码。
 * <p/>
 * 密码可显示。
 * <p/>
 * 显示以前登录过的用户名。用户名密码同时输入
 */
@SuppressLint("NewApi")
public class Min77WithPasswordEditText extends RelativeLayout implements OnClickListener, OnFocusChangeListener {
    /**
     * PASSWORD is compared against both the "inputType" and the "operation" attributes; NONE and
     * DROP are compared only against "operation".
     */
    private static final String PASSWORD = "password";
    private static final String NONE = "none";
    private static final String DROP = "drop";
    private OnEtDropListener mOnEtDropListener;
    private OnEtFocusChangeListener mOnEtFocusChangeListener;
    private ImageView mEtIcon;
    private AutoCompleteTextView mEtView;
    private ImageView mEtOperation;
    private RelativeLayout mEtOperationRl;
    private Context mCtx;
    /**
     * Set only by processOperation. It stays null when the "operation" attribute is absent or
     * empty, and then operation(), setPwdOn and setPwdOff do nothing.
     */
    private String mOperationType;
    /**
     * True means the password is shown as plain text; it starts false, matching the pwd_off icon
     * set in processOperation.
     */
    private boolean mIsPwdOn;
    private boolean mIsDropOn;
    /**
     * Maps each suggested username to the value handed to GetPasCallback; stays null until
     * setIsUserNameEditTextInit runs.
     */
    private Map<String, String> mLoginInfo;
    private GetPasCallback mGetPasCallback;
    private InputMethodManager inputMethodManager;
    /**
     * Re-entrancy guard for afterTextChanged, so text changes made by the drop listener do not
     * start another notification.
     */
    private boolean flag = false;

    public Min77WithPasswordEditText(Context context) {
        this(context, null);
    }

    public Min77WithPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Uses mCtx, so the constructor has to assign it before calling init.
        inputMethodManager = (InputMethodManager) mCtx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With attachToRoot set to true, the returned view is this layout, and the findViewById
        // lookups below search the inflated children.
        View view = inflater.inflate(
                ResourceUtil.getLayoutIdentifier(context, "min77_edittext"),
                this, true);
        int editIconId = ResourceUtil.getIdIdentifier(context,
                "min77_edit_icon_iv");
        int editViewId = ResourceUtil.getIdIdentifier(context, "min77_edit_et");
        int operationId = ResourceUtil.getIdIdentifier(context,
                "min77_edit_operation_iv");
        int operationRlId = ResourceUtil.getIdIdentifier(context,
                "min77_edit_operation_bigger_ll");
        mEtIcon = (ImageView) view.findViewById(editIconId);
        mEtView = (AutoCompleteTextView) view.findViewById(editViewId);
        mEtOperation = (ImageView) view.findViewById(operationId);
        mEtOperationRl = (RelativeLayout) view.findViewById(operationRlId);
        // The wrapper and the icon (registered in processOperation) both route clicks to onClick,
        // which dispatches on mOperationType.
        mEtOperationRl.setOnClickListener(this);
        mEtView.setOnFocusChangeListener(this);
        mEtView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
                                    long arg3) {
                // The clicked item's text is a key of mLoginInfo, so the callback receives the
                // value stored for that username.
                mGetPasCallback.onSuccess(mLoginInfo.get(parent.getItemAtPosition(arg2).toString()));
                inputMethodManager.hideSoftInputFromWindow(
                        mEtView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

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
                // If onEtDrop edits this field, afterTextChanged runs again while flag is true and
                // returns at once, which prevents recursion.
                if (flag)
                    return;
                flag = true;
                if (mOnEtDropListener != null) {
                    // Any edit, including setText from setInputText, forces the drop state to
                    // false and reports false even when it was already false.
                    mIsDropOn = false;
                    mOnEtDropListener.onEtDrop(Min77WithPasswordEditText.this,
                            mIsDropOn);
                }
                flag = false;
            }
        });
        // 获取自定义属性的值
        TypedArray attribute = context.getTheme().obtainStyledAttributes(attrs,
                ResourceUtil.getCustomEditStyleableIdentifers(context), 0, 0);
        try {
            Drawable icon = attribute.getDrawable(ResourceUtil
                    .getCustomStyleablesId(context, "icon"));
            if (icon != null) {
                mEtIcon.setImageDrawable(icon);
            }
            String notice;
            String inputType = attribute.getString(ResourceUtil
                    .getCustomStyleablesId(context, "inputType"));
            // Any other or missing inputType value keeps the input type set by the inflated
            // layout.
            if ("phone".equals(inputType)) {
                mEtView.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (PASSWORD.equals(inputType)) {
                mEtView.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if ("number".equals(inputType)) {
                mEtView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            notice = attribute.getString(ResourceUtil.getCustomStyleablesId(context, "hint"));
            if (!TextUtils.isEmpty(notice)) {
                mEtView.setHint(notice);
            }
            // Applied last, so the pwd_off icon chosen for password mode comes after any icon the
            // layout sets.
            String operation = attribute.getString(ResourceUtil.getCustomStyleablesId(context, "operation"));
            if (!TextUtils.isEmpty(operation)) {
                processOperation(operation);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            attribute.recycle();
        }
    }

    private void operation() {
        if (PASSWORD.equals(mOperationType)) {
            processPasswordOperation();
        } else if (DROP.equals(mOperationType)) {
            processDropOperation();
        }
    }

    private void processDropOperation() {
        // Each click flips the state: from false, one click sends true and a second click sends
        // false.
        mIsDropOn = !mIsDropOn;
        if (mOnEtDropListener != null) {
            mOnEtDropListener.onEtDrop(this, mIsDropOn);
        }
    }

    private void processOperation(String operationType) {
        this.mOperationType = operationType;
        mEtOperation.setOnClickListener(this);
        if (DROP.equals(operationType)) {
            mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(
                    mCtx, "min77_et_operation_drop"));
            // In drop mode the icon is hidden but the wrapper stays visible and clickable, so
            // clicks still reach processDropOperation.
            mEtOperation.setVisibility(GONE);
        } else if (PASSWORD.equals(operationType)) {
            mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(
                    mCtx, "min77_et_operation_pwd_off"));
        } else if (NONE.equals(operationType)) {
            // Hides the whole wrapper; "none" matches neither branch of operation(), so clicks
            // would do nothing anyway.
            mEtOperationRl.setVisibility(GONE);
        }
    }

    private void processPasswordOperation() {
        if (mIsPwdOn) {
            // open to close
            setPwdOff();
        } else {
            setPwdOn();
        }
    }

    private void setSelectionToEnd() {
        String data = mEtView.getText().toString();
        if (!TextUtils.isEmpty(data) && data.length() > 0) {
            // Moves the caret to the end of the current text; skipped when the field is empty.
            mEtView.setSelection(mEtView.getText().toString().length());
        }
    }

    public void OnGetPasListon(GetPasCallback mGetPasCallback) {
        this.mGetPasCallback = mGetPasCallback;
    }

    public void closeDropOn() {
        // Clears the state without notifying the drop listener, unlike the path that runs after
        // text changes.
        mIsDropOn = false;
    }

    public String getInputText() {
        return mEtView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        operation();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOnEtFocusChangeListener != null) {
            mOnEtFocusChangeListener.onEtFocusChange(this, hasFocus);
        }
    }

    public void requestEtFocus() {
        mEtView.requestFocus();
    }

    public void setHint(String notice) {
        mEtView.setHint(notice);
    }

    /**
     * 设置输入框可以输入的最大长度
     *
     * @param length
     */
    public void setInputMaxLength(int length) {
        // Replaces every existing filter on the field with a single length limit.
        mEtView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setInputText(String text) {
        // Only a string made of exactly one space is treated as empty; other whitespace is kept as
        // it is.
        if (text.equals(" "))
            text = "";
        mEtView.setText(text);
        setSelectionToEnd();
    }

    public void setIsUserNameEditTextInit() {
        mLoginInfo = LoginInfoStore.getLoginInfo(mCtx);
        // The keys are copied in the map's iteration order, which sets the order of the
        // suggestions.
        String[] loginArray = new String[mLoginInfo.size()];
        int i = 0;
        for (String value : mLoginInfo.keySet()) {
            loginArray[i] = value;
            i++;
        }
        ArrayAdapter<String> loginAdapter = new ArrayAdapter<String>(mCtx, ResourceUtil.getLayoutIdentifier(mCtx, "min77_username_drop"), loginArray);
        mEtView.setAdapter(loginAdapter);
    }

    public void setOnEtDropListener(OnEtDropListener mOnEtDropListener) {
        this.mOnEtDropListener = mOnEtDropListener;
    }

    public void setOnEtFocusChangeListener(
            OnEtFocusChangeListener mOnEtFocusChangeListener) {
        this.mOnEtFocusChangeListener = mOnEtFocusChangeListener;
    }

    public void setPwdOff() {
        // Does nothing unless the operation mode is password, so calls from outside are ignored in
        // drop or none mode.
        if (PASSWORD.equals(mOperationType)) {
            mIsPwdOn = false;
            mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(
                    mCtx, "min77_et_operation_pwd_off"));
            // Masks the characters again and restores the same input type that the "password"
            // inputType attribute sets.
            mEtView.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setSelectionToEnd();
        }
    }

    public void setPwdOn() {
        if (PASSWORD.equals(mOperationType)) {
            mIsPwdOn = true;
            mEtOperation.setImageResource(ResourceUtil.getDrawableIdentifer(
                    mCtx, "min77_et_operation_pwd_on"));
            // Text class without the password variation, so the characters are shown in plain
            // form.
            mEtView.setInputType(InputType.TYPE_CLASS_TEXT);
            setSelectionToEnd();
        }
    }

    public interface OnEtDropListener {
        /**
         * isOn is the drop state after the toggle, or false after any text change.
         */
        void onEtDrop(View view, boolean isOn);
    }

    public interface OnEtFocusChangeListener {
        void onEtFocusChange(View view, boolean hasFocus);
    }
}
