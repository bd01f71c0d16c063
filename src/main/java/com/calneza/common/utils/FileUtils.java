/*
 * Resolves working directories under external storage when it is mounted, or otherwise under a
 * data root, and builds timestamped file names. Also copies, moves and deletes files, and copies
 * asset trees out of the app package. getAbsolutePathFileDir records in a static flag whether
 * external storage was chosen, and isExternalStorage reports that flag later. setFileRoot replaces
 * the data root with an app-private directory, so it must run before paths are resolved for it to
 * take effect. Most methods are static synchronized and therefore serialise on the class; moveFile
 * is built on copyFile, and deleteFile recurses through directories.
 */
package com.calneza.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class FileUtils {
	/**
	 * Read once when the class loads, so later changes to the storage location are not picked up.
	 */
	protected static final String SD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Starts as the device data directory; setFileRoot overwrites it.
	 */
	protected static String DATA_ROOT = Environment.getDataDirectory()
			.getAbsolutePath();

	/**
	 * Shared formatter; getFileName uses it only inside class-synchronized methods.
	 */
	protected static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	public static void setFileRoot(Context contex) {
		// getDir creates the named app-private directory when it is missing, and its path becomes
		// the fallback root.
		File file = contex.getDir("", Context.MODE_PRIVATE);
		DATA_ROOT = file.getAbsolutePath();
	}

	public static final synchronized boolean checkExternalStorage() {
		return Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED);
	}

	public static final synchronized String getAbsolutePathFileDir(String fileDir) {
		return getAbsolutePathFileDir(fileDir, false);
	}

	/**
	 * Result of the most recent getAbsolutePathFileDir call; false until that method first runs.
	 */
	static boolean checkExternalStorage = false;

	public static boolean isExternalStorage() {
		return checkExternalStorage;
	}

	public static final synchronized String getAbsolutePathFileDir(
			String fileDir, boolean ifNoCreate) {
		// Re-checked on every call, so the chosen root can change between calls as storage is
		// mounted or removed.
		checkExternalStorage = checkExternalStorage();
		File f = new File(((checkExternalStorage) ? SD_ROOT : DATA_ROOT)
				+ File.separator + fileDir);
		// The directory is created only when ifNoCreate is true. The mkdirs result is ignored, and
		// the path is returned either way.
		if (ifNoCreate && !f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	public static final synchronized String getPathFileDir(String fileDir,
			boolean ifNoCreate) {
		File f = new File(fileDir);
		if (ifNoCreate && !f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	public static final synchronized String getPathFileDir(String fileDir) {
		return getPathFileDir(fileDir, false);
	}

	public static final synchronized String getFileName(String prefix,
			String endsuffix) {
		return getFileName(prefix, endsuffix, simpleDateFormat);
	}

	public static final synchronized String getFileName(String prefix,
			String endsuffix, SimpleDateFormat dateformat) {
		// Example: prefix "log_" and suffix ".txt" with the default formatter give "log_" +
		// yyyyMMddHHmmss + ".txt".
		return String.format("%s%s%s", prefix, dateformat.format(new Date()),
				endsuffix);
	}

	public static final synchronized String getFileName(String prefix,
			String endsuffix, String dateformat) {

		SimpleDateFormat sdf = new SimpleDateFormat(dateformat);

		return getFileName(prefix, endsuffix, sdf);
	}

	public static final synchronized String Separator() {
		return File.separator;
	}

	public static final synchronized String combine(String... path) {
		String s_return = "";
		for (String s : path) {
			// A separator is added before a segment only when the result so far is non-empty, so
			// ("a", "b") gives "a/b" and leading empty results add none.
			if (s_return.length() > 0) {
				s_return += Separator();
			}
			s_return += StringUtils.skipNullString(s);
		}
		return s_return;
	}

	public static final synchronized boolean exists(String file) {
		boolean result = false;
		try {
			File filedir = new File(file);
			result = filedir.exists();
		} catch (Exception e) {
		}
		return result;
	}

	public static final synchronized boolean isDirectory(String path) {
		boolean result = false;
		try {
			File dir = new File(path);
			if (dir.exists() && dir.isDirectory()) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static final synchronized void convertDirectory(String path) {
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			} else {
				// A regular file at the path is deleted through deleteFile before the directory is
				// created in its place.
				if (!dir.isDirectory()) {
					deleteFile(dir);
					dir.mkdirs();
				}
			}
		} catch (Exception e) {
			LoggerUtils.Console("convertDirectory", e.getMessage());
		}
	}

	public static final synchronized void deleteFile(String file) {
		if (!TextUtils.isEmpty(file)) {
			deleteFile(new File(file));
		}
	}

	/**
	 * delete file
	 * 
	 * @param file
	 */
	public static final synchronized void deleteFile(File file) {
		// A file is first renamed to its path plus the current milliseconds and then deleted under
		// that new name, or under its own name when the rename fails. Directories are emptied
		// recursively, but the directory entry itself stays.
		if (file.exists()) {
			if (file.isFile()) {
				String tmpPath = file.getAbsolutePath()
						+ System.currentTimeMillis();
				File tmp = new File(tmpPath);
				if (!file.renameTo(tmp))
					tmp = file;
				tmp.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				// listFiles can return null, for example when the directory cannot be read, so the
				// null check ends the loop.
				for (int i = 0; files != null && i < files.length; i++) {
					deleteFile(files[i]);
				}
			} else {
				file.delete();
			}
		}
	}

	public static final synchronized boolean moveFile(String fromFile,
			String toFile) {
		return moveFile(new File(fromFile), new File(toFile));
	}

	/**
	 * move file
	 * 
	 * @param fromFile
	 * @param toFile
	 * @return
	 */
	public static final synchronized boolean moveFile(File fromFile, File toFile) {
		boolean result = false;
		// Copies with rewrite false, so the move fails when the target exists. The result of
		// deleting the source is not checked, and true is returned once the copy succeeds.
		if (copyFile(fromFile, toFile, false)) {
			fromFile.delete();
			result = true;
		}
		return result;
	}

	public static final synchronized boolean copyFile(final String fromFile,
			final String toFile) {
		return copyFile(new File(fromFile), new File(toFile));
	}

	/**
	 * copy file
	 * 
	 * @param fromFile
	 * @param toFile
	 * @return
	 */
	public static final synchronized boolean copyFile(final File fromFile,
			final File toFile) {
		return copyFile(fromFile, toFile, true);
	}

	/**
	 * copy file
	 * 
	 * @param fromFile
	 * @param toFile
	 * @param rewrite
	 * @return
	 */
	public static final synchronized boolean copyFile(final File fromFile,
			final File toFile, final boolean rewrite) {
		// Returns false when the source is missing, is not a regular file or cannot be read, when
		// the target exists and rewrite is false, or when any I/O error occurs while copying.
		boolean result = false;
		if (fromFile.exists() && fromFile.isFile() && fromFile.canRead() && (rewrite || !toFile.exists())) {
			// 如果目标目录不存在则创建目录
			if (!toFile.getParentFile().exists()) {
				toFile.getParentFile().mkdirs();
			}
			// 如果目标文件存在并允许覆盖
			if (toFile.exists() && rewrite) {
				toFile.delete();
			}
			// Try-with-resources closes both streams even on error. read returns -1 at end of
			// stream, which ends the loop.
			try (FileInputStream fosfrom = new FileInputStream(fromFile);
					FileOutputStream fosto = new FileOutputStream(toFile)) {
				byte bt[] = new byte[1024];
				int c;
				while ((c = fosfrom.read(bt)) > 0) {
					fosto.write(bt, 0, c);
				}
				result = true;
			} catch (Exception e) {
				Log.e("readfile", e.getMessage());
			}
		}
		return result;
	}

	/**
	 * asset files to sd
	 * 
	 * @param oldPath
	 * @param newPath
	 */
	public static final synchronized void copyFilesFassets(Context context,
			String oldPath, String newPath) {
		try {
			// AssetManager.list returns an empty array for a plain file, so an empty result takes
			// the file branch. A missing path then fails in open, and the exception is printed.
			String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {// 如果是目录
				File file = new File(newPath);
				file.mkdirs();// 创建目录后递归复制其中内容
				for (String fileName : fileNames) {
					copyFilesFassets(context, oldPath + "/" + fileName,
							newPath + "/" + fileName);
				}
			} else {// 如果是文件
				InputStream is = context.getAssets().open(oldPath);
				FileOutputStream fos = new FileOutputStream(
						new File(newPath));
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
					fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
				}
				fos.flush();// 刷新缓冲区
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * copy a file from asset to the given output path
	 * 
	 * @param assetsName
	 * @param strOutFileName
	 * @throws IOException
	 */
	public static final synchronized void copyBigDataToSD(Context context,
			String assetsName, String strOutFileName) throws IOException {
		// The output file is created before the asset is opened. IOExceptions reach the caller
		// through the throws clause.
		OutputStream myOutput = new FileOutputStream(strOutFileName);

		InputStream myInput = context.getAssets().open(assetsName);

		if (myInput != null) {
			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
		}

		myOutput.flush();
		myInput.close();
		myOutput.close();
	}
}
