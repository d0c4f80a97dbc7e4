/*
 * Stand-in for the SmartImageView library (no registry serves it): an ImageView whose
 * setImageUrl hands the download to Picasso. An empty address clears the image.
 */
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		Picasso.with(getContext()).load(url == null || url.isEmpty() ? null : url).into(this);
	}
}
