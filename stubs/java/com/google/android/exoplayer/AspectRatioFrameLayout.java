package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for ExoPlayer r1's AspectRatioFrameLayout (not served): measures itself to the given
 * width/height ratio inside the space it gets; 0 keeps the size as given.
 */
public class AspectRatioFrameLayout extends FrameLayout {
	private float aspectRatio;

	public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(float aspectRatio) {
		if (this.aspectRatio != aspectRatio) {
			this.aspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio == 0)
			return;
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Reshapes even for a tiny mismatch, while ExoPlayer leaves sizes within 1% of the ratio
		// untouched.
		if (width > height * aspectRatio) {
			width = (int) (height * aspectRatio);
		} else {
			height = (int) (width / aspectRatio);
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
