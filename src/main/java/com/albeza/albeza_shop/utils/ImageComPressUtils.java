/*
 * Shrinks a photo to fit within 1080×1920, applies its EXIF rotation and saves it as a JPEG at
 * quality 90, reading from either a file path or a content Uri. Both compressImage overloads
 * follow the same steps: read only the bounds, work out a target size that keeps the aspect ratio,
 * pick a sample size with calculateInSampleSize, decode, scale onto a canvas of the target size,
 * rotate, then save. Every path returns the output file's absolute path, including the early
 * returns after a failed decode or allocation, so the result does not show whether the file was
 * written.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.CloseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageComPressUtils {

	/**
	 * The file is read twice. The first pass, with inJustDecodeBounds set, fills only
	 * options.outWidth and outHeight and returns null, so bitmap is overwritten later.
	 */
	public static String compressImage(String filePath, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		float ratio = 0;
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		// Guards the division below: a zero height sets ratio to the width instead of dividing by
		// zero.
		if (outHeight == 0) {
			ratio = outWidth;
		} else
			ratio = outWidth / (float) outHeight;
		// Example: 3000x4000 has ratio 0.75, wider than 1080/1920 (0.5625), so it becomes 1080x1440.
		// 1000x4000 has ratio 0.25, so it becomes 480x1920.
		if (outHeight > 1920 || outWidth > 1080) {
			// A ratio below 1080/1920 means the image is taller than the box, so height is pinned
			// to 1920 and width is scaled by the same factor. Above that ratio, width is pinned to
			// 1080. Images already inside the box keep their size.
			if (ratio < 1080f / 1920f) {
				outWidth = (int) (1920 / (float) (outHeight) * outWidth);
				outHeight = 1920;
			} else if (ratio > 1080f / 1920f) {
				outHeight = (int) (1080 / (float) (outWidth) * (outHeight));
				outWidth = 1080;
			} else {
				outHeight = 1920;
				outWidth = 1080;
			}
		}
		// The sample size is measured against the target size, so the decoder shrinks the image
		// first and the matrix below scales the result to the exact target size.
		options.inSampleSize = calculateInSampleSize(options, outWidth,outHeight);
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];
		try {
			// An OutOfMemoryError here is caught and leaves bitmap null, so the null check returns
			// without writing the output file.
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return file.getAbsolutePath();
		}

		Bitmap dstBmp = null;
		try {
			dstBmp = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		}
		if (dstBmp == null) {
			return file.getAbsolutePath();
		}
		// After a full decode, options.outWidth and outHeight hold the decoded bitmap's size
		// rather than the file's, so these ratios map the sampled bitmap exactly onto dstBmp.
		float widthRatio = (float) outWidth / (float) (options.outWidth);
		float heightRatio = (float) outHeight / (float) (options.outHeight);
		float px = (float) outWidth / 2;
		float py = (float) outHeight / 2;
		Matrix matrix = new Matrix();
		matrix.setScale(widthRatio, heightRatio, px, py);
		Canvas canvas = new Canvas(dstBmp);
		canvas.setMatrix(matrix);
		// The bitmap is drawn centred on (px, py) and scaled about that same point, so it covers
		// dstBmp edge to edge. FILTER_BITMAP_FLAG smooths the resampling.
		canvas.drawBitmap(bitmap, px- bitmap.getWidth() / 2, py - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int exifOrt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			Log.d("EXIF", "Exif: " + exifOrt);
			// Only the 90, 180 and 270 orientations add a rotation. Any other value, including
			// mirrored ones and a missing tag, leaves m as identity, so the copy below is
			// unchanged.
			Matrix m = new Matrix();
			if (exifOrt == ExifInterface.ORIENTATION_ROTATE_90) {// 判定照片拍摄角度
				m.postRotate(90);
				
				Log.d("EXIF", "Exif: " + exifOrt);
			} else if (exifOrt == ExifInterface.ORIENTATION_ROTATE_180) {
				m.postRotate(180);
				Log.d("EXIF", "Exif: " + exifOrt);
			} else if (exifOrt == ExifInterface.ORIENTATION_ROTATE_270) {
				m.postRotate(270);
				Log.d("EXIF", "Exif: " + exifOrt);
			}
			// A 90 or 270 rotation swaps the output's width and height, so 1080×1440 becomes
			// 1440×1080. If reading EXIF throws IOException, the unrotated bitmap is saved.
			dstBmp = Bitmap.createBitmap(dstBmp, 0, 0, dstBmp.getWidth(), dstBmp.getHeight(), m, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			dstBmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
			outStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeIO(outStream);
		}
		return file.getAbsolutePath();
	}

	/**
	 * Works like the file-path overload but reads through the ContentResolver and opens the Uri
	 * separately for bounds, for pixels and for EXIF, closing each stream after use.
	 */
	public static String compressImage(Context context, Uri uri, File file) {
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		CloseUtils.closeIO(is);
		options.inJustDecodeBounds = false;
		float ratio = 0;
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		if (outHeight == 0) {
			ratio = outWidth;
		} else
			ratio = outWidth / (float) outHeight;
		if (outHeight > 1920 || outWidth > 1080) {
			if (ratio < 1080f / 1920f) {
				outWidth = (int) (1920 / (float) (outHeight) * outWidth);
				outHeight = 1920;
			} else if (ratio > 1080f / 1920f) {
				outHeight = (int) (1080 / (float) (outWidth) * (outHeight));
				outWidth = 1080;
			} else {
				outHeight = 1920;
				outWidth = 1080;
			}
		}
		options.inSampleSize = calculateInSampleSize(options, outWidth,outHeight);
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];
		// 读取尺寸时已消耗了流，需重新打开
		try {
			is = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			bitmap = BitmapFactory.decodeStream(is, null, options);
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		} finally {
			CloseUtils.closeIO(is);
		}
		if (bitmap == null) {
			return file.getAbsolutePath();
		}
		Bitmap dstBmp = null;
		try {
			dstBmp = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (dstBmp == null) {
			return file.getAbsolutePath();
		}
		float widthRatio = (float) outWidth / (float) (options.outWidth);
		float heightRatio = (float) outHeight / (float) (options.outHeight);
		float px = (float) outWidth / 2;
		float py = (float) outHeight / 2;
		Matrix matrix = new Matrix();
		matrix.setScale(widthRatio, heightRatio, px, py);
		Canvas canvas = new Canvas(dstBmp);
		canvas.setMatrix(matrix);
		canvas.drawBitmap(bitmap, px- bitmap.getWidth() / 2, py - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		// ExifInterface needs a fresh stream because the two earlier ones were read to the end and
		// closed.
		try {
			is = context.getContentResolver().openInputStream(uri);
			ExifInterface exif = new ExifInterface(is);
			int exifOrt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			Log.d("EXIF", "Exif: " + exifOrt);
			Matrix m = new Matrix();
			if (exifOrt == ExifInterface.ORIENTATION_ROTATE_90) {// 判定照片拍摄角度
				m.postRotate(90);

				Log.d("EXIF", "Exif: " + exifOrt);
			} else if (exifOrt == ExifInterface.ORIENTATION_ROTATE_180) {
				m.postRotate(180);
				Log.d("EXIF", "Exif: " + exifOrt);
			} else if (exifOrt == ExifInterface.ORIENTATION_ROTATE_270) {
				m.postRotate(270);
				Log.d("EXIF", "Exif: " + exifOrt);
			}
			dstBmp = Bitmap.createBitmap(dstBmp, 0, 0, dstBmp.getWidth(), dstBmp.getHeight(), m, true);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeIO(is);
		}

		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			dstBmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
			outStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeIO(outStream);
		}
		return file.getAbsolutePath();
	}

	/**
	 * Picks the sample size in two steps. First it takes the smaller of the two rounded side
	 * ratios, then raises it until the sampled pixel count is at most twice the requested area.
	 * Example: a 3000×4000 source with target 1080×1440 rounds 2.78 to 3 on both sides;
	 * 12,000,000/9 ≈ 1,333,333 is under the cap of 3,110,400, so 3 is returned. A source that
	 * already fits gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		float totalPixels = width * height; // 分子
		final float totalReqPixelsCap = reqWidth * reqHeight * 2; // 分母
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}
		return inSampleSize;
	}
	

}
