/*
 * Gets a photo from the camera (through PhotoActivity) or the gallery, can send it through the
 * system crop screen, and delivers the result as a file or a Bitmap. The launch methods set the
 * shared state: the reused temp.jpg in the cache root, isImageCrop, returnData and the crop size.
 * onhandleActivityResultforCamera reads this state when the host Activity forwards its results, so
 * the host must pass every onActivityResult to it. A capture or album result either starts a crop
 * and returns, clearing isImageCrop, or goes on to delivery. A crop result saves the cropped image
 * back to temp.jpg. Delivery follows option.output: FILE copies or records the path, and BITMAP
 * decodes the file and saves it into the media directory. Either way it ends by calling the
 * completion listener.
 */
package com.calneza.common.media.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calneza.common.exception.BaseException;
import com.calneza.common.media.base.MediaBase;
import com.calneza.common.media.utils.BitmapUtils;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

import java.io.File;

public class Photographs extends MediaBase {
	//默认保存的启动参数
	public static class Option {
		/**
		 * 输出类型
		 */
		public static enum OUTPUT {
			/**
			 * FILE delivers a path through getImageFullName; BITMAP also passes a decoded Bitmap
			 * to the listener's two-argument onCompletion.
			 */
			FILE, BITMAP
		}

		/**
		 * 输出类型
		 */
		public OUTPUT output = OUTPUT.FILE;

		/**
		 * 是否压缩
		 */
		public boolean Compress = true;
		/**
		 * 分辨率
		 */
		public int resolution = 640 * 480;

		/**
		 * Used as the JPEG quality, 1 to 100, when the cropped image and the BITMAP output are
		 * saved.
		 */
		public int jpgQuality = 80;

		public Option() {
		}

		/**
		 * @param output
		 * @param isCompress
		 */
		public Option(OUTPUT output, boolean isCompress) {
			// Resolution and quality keep their defaults of 640*480 and 80.
			super();
			this.output = output;
			this.Compress = isCompress;
		}

		/**
		 * @param output
		 * @param isCompress
		 * @param resolution
		 * @param jpgQuality
		 */
		public Option(OUTPUT output, boolean isCompress, int resolution,
				int jpgQuality) {
			super();
			this.output = output;
			this.Compress = isCompress;
			this.resolution = resolution;
			this.jpgQuality = jpgQuality;
		}

		public OUTPUT getOutput() {
			return output;
		}

		public boolean isCompress() {
			return Compress;
		}

		public int getResolution() {
			return resolution;
		}

		public int getJpgQuality() {
			return jpgQuality;
		}

		/**
		 * The setters return this, so calls can chain, for example new
		 * Option().setOutput(OUTPUT.BITMAP).setJpgQuality(90).
		 */
		public Option setOutput(OUTPUT output) {
			this.output = output;
			return this;
		}

		public Option setCompress(boolean isCompress) {
			this.Compress = isCompress;
			return this;
		}

		public Option setResolution(int resolution) {
			this.resolution = resolution;
			return this;
		}

		public Option setJpgQuality(int jpgQuality) {
			this.jpgQuality = jpgQuality;
			return this;
		}

		

	}

	/**
	 * 照相成功后的对外输出事件
	 * 
	 */
	public static interface OnTakePhotographsCompletionListener {
		/**
		 * 对外操作
		 */
		public void onCompletion(Photographs photographs);
		
		/**
		 * 对外操作 Bitmap，只适合Bitmap返回时的操作
		 */
		public void onCompletion(Photographs photographs,Bitmap bitmap) ;
	}

	
	/**
	 * 照相返回的操作标记
	 */
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0x101;
	/**
	 * The three codes tell the result handler which step just finished; 0x101 is also the code
	 * PhotoActivity uses for the camera.
	 */
	public static final int CAPTURE_IMAGE_OPEN_ALBUM_REQUEST_CODE = 0x102;
	public static final int CAPTURE_IMAGE_CROP_REQUEST_CODE = 0x103;

