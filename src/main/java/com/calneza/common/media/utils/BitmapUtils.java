/*
 * Reads a photo's EXIF orientation as an angle, rotates a bitmap by an angle such as that one,
 * writes a bitmap to a folder as a JPEG file, and loads an image file shrunk by a power-of-two
 * sample size so that it fits a pixel limit. The methods share no state, and each can be called on
 * its own.
 */
package com.calneza.common.media.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo helpers for the camera: EXIF rotation, JPEG storage and sampled decoding.
 */
public class BitmapUtils {

	/**
	 * 读取照片的旋转角度（EXIF）
	 * 
	 * @param path
	 * @return 0, 90, 180 或 270
	 */
	public static int readPictureDegree(String path) {
		// The angle stays 0 when the file can't be read, or when the tag is missing, normal or any
		// value other than the three rotations below.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			LoggerUtils.Console("readPictureDegree", e.getMessage());
		}
		return degree;
	}

	/**
	 * 按角度旋转图片
	 * 
	 * @param bitmap
	 * @param degrees
	 * @return 旋转后的新图片
	 */
	public static Bitmap rotateToDegrees(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// With the matrix, createBitmap returns a new bitmap sized to the rotated bounds, so a
		// 640x480 bitmap at 90 degrees comes back as 480x640; the filter flag smooths the result,
		// and the input bitmap is left as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存照片到SD卡，同名文件被覆盖
	 * 
	 * @param defaultFileName
	 *            为空时以时间生成 .jpg 名称
	 */
	public static boolean storePhotoInSD(Bitmap bitmap, String defaultFileName,
			String basePath, int jpgQuality) {
		return storePhotoInSD(bitmap, defaultFileName, basePath, jpgQuality,
				true);
	}

	/**
	 * 保存照片到SD卡（JPEG）
	 * 
	 * @param fileName
	 *            为空时以时间生成 .jpg 名称
	 * @param override
	 *            false 时同名文件已存在则不保存
	 * @return 成功返回true 失败则返回false
	 */
	public static boolean storePhotoInSD(Bitmap bitmap, String fileName,
			String basePath, int jpgQuality, boolean override) {
		// A null or empty name is replaced by a generated name ending in ".jpg".
		if (StringUtils.isNullorEmptyString(fileName)) {
			fileName = FileUtils.getFileName("", ".jpg");
		}
		FileUtils.convertDirectory(basePath);
		File file = new File(basePath, fileName);
		// When override is false, an existing file is kept and false is returned; when it is true,
		// FileOutputStream truncates the file and writes it again.
		if (file.exists() && !override) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// jpgQuality is the 0 to 100 quality that Bitmap.compress takes, and the result is
			// compress's own success flag.
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG,
					jpgQuality, out);
			out.close();
			return result;
		} catch (IOException e) {
			LoggerUtils.Console("storePhotoInSD", e.getMessage());
			return false;
		}
	}

	/**
	 * 按最大像素数缩小采样后载入图片
	 * 
	 * @param path
	 * @param maxPixels
	 *            宽×高的上限，如 640 * 480
	 */
	public static Bitmap getBitmap(String path, int maxPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the bounds into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// sample doubles until width*height/sample² fits maxPixels, with long math so that large
		// images can't overflow; 2592x1944 (5,038,848 px) against 640*480 = 307,200 tries 2 →
		// 1,259,712 and 4 → 314,928, and stops at 8 → 78,732.
		int sample = 1;
		while ((long) options.outWidth * options.outHeight
				/ ((long) sample * sample) > maxPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
