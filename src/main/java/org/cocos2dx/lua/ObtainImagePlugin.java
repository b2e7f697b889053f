/*
 * Lets Lua code pick a JPEG or PNG image through the system chooser, crop it with UCrop and get
 * back the path of the cropped file. Two static entry points store a Lua function handle and
 * launch the chooser with different request codes. The instance method onActivityResult must
 * receive the activity's results. It turns a pick result into a crop whose size limit depends on
 * that request code, then passes the cropped file's path to the stored handle. The static
 * galleryCallback and cropOption are shared by every flow, so only one pick can be pending at a
 * time.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.joj.common.Cocos2dxActivityUtil;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

// 用户如果选择了取消，不会执行这些代码
public class ObtainImagePlugin{

	private static final String TAG = ObtainImagePlugin.class.getSimpleName();
	/**
	 * Upload picks lead to a crop of at most 600x600 and plain picks to at most 250x250; both
	 * crops come back under CROP_REQUEST_CODE.
	 */
	private static final int UP_LOAD_IMG_CODE = 9634577;
	private static final int CROP_REQUEST_CODE = 9634578;
	private static final int PICK_REQUEST_CODE = 9634579;
	/**
	 * Holds a Lua function handle, with -1 meaning none; it stays set until the next open call
	 * releases it, and the crop result still reads it.
	 */
	private static int galleryCallback = -1;

	private static File tempFile;
	/**
	 * Rebuilt right before each crop is set up, then read by basisConfig and advancedConfig.
	 */
	private static JSONObject cropOption=null;

	// 打开系统相册
	public static void openGallery(int listener) {

		// Releasing the old handle first keeps at most one Lua function held across repeated
		// opens.
		if (galleryCallback != -1){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(galleryCallback);
			galleryCallback = -1;
		}
		galleryCallback = listener;
		if (isSDCARDMounted()) {
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/jpeg", "image/png" });

			// The launch is posted to the UI thread after 50 ms; the request code passed here
			// decides the crop size later.
			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					startActivityForResult(TarneebActivity.getContext(), Intent.createChooser(intent, "Select Picture"), PICK_REQUEST_CODE);
				}
			}, 50);
		} else {
			Log.d(TAG, "SD Card is not found");

			// True unless Lua passed -1 as its listener; in that case no "nosdcard" reply is sent.
			if (galleryCallback != -1){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(galleryCallback, "nosdcard");
			}
		}
	}

	/**
	 * Same as openGallery except for UP_LOAD_IMG_CODE, which leads to the larger 600x600 crop
	 * limit.
	 */
	public static void openUpGallery(int listener) {

		if (galleryCallback != -1){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(galleryCallback);
			galleryCallback = -1;
		}
		galleryCallback = listener;
		if (isSDCARDMounted()) {
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/jpeg", "image/png" });

			Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					startActivityForResult(TarneebActivity.getContext(), Intent.createChooser(intent, "Select Picture"), UP_LOAD_IMG_CODE);
				}
			}, 50);
		} else {
			Log.d(TAG, "SD Card is not found");

			if (galleryCallback != -1){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(galleryCallback, "nosdcard");
			}
		}
	}

	// SafeDK 包装的 startActivityForResult：记录调用并做广告点击检测
	private static void startActivityForResult(TarneebActivity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/lua/TarneebActivity;->startActivityForResult(Landroid/content/Intent;I)V");
		// A null intent returns without launching anything, so no result ever arrives.
		if (intent == null) {
			return;
		}
		// Runs the ad-click check on the intent before the activity is started.
		BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
		activity.startActivityForResult(intent, requestCode);
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d(TAG, "onActivityResult, requestCode = " + requestCode + " , resultCode = " + resultCode );
		// Activity.RESULT_CANCELED is 0, so a cancelled chooser or crop matches no branch and Lua
		// gets no callback.
		if(resultCode!= 0 && requestCode == UP_LOAD_IMG_CODE){
			try {
				Uri inputUri = data.getData();
				Log.d(TAG, "UP_LOAD_IMG_CODE, selected image =>"+(null!=inputUri?inputUri.toString():null));
				if(null!=inputUri){
					//裁剪结果的输出路径，见UCrop.of()的参数
					String tempFileName="IMG_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".jpg";
					// App-specific external pictures directory, which UCrop writes the cropped
					// image into.
					File storageDir = TarneebActivity.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					File image = new File(storageDir, tempFileName);
					Uri dataUri = Uri.fromFile(image);
					// Must run before basisConfig and advancedConfig, which read cropOption.
					createLoadObject();
					UCrop uCrop=UCrop.of(inputUri, dataUri);
					uCrop = basisConfig(uCrop, cropOption);
					uCrop = advancedConfig(uCrop, cropOption);
					// The crop screen reports back under CROP_REQUEST_CODE, so its result is
					// handled by the last branch.
					uCrop.start(TarneebActivity.getContext(), CROP_REQUEST_CODE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(resultCode!= 0 && requestCode == PICK_REQUEST_CODE){
			try {
				Uri inputUri = data.getData();
				Log.d(TAG, "PICK_REQUEST_CODE, selected image =>"+(null!=inputUri?inputUri.toString():null));
				if(null!=inputUri){
					//裁剪结果的输出路径，见UCrop.of()的参数
					String tempFileName="IMG_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".jpg";
					File storageDir = TarneebActivity.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					File image = new File(storageDir, tempFileName);
					Uri dataUri = Uri.fromFile(image);
					// Same steps as the upload branch, but with the 250x250 limit.
					createPickObject();
					UCrop uCrop=UCrop.of(inputUri, dataUri);
					uCrop = basisConfig(uCrop, cropOption);
					uCrop = advancedConfig(uCrop, cropOption);
					uCrop.start(TarneebActivity.getContext(), CROP_REQUEST_CODE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (resultCode!= 0 && requestCode == CROP_REQUEST_CODE) {
			// Reads the output URI that UCrop stored in the result intent.
			final Uri resultUri = UCrop.getOutput(data);
			if (null != resultUri) {
				final String picturePath=ObtainImagePath.getPath(TarneebActivity.getContext(), resultUri);
				Log.d(TAG, "CROP_REQUEST_CODE, selected image =>"+picturePath);
				// Waits until the activity is resumed, then calls Lua on the GL thread after 300
				// ms with the resolved path.
				Cocos2dxActivityUtil.runOnResumed(new Runnable() {
					@Override
					public void run() {
						Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {

							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(galleryCallback, picturePath);
							}
						}, 300);
					}
				});

			}
		}

	}

	/**
	 * Square crop, at most 250x250, JPEG at quality 80, free-style cropping on and bottom controls
	 * shown.
	 */
	private static void createPickObject(){
		cropOption=null;
		try {
			cropOption=new JSONObject();
			cropOption.put("radio", "radio_square");
			cropOption.put("maxWidth", 250);
			cropOption.put("maxHeight", 250);
			cropOption.put("format", "radio_jpeg");
			cropOption.put("quality", 80);
			cropOption.put("hideBtmControls", false);
			cropOption.put("freeStyle", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same as createPickObject except for the 600x600 size limit.
	 */
	private static void createLoadObject(){
		cropOption=null;
		try {
			cropOption=new JSONObject();
			cropOption.put("radio", "radio_square");
			cropOption.put("maxWidth", 600);
			cropOption.put("maxHeight", 600);
			cropOption.put("format", "radio_jpeg");
			cropOption.put("quality", 80);
			cropOption.put("hideBtmControls", false);
			cropOption.put("freeStyle", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * MEDIA_MOUNTED means external storage is present with read and write access.
	 */
	private static boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	/**
	 * A missing or mistyped key throws a JSONException into the outer catch, which returns uCrop
	 * with only the settings applied so far.
	 */
	private static UCrop basisConfig(UCrop uCrop, JSONObject config) {
		if(null==config) return uCrop;
		try {
			String radio=config.getString("radio");
			// "radio_dynamic" sets no ratio; any value not listed here falls to explicit ratioX
			// and ratioY, which are used only when both are positive.
			switch (radio){
				case "radio_origin":
					uCrop=uCrop.useSourceImageAspectRatio();
					break;
				case "radio_square":
					uCrop=uCrop.withAspectRatio(1,1);
					break;
				case "radio_dynamic":
					break;
				default:
					try {
						float ratioX = (float) config.getDouble("ratioX");
						float ratioY = (float) config.getDouble("ratioY");
						if (ratioX > 0 && ratioY > 0) {
							uCrop = uCrop.withAspectRatio(ratioX, ratioY);
						}
					}catch (NumberFormatException e){
						Log.i(TAG, String.format("Number please: %s", e.getMessage()));
					}
					break;
			}
			try {
				int maxWidth = config.getInt("maxWidth");
				int maxHeight = config.getInt("maxHeight");
				// Limits of 10 or less are ignored; 250 and 600 both pass, so the crop is scaled
				// down to fit.
				if (maxWidth > 10 && maxHeight > 10) {
					uCrop = uCrop.withMaxResultSize(maxWidth, maxHeight);
				}
			} catch (NumberFormatException e) {
				Log.i(TAG, String.format("Number please: %s", e.getMessage()));
			}
		} catch (Exception e) {
		}
		return uCrop;
	}

	private static UCrop advancedConfig(UCrop uCrop, JSONObject config) {
		if(null==config) return uCrop;
		UCrop.Options options = new UCrop.Options();
		try {
			String format=config.getString("format");
			// An unknown format value falls back to JPEG, the same as "radio_jpeg".
			switch (format){
				case "radio_jpeg":
					options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
					break;
				case "radio_png":
					options.setCompressionFormat(Bitmap.CompressFormat.PNG);
					break;
				default:
					options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			}
			// Quality comes from the option, which is 80 for both flows.
			options.setCompressionQuality(config.getInt("quality"));
			boolean hideBtmControls=config.getBoolean("hideBtmControls");
			boolean freeStyle=config.getBoolean("freeStyle");
			// hides bottom controls
			options.setHideBottomControls(hideBtmControls);
			// enables free-style crop
			options.setFreeStyleCropEnabled(freeStyle);
		} catch (Exception e) {
		}
		// Options are attached even when the try block stopped early, so a missing key leaves
		// UCrop defaults for the fields after it.
		return uCrop.withOptions(options);
	}


}