	/**
	 * 图片输出对象，触发定制输出
	 */
	protected Option option = new Option();
	/**
	 * true:拍照后的图像会旋转至正常角度，此时，resetImage()方法会被调用
	 */
	protected static boolean enableotateToDegrees = true;
	/**
	 * 拍照保存的临时文件
	 */
	protected File tempFileName = null;
	

	/**
	 * 是否需要剪切
	 */
	protected boolean isImageCrop = false;
	/**
	 * 剪切图片的宽度
	 */
	protected int outputX = 150;
	/**
	 * 剪切图片的高度
	 */
	protected int outputY = 150;
	/**
	 * 照片全路径名
	 */
	protected String fullPath = null;

	/**
	 * 完成操作监听事件
	 */
	protected OnTakePhotographsCompletionListener onCompletionListener = null;

	/**
	 * x/y的显示比例，默认为1:1
	 */
	protected int aspectX = 1;
	protected int aspectY = 1;
	/**
	 * 返回数据
	 */
	protected boolean returnData = true;

	/**
	 * enableotateToDegrees
	 * 
	 * @return boolean
	 */
	public static boolean isEnableotateToDegrees() {
		// Static, so one setting applies to every instance and to PhotoActivity when it is
		// recreated.
		return enableotateToDegrees;
	}

	/**
	 * enableotateToDegrees
	 * 
	 * @param enableotateToDegrees
	 */
	public static void setEnableotateToDegrees(boolean enableotateToDegrees) {
		Photographs.enableotateToDegrees = enableotateToDegrees;
	}

	public Photographs(Activity activity) {
		// Empty roots are ignored by the MediaBase setters, so the media and cache paths stay
		// empty.
		this(activity, "", "");
	}

	public Photographs(Activity activity, String imageRoot) {
		this(activity, imageRoot, "");
	}

	/**
	 * @param activity
	 * @param imageRoot
	 * @param cacheRoot
	 */
	public Photographs(Activity activity, String imageRoot, String cacheRoot) {
		super(activity, imageRoot, cacheRoot);
	}

	/**
	 * The result handler reads option for quality and output type; without one, the default
	 * Option (FILE output) applies.
	 */
	public Photographs(Activity activity, Option option) {
		this(activity, "", "");
		// The option is replaced after construction; a null option would fail later, when the
		// result handler reads option.output.
		setOption(option);
	}

