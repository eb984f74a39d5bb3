/*
 * A VideoView whose measured size is taken straight from the parent's measure specs instead of the
 * video's proportions; its key and prepared-listener overrides only pass through to VideoView.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 gives the spec size for EXACTLY and AT_MOST, so the view fills the
		// space offered, and 0 when the spec is UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(l);
	}
}
