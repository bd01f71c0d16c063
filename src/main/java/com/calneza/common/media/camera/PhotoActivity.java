/*
 * A short-lived Activity that runs the system camera, with the full image written to a file path
 * passed in by open(), and reports back to its caller. A fresh start reads the path from the
 * Intent and launches the camera. onActivityResult calls setResult(RESULT_OK) only after a
 * successful capture and a successful resetImage, and it finishes in every case. If the system
 * recreates the activity, onCreate restores the path saved in onSaveInstanceState and treats the
 * existence of the file as success. It then finishes without relaunching the camera. resetImage
 * turns photos recorded at 90 or 270 degrees upright and overwrites the same file.
 */
package com.calneza.common.media.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calneza.common.media.utils.BitmapUtils;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

import java.io.File;

/**
 * 照相Activity
 */
public final class PhotoActivity extends Activity {

	/**
	 * 参数：文件名
	 */
	protected static final String PARAM_FILE_NAME = "tfn";
	/**
	 * application Context
	 */
	private static Context applicationContext;
	/**
	 * 当前上下文
	 */
	private Activity mContext;
	/**
	 * 拍照保存的临时文件
	 */
	protected String tempFileName;

	/**
	 * It starts with CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, so the caller's result arrives under the
	 * code that Photographs handles as a camera capture.
	 */
	public static void open(Activity context, String fileName) {
		context.startActivityForResult(new Intent(context, PhotoActivity.class)
				.putExtra(PARAM_FILE_NAME, fileName),
				Photographs.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// A non-null bundle means the activity was recreated while the camera was in front, so the
		// photo may already be on disk.
		if (savedInstanceState != null) {
			//重启动的Activity
			tempFileName = savedInstanceState.getString(PARAM_FILE_NAME, "");
			// Success is judged only by the saved file existing; the camera's own result code is
			// not available on this path.
			if (!StringUtils.isNullorEmptyString(tempFileName)
					&& FileUtils.exists(tempFileName)) {
				// This branch reads the static Photographs flag; the normal onActivityResult path
				// calls resetImage whether or not the flag is set.
				if (Photographs.isEnableotateToDegrees()) {
					if (resetImage()) {
						//拍照成功
						LoggerUtils.Console("PhotographsActivity", "拍照成功+recreate");
						setResult(RESULT_OK);
					} else {
						// No setResult here, so the caller receives the Activity default result,
						// RESULT_CANCELED.
						LoggerUtils.Console("PhotographsActivity", "拍照失败+resetImage");
					}
				} else {
					LoggerUtils.Console("PhotographsActivity", "拍照成功+recreate");
					setResult(RESULT_OK);
				}
			} else {
				//拍照失败
				LoggerUtils.Console("PhotographsActivity", "拍照失败+recreate");
			}

			// It finishes in both branches, so a recreated instance never opens the camera again.
			finish();
		} else {
			this.mContext = this;//强制参照mContext
			applicationContext = getApplicationContext();
			// The extra is always supplied by open(); this path expects it to be present.
			tempFileName = getIntent().getStringExtra(
					PARAM_FILE_NAME);
			showCamera(new File(tempFileName));

		}
	}

	// ---------------------------result-----------------------------------------------

	/**
	 * 启动拍照获取照片
	 * 
	 * @param out
	 */
	private void showCamera(File out) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// With EXTRA_OUTPUT the camera writes the full-size image to this file rather than
		// returning a thumbnail in the Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		startActivityForResult(intent, Photographs.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancel, or any other request code, finishes without setting a result, so the caller
		// sees RESULT_CANCELED.
		if (Photographs.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode
				&& resultCode == Activity.RESULT_OK) {

			if (resetImage()) {
				//拍照成功
				LoggerUtils.Console("PhotographsActivity", "拍照成功+onActivityResult");
				mContext.setResult(RESULT_OK);
			} else {
				LoggerUtils.Console("PhotographsActivity", "拍照失败+resetImage");
			}
		} else {
			//拍照失败
			LoggerUtils.Console("PhotographsActivity", "拍照失败+onActivityResult");
		}
		mContext.finish();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path must survive recreation, because the restored instance decides success by
		// checking this file.
		outState.putString(PARAM_FILE_NAME, tempFileName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onConfigurationChanged(android
	 * .content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onRestoreInstanceState(android
	 * .os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	//---------------------------------------------------------------------------------------------------

	/**
	 * 重新生成图片（旋转90或270度的照片转正后覆盖保存）
	 * 
	 * @return 成功返回true，否则返回false
	 */
	protected boolean resetImage()
	{
		// It starts true, and only an Exception turns it false; an OutOfMemoryError is logged but
		// still returns true, leaving the file unrotated.
		boolean result = true;
		try {
			int rotateAngel = BitmapUtils
					.readPictureDegree(tempFileName);
			Bitmap bmpOk = null;// 最终用于输出的图片
			// Only 90 and 270 are handled; 0, 180 or any other angle leaves the file untouched.
			// For example, a reading of 90 decodes the file, rotates it by 90 and overwrites it at
			// quality 80.
			if (rotateAngel == 90 || rotateAngel == 270) {
				Bitmap bmp = BitmapFactory.decodeFile(tempFileName);
				if (bmp != null) {
					bmpOk = BitmapUtils.rotateToDegrees(bmp, rotateAngel);
					// The source is recycled as soon as the rotated copy exists, so only one full
					// bitmap is held while saving.
					bmp.recycle();
				}
				if (bmpOk != null) {
					// The file is split into parent directory and name so the same path is
					// overwritten, with override set to true.
					File f = new File(tempFileName);
					String basePath = f.getParent();
					String fileName = f.getName();
					// 保存文件
					BitmapUtils.storePhotoInSD(bmpOk, fileName, basePath,
							80, true);
				}
			}

		} catch (Exception e) {
			LoggerUtils.Console("resetImage", e.getMessage());
			result = false;
		} catch (OutOfMemoryError e) {
			LoggerUtils.Console("resetImage", e.getMessage());
		}

		return result;
	}

}
