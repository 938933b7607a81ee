// Plain stand-in for the Umeng social SDK, which no registry serves: an image to share, kept but not sent.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public UMImage(Context context, Bitmap bitmap) {
	}

	public UMImage(Context context, String url) {
	}
}