	/**
	 * OnTakePhotographsCompletionListener 照相成功后调用
	 */
	public void setOnCompletionListener(
			OnTakePhotographsCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	/**
	 * 拍照获取图片
	 */
	public void takePhotographs() {
		// A plain capture: no crop, and the temp file is read back instead of returned data.
		takePhotographs(false, false);

	}

	/**
	 * takePhotographs
	 */
	protected void takePhotographs(boolean isImageCrop, boolean returnData) {
		// 临时文件名称设定
		if (this.tempFileName == null) {
			// The name is fixed and reused across calls; with an empty cache root the path is just
			// the separator followed by temp.jpg.
			this.tempFileName = new File(getCacheRoot() + FileUtils.Separator()
					+ "temp.jpg");
		}
		// 定时文件是否存在，如果存在，先删除
		if (this.tempFileName.exists()) {
			// The old copy is deleted so the later existence check in innerAfterTakePhotographs
			// reflects only this capture.
			this.tempFileName.delete();
		}
		// Both flags are stored before launching, because the result handler reads them when the
		// camera returns.
		this.returnData = returnData;
		this.isImageCrop = isImageCrop;
		//启动拍照
		if (currentActivity != null) {
			// Without an activity nothing is launched, and no result will ever arrive.
			PhotoActivity.open(currentActivity, this.tempFileName.getAbsolutePath());
		}

	}

	/**
	 * 从图库获取图片
	 */
	public void openImageAlbum() {

		openImageAlbum(false, false);
	}

	/**
	 * openImageAlbum
	 */
	protected void openImageAlbum(boolean isImageCrop, boolean returnData) {
		this.returnData = returnData;
		this.isImageCrop = isImageCrop;
		// 临时文件名称设定
		if (this.tempFileName == null) {
			this.tempFileName = new File(getCacheRoot() + FileUtils.Separator()
					+ "temp.jpg");
		}
		// 定时文件是否存在，如果存在，先删除
		if (this.tempFileName.exists()) {
			this.tempFileName.delete();
		}

		if (currentActivity != null) {
			Intent intent = null;
			// 打开文件系统中存储的图片
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			currentActivity.startActivityForResult(intent,
					CAPTURE_IMAGE_OPEN_ALBUM_REQUEST_CODE);
		}

	}

	// ----------------------------有剪切拍照---------------------------------------------------------------------

	/**
	 * 拍照并进行裁剪
	 * 
	 * @param outputX
	 *            宽度
	 * @param outputY
	 *            高度
	 */
	public void takePhotographs(int outputX, int outputY) {
		takePhotographs(outputX, outputY, false);
	}

	/**
	 * 从图库中获取并进行裁剪
	 * 
	 * @param outputX
	 * @param outputY
	 */
	public void openImageAlbum(int outputX, int outputY) {
		openImageAlbum(outputX, outputY, false);

	}

	/**
	 * 拍照并进行裁剪
	 * 
	 * @param outputX
	 *            宽度
	 * @param outputY
	 *            高度
	 * @param returnData
	 *            从返回的 Intent 中取得 Bitmap，若为 false，则会保持本地 temp.jpg
	 */
	public void takePhotographs(int outputX, int outputY, boolean returnData) {
		// The crop size is stored here and used only when the capture result arrives and starts
		// the crop.
		this.outputX = outputX;
		this.outputY = outputY;
		takePhotographs(true, returnData);

	}

	/**
	 * 从图库中获取并进行裁剪
	 * 
	 * @param outputX
	 * @param outputY
	 * @param returnData
	 *            从返回的 Intent 中取得 Bitmap，若为 false，则会保持本地 temp.jpg
	 */
	public void openImageAlbum(int outputX, int outputY, boolean returnData) {
		this.outputX = outputX;
		this.outputY = outputY;
		openImageAlbum(true, returnData);
	}

	// ----------------------------------------------------------------------------------------------------------------------

	public void setAspect(int aspectX, int aspectY) {
		// Sent as the crop's aspectX and aspectY; the default is 1:1.
		this.aspectX = aspectX;
		this.aspectY = aspectY;
	}

	/**
	 * 图片裁剪
	 * 
	 * @param fileapth
	 * @param outputX
	 * @param outputY
	 */
	protected void openImageCrop(String fileapth, int outputX, int outputY) {

		try {
			Uri imageUri = Uri.fromFile(new File(fileapth));

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);

			// The output Uri is the input file, so the crop overwrites temp.jpg in place.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			// This decides whether the crop result is read from the Intent's data extra or
			// reloaded from temp.jpg.
			intent.putExtra("return-data", returnData);
			currentActivity.startActivityForResult(intent,
					CAPTURE_IMAGE_CROP_REQUEST_CODE);
		} catch (Exception e) {
			LoggerUtils.Console("openImageCrop", e.getMessage());
		}
	}

	/**
	 * @param option
	 *            the option to set
	 */
	public void setOption(Option option) {
		this.option = option;
	}

	// --------------------------------------------------------------------------------------------------

