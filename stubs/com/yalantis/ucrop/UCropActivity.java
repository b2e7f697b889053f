// Stand-in for the uCrop library's crop screen, without controls: crops the source to the aspect
// ratio asked (centred), scales it within the maximum result size, writes it to the destination
// in the format and quality asked, and returns RESULT_OK with the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		Uri output = request.getParcelableExtra(UCrop.OUTPUT);
		try (InputStream in = getContentResolver().openInputStream(request.getParcelableExtra(UCrop.SOURCE));
				OutputStream out = getContentResolver().openOutputStream(output)) {
			Bitmap source = BitmapFactory.decodeStream(in);
			int width = source.getWidth();
			int height = source.getHeight();
			float ratioX = request.getFloatExtra(UCrop.RATIO_X, 0);
			float ratioY = request.getFloatExtra(UCrop.RATIO_Y, 0);
			if (ratioX > 0 && ratioY > 0) {
				width = Math.min(width, Math.round(height * ratioX / ratioY));
				height = Math.min(height, Math.round(width * ratioY / ratioX));
			}
			float scale = Math.min(1, Math.min(request.getIntExtra(UCrop.MAX_WIDTH, width) / (float) width,
					request.getIntExtra(UCrop.MAX_HEIGHT, height) / (float) height));
			Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
			Bitmap result = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
			String format = request.getStringExtra(UCrop.FORMAT);
			result.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
					request.getIntExtra(UCrop.QUALITY, 90), out);
			setResult(RESULT_OK, new Intent().putExtra(UCrop.OUTPUT, output));
		} catch (Exception e) {
			Log.e("UCropActivity", "crop failed", e);
		}
		finish();
	}
}
