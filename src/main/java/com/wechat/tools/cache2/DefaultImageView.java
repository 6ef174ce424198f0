/*
 * Image view that tries to show a bitmap decoded by EncodingUtil from a string constant, falls
 * back to a platform close/clear icon if that throws, and crops to fill its bounds.
 */
package com.wechat.tools.cache2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.wechat.tools.common.util.codec.EncodingUtil;

/**
 * ImageView that shows a default image.
 */
public class DefaultImageView extends ImageView {
	public DefaultImageView(Context context) {
		super(context);

		try {
			byte[] ba = EncodingUtil.decode("");
			setImageBitmap(BitmapFactory.decodeByteArray(ba, 0, ba.length));
		} catch (Throwable e) {
			try {
				setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			} catch (Throwable ex) {
			}
		}
		// This runs after either image path, so the cropping applies whichever image was set.
		this.setScaleType(ScaleType.CENTER_CROP);
	}
}