	@Override
	public void onhandleActivityResultforCamera(int requestCode, int resultCode, Intent data) {

		try {
			String fullPath = null;
			boolean isTakePhoto = false;
			// A cancelled or failed step reports no photo.
			if (resultCode != Activity.RESULT_OK) {
				return;
			}

			switch (requestCode) {
			case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
				// With no temp file, fullPath stays null and nothing is delivered.
				if (this.tempFileName != null) {
					fullPath = this.tempFileName.getPath();
					if (this.isImageCrop) {
						openImageCrop(fullPath, this.outputX, this.outputY);
						// The flag is cleared so the next capture or album result is not sent to
						// crop again; the crop result arrives under its own code.
						this.isImageCrop = false;
						return;
					} else {
						isTakePhoto = true;
					}
				}
				break;
			case CAPTURE_IMAGE_OPEN_ALBUM_REQUEST_CODE:
				// A null path from getImagePath makes new File throw; the outer catch prints it
				// and nothing is delivered.
				fullPath = getImagePath(data);
				// Copy
				FileUtils.copyFile(new File(fullPath), this.tempFileName);
				fullPath = this.tempFileName.getPath();
				if (this.isImageCrop) {
					openImageCrop(fullPath, this.outputX, this.outputY);
					this.isImageCrop = false;
					return;
				} else {
					// false makes FILE output record the temp path directly instead of copying it
					// to the media directory.
					isTakePhoto = false;
				}
				break;
			case CAPTURE_IMAGE_CROP_REQUEST_CODE:
				Bitmap photo = null;
				// The Bitmap comes from the Intent's data extra, or from the file the crop wrote
				// when returnData is false.
				if (returnData) {
					// 这里的data是方法参数中的Intent data;
					// 从返回的 Intent 中取得 Bitmap
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							photo = extras.getParcelable("data");
						}
					}
				} else {
					fullPath = this.tempFileName.getPath();
					try {
						photo = MediaStore.Images.Media.getBitmap(
								currentActivity.getContentResolver(),
								Uri.fromFile(new File(fullPath)));
					} catch (Exception e) {
						LoggerUtils.Console("CAPTURE_IMAGE_CROP_REQUEST_CODE",
								e.getMessage());
					}
				}
				if (photo != null) {
					// The crop is saved over temp.jpg in the cache root; only a successful save
					// sets isTakePhoto, so FILE output then copies it to the media directory.
					if (storePhotoInSD(photo, this.tempFileName.getName(),
							this.cacheRoot, this.option.jpgQuality, true)) {
						fullPath = this.tempFileName.getPath();
						isTakePhoto = true;
					}
					// This bitmap is recycled here; BITMAP output decodes the file again.
					destoryBimap(photo);
				}
				break;
			}

