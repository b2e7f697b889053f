// Stand-in for the uCrop library's builder: collects the crop request and starts UCropActivity.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

	static final String SOURCE = "source";
	static final String OUTPUT = "output";
	static final String RATIO_X = "ratioX";
	static final String RATIO_Y = "ratioY";
	static final String MAX_WIDTH = "maxWidth";
	static final String MAX_HEIGHT = "maxHeight";
	static final String FORMAT = "format";
	static final String QUALITY = "quality";

	private final Intent intent = new Intent();

	public static UCrop of(Uri source, Uri destination) {
		UCrop uCrop = new UCrop();
		uCrop.intent.putExtra(SOURCE, source).putExtra(OUTPUT, destination);
		return uCrop;
	}

	public UCrop withAspectRatio(float x, float y) {
		intent.putExtra(RATIO_X, x).putExtra(RATIO_Y, y);
		return this;
	}

	// Without a ratio the crop keeps the source's.
	public UCrop useSourceImageAspectRatio() {
		return this;
	}

	public UCrop withMaxResultSize(int width, int height) {
		intent.putExtra(MAX_WIDTH, width).putExtra(MAX_HEIGHT, height);
		return this;
	}

	public UCrop withOptions(Options options) {
		intent.putExtras(options.bundle);
		return this;
	}

	public void start(Activity activity, int requestCode) {
		activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), requestCode);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(OUTPUT);
	}

	public static class Options {

		private final Bundle bundle = new Bundle();

		public void setCompressionFormat(Bitmap.CompressFormat format) {
			bundle.putString(FORMAT, format.name());
		}

		public void setCompressionQuality(int quality) {
			bundle.putInt(QUALITY, quality);
		}

		// The crop screen here has no controls to hide or free-style handles.
		public void setHideBottomControls(boolean hide) {
		}

		public void setFreeStyleCropEnabled(boolean enabled) {
		}
	}
}
