/*
 * Shows a line made of a leading hint, a clickable middle text and a trailing hint, each set from
 * custom XML attributes in init. Only the middle text reacts to taps, and each tap is passed on to
 * the registered OnTvClickListener with this compound view as the source. An empty trailing hint
 * hides that part entirely.
 */
package com.dorvolin.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.util.ResourceUtil;

/**
 * 自定义textview：前缀提示、可点击文字以及后缀提示
*/ 
public class Min77TextView extends RelativeLayout implements View.OnClickListener {
	private TextView mHintBeginTv;
	private TextView mClickTv;
	private TextView mHintEndTv;
	
	private OnTvClickListener mOnTvClickListener;

	public Min77TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public Min77TextView(Context context) {
		this(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(
				ResourceUtil.getLayoutIdentifier(context, "min77_textview"), this, true);
		int hint_begin_tv = ResourceUtil.getIdIdentifier(context, "min77_hint_begin_tv");
		int click_tv = ResourceUtil.getIdIdentifier(context, "min77_click_tv");
		int hint_end_tv = ResourceUtil.getIdIdentifier(context, "min77_hint_end_tv");
		mHintBeginTv = (TextView) contentView.findViewById(hint_begin_tv);
		mClickTv = (TextView) contentView.findViewById(click_tv);
		mHintEndTv = (TextView) contentView.findViewById(hint_end_tv);
		// Only the middle text gets the click listener. The hints do not respond to taps.
		mClickTv.setOnClickListener(this);
		
		// Reads from the same styleable set as the edit-text widgets, using the "tv_" entries. The
		// array is recycled in finally.
		TypedArray attrsArray = context.getTheme().obtainStyledAttributes(attrs, ResourceUtil.getCustomEditStyleableIdentifers(context), 0 , 0);
		try {
			String hintBeginTv = attrsArray.getString(ResourceUtil.getCustomStyleablesId(context, "tv_hint_begin"));
			// An empty or missing value keeps whatever text the layout defines.
			if (!TextUtils.isEmpty(hintBeginTv)) {
				mHintBeginTv.setText(hintBeginTv);
			}
			
			String clickTv = attrsArray.getString(ResourceUtil.getCustomStyleablesId(context, "tv_click"));
			if (!TextUtils.isEmpty(clickTv)) {
				mClickTv.setText(clickTv);
			}
			
			String hintEndTv = attrsArray.getString(ResourceUtil.getCustomStyleablesId(context, "tv_hint_end"));
			if (!TextUtils.isEmpty(hintEndTv)) {
				mHintEndTv.setText(hintEndTv);
			} else {
				// GONE rather than empty text, so the missing suffix takes up no space in the
				// layout.
				mHintEndTv.setVisibility(View.GONE);
			}
		} finally {
			attrsArray.recycle();
		}
	}
	@Override
	public void onClick(View v) {
		if (mOnTvClickListener != null) {
			// Passes this compound view rather than the inner TextView. With no listener set, the
			// tap is ignored.
			mOnTvClickListener.onTvClick(this);
		}
	}

	/**
	 * Passing null removes the listener, and later taps do nothing.
	 */
	public void setOnTvClickListener(OnTvClickListener listener) {
		this.mOnTvClickListener = listener;
	}

	public interface OnTvClickListener {
		void onTvClick(View view);
	}
}