			LoggerUtils.Console(requestCode + " fullPath", fullPath);
			// A null or empty path, for example a crop that returned no image, ends without a
			// callback.
			if (!StringUtils.isNullorEmptyString(fullPath)) {
				try {
					// Bitmap 的处理
					switch (option.output) {
					case FILE:
						innerAfterTakePhotographs(isTakePhoto, fullPath);
						break;
					case BITMAP:
						// Compress decodes through BitmapUtils.getBitmap with option.resolution,
						// otherwise the file is decoded at full size.
						if (option.Compress) {
							innerAfterTakePhotographs(BitmapUtils.getBitmap(
									fullPath, option.resolution));
						} else {
							innerAfterTakePhotographs(BitmapFactory
									.decodeFile(fullPath));
						}
						break;
					}
				} catch (BaseException ex) {
					// A BaseException from delivery is printed, and the listener is not called.
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 获取照片的对外标识名
	 * 
	 * @return
	 */
	public String getImageFullName() {
		return this.fullPath;
	}

	/**
	 * 获取照片的对外标识名
	 * 
	 * @return
	 */
	public String getImageName() {
		return this.mediaFile;
	}

	/**
	 * 返回从 Intent 取得照片路径
	 * 
	 * @param data
	 * @return
	 */
	protected String getImagePath(Intent data) {
		String pth = null;
		if (data != null) {
			Uri originalUri = data.getData(); // 获得图片的uri
			// The DATA column holds the file path behind the content Uri.
			String[] proj = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor cursor = currentActivity.managedQuery(originalUri, proj,
					null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					pth = cursor.getString(column_index);
					int i = pth.lastIndexOf("/");
					// The name after the last slash becomes mediaFile, so later output keeps it.
					// For example, /sdcard/DCIM/a.jpg gives i = 12 and mediaFile a.jpg; a slash at
					// index 0 or 1, or at the end, sets no name.
					if (i > 1 && i + 1 < pth.length()) {
						this.mediaFile = pth.substring(i + 1);
					}
				}
				// managedQuery cursors are tied to the activity; this closes one explicitly only
				// below API 14.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
			}
		}
		return pth;
	}

	/**
	 * 获得临时的照片文件
	 * 
	 * @return
	 */
	public File getTempImage() {
		return this.tempFileName;
	}

	/**
	 * 拍照完成后的内部处理
	 * 
	 * @param isTakePhoto
	 * @param fullPath
	 * @throws BaseException
	 */
	protected void innerAfterTakePhotographs(boolean isTakePhoto, String fullPath)
			throws BaseException {

		// 照相成功
		if (isTakePhoto) {
			// 照片文件判断
			if (!this.tempFileName.exists()) {
				throw new BaseException("照片保存失败");
			}
			// 照片对应对外名称的节点处理
			if (!StringUtils.isNullorEmptyString(this.mediaFile)) {
				// A set mediaFile, for example from an album pick or setMediaFile, names the
				// output; otherwise FileUtils.getFileName supplies a .jpg name.
				this.fullPath = FileUtils.combine(getMediaPath(), mediaFile);
			} else {
				this.fullPath = FileUtils.combine(getMediaPath(),
						FileUtils.getFileName("", ".jpg"));
			}
			// Copy一份
			FileUtils.copyFile(this.tempFileName, new File(this.fullPath));
		} else {
			if (!FileUtils.exists(fullPath)) {
				throw new BaseException("照片载入失败");
			}
			// The path is stored as given, with no copy made.
			this.fullPath = fullPath;
		}
		if (onCompletionListener != null) {
			onCompletionListener.onCompletion(this);
		}
	}

	/**
	 * 拍照完成后的内部处理
	 * 
	 * @param photo
	 * @throws BaseException
	 */
	protected void innerAfterTakePhotographs(Bitmap photo)
			throws BaseException {

		// The image is saved into the media directory under mediaFile at option.jpgQuality; a null
		// bitmap or a failed save throws instead of calling the listener.
		if (photo != null
				&& storePhotoInSD(photo, mediaFile, getMediaPath(),
						option.jpgQuality)) {

			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(this, photo);
			}
			// The bitmap is recycled after the listener returns, so a listener that needs it later
			// must copy it first.
			destoryBimap(photo);
		} else {
			throw new BaseException("照片保存发生错误");
		}

	}

	// ----------------------------------------------------------------------------------------------------

	public static void destoryBimap(Bitmap mBaseBitmap) {
		// The isRecycled check lets the method be called more than once on the same bitmap.
		if (mBaseBitmap != null && !mBaseBitmap.isRecycled()) {
			mBaseBitmap.recycle();
		}
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * 保存照片到SD卡
	 * 
	 * @param bitmap
	 *            照片数据
	 * @param defaultFileName
	 *            默认名称
	 * @param basePath
	 *            保存目录
	 * @param jpgQuality
	 *            1-100 图片质量
	 * @return 成功返回true 失败则返回false
	 */
	public static boolean storePhotoInSD(Bitmap bitmap, String defaultFileName,
			String basePath, int jpgQuality) {

		// Delegates to the four-argument BitmapUtils.storePhotoInSD, which is given no override
		// flag.
		return BitmapUtils.storePhotoInSD(bitmap, defaultFileName, basePath,
				jpgQuality);
	}

	/**
	 * 保存照片到SD卡
	 * 
	 * @param bitmap
	 *            照片数据
	 * @param fileName
	 *            文件名称
	 * @param basePath
	 *            保存目录
	 * @param jpgQuality
	 *            1-100 图片质量
	 * @param override
	 *            同名文件的处理标记
	 * @return 成功返回true 失败则返回false
	 */

	public static boolean storePhotoInSD(Bitmap bitmap, String fileName,
			String basePath, int jpgQuality, boolean override) {

		return BitmapUtils.storePhotoInSD(bitmap, fileName, basePath,
				jpgQuality, override);
	}

}
