/*
 * Decodes a drawable resource or an asset image into a Bitmap and produces recolored copies. The
 * static methods `handle` and `handleRGB` each work the same way: they decode the source into a
 * temporary handler, read every pixel into an int array, and swap the RGB of pixels matching a
 * calibration color for a target color. They then build a new ARGB_8888 bitmap from the rewritten
 * array and recycle the decoded original through `free`. `handleRGB` also keeps its results in a
 * process-wide LRU cache shared by all callers.
 */
package com.common.lib.navigation;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将图片中指定颜色的像素替换为目标颜色<br/>
 * 
 */
public class BitmapRGBHandler {

	/**
	 * Set by the constructors and set to null by `free` after recycling, so any later call to
	 * `getPixel` or `setScaleSize` on a freed handler fails.
	 */
	public Bitmap mBitmap;

	public BitmapRGBHandler(Context context, int resourceId) {
		mBitmap = BitmapFactory.decodeResource(context.getResources(),
				resourceId);
	}

	/**
	 * The asset stream is closed before scaling. The decoded bitmap is then replaced by a scaled
	 * copy; for example, 100x50 with scales 2.0 and 0.5 gives 200x25.
	 */
	public BitmapRGBHandler(Context context, String fileName, float widthScale,
			float heightScale) throws IOException {
		AssetManager assetManager = context.getAssets();
		InputStream is = assetManager.open(fileName);
		mBitmap = BitmapFactory.decodeStream(is);
		is.close();
		mBitmap = setScaleSize(mBitmap, widthScale, heightScale);

	}

	/**
	 * These return 0 when nothing was decoded, so the pixel arrays in `handle` and `handleRGB`
	 * come out empty rather than the call failing here.
	 */
	public int getWidth() {
		return mBitmap != null ? mBitmap.getWidth() : 0;
	}

	public int getHeight() {
		return mBitmap != null ? mBitmap.getHeight() : 0;
	}

	/**
	 * 读取整张图片的像素到pixels中
	 */
	public int[] getPixel(int[] pixels, int offset, int stride) {
		// The `offset` and `stride` arguments are not used: this always copies the whole bitmap
		// row by row with stride equal to the width. The caller must pass an array of at least
		// width*height entries.
		mBitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(),
				getHeight());
		return pixels;
	}

	public Bitmap CreateImage(int[] pix, int screenWidth, int height) {
		// The pixel array is read as rows of `screenWidth` entries, so its length must be at least
		// `screenWidth*height`.
		Bitmap tempBitmap = Bitmap.createBitmap(pix, screenWidth, height,
				Bitmap.Config.ARGB_8888);
		return tempBitmap;

	}

	/**
	 *放大缩小图片
	 * */
	private Bitmap setScaleSize(Bitmap bitmap, float width, float height) {
		Matrix matrix = new Matrix();
		matrix.postScale(width, height); 
		// The source rectangle comes from `getWidth()`/`getHeight()` of `mBitmap`, so this only
		// covers the whole image while `bitmap` is the same object as `mBitmap`, as it is in the
		// asset constructor.
		return Bitmap.createBitmap(bitmap, 0, 0, getWidth(), getHeight(), matrix, true);
	}

	//缓存换颜色后的图片
	public static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			1024 * 1024 * 2);

	/**
	 * Returns null if decoding or bitmap creation throws, since the exception is only printed.
	 * Matching compares RGB only, so alpha is ignored: with calibColor 0xffffff, a pixel
	 * 0x80ffffff keeps alpha 0x80 and takes the target's RGB.
	 */
	public static Bitmap handle(Context context, int sourceResId,
			int calibColor, int targetColor) {
		Bitmap newImage = null;

		int ca_r = (calibColor & 0x00ff0000) >> 16;
		int ca_g = (calibColor & 0x0000ff00) >> 8;
		int ca_b = (calibColor & 0x000000ff) >> 0;

		int ta_r = (targetColor & 0x00ff0000) >> 16;
		int ta_g = (targetColor & 0x0000ff00) >> 8;
		int ta_b = (targetColor & 0x000000ff) >> 0;

		try {
			BitmapRGBHandler bitmapR = new BitmapRGBHandler(context, sourceResId);
			int[] pixel = new int[bitmapR.getWidth() * bitmapR.getHeight()];
			int[] newPixel = new int[bitmapR.getWidth() * bitmapR.getHeight()];
			pixel = bitmapR.getPixel(pixel, 0, 0);
			for (int i = 0; i < bitmapR.getHeight(); i++) {
				for (int j = 0; j < bitmapR.getWidth(); j++) {
					// A pixel whose whole ARGB value is 0 stays 0. Every other pixel keeps its own
					// alpha byte.
					if (pixel[i * bitmapR.getWidth() + j] != 0) {
						int alpha = pixel[i * bitmapR.getWidth() + j]
								& 0xff000000;
						int red = (pixel[i * bitmapR.getWidth() + j] & 0x00ff0000) >> 16;
						int green = (pixel[i * bitmapR.getWidth() + j] & 0x0000ff00) >> 8;
						int blue = (pixel[i * bitmapR.getWidth() + j] & 0x000000ff) >> 0;
						if (red == ca_r && green == ca_g && blue == ca_b) {
							red = ta_r;
							green = ta_g;
							blue = ta_b;
							newPixel[i * bitmapR.getWidth() + j] = alpha
									| (red << 16) | (green << 8) | blue;
						} else {
							newPixel[i * bitmapR.getWidth() + j] = alpha
									| (red << 16) | (green << 8) | blue;
						}

					} else {
						newPixel[i * bitmapR.getWidth() + j] = 0;
					}
				}

			}
			newImage = bitmapR.CreateImage(newPixel, bitmapR.getWidth(),
					bitmapR.getHeight());
			free(bitmapR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newImage;
	}

	/**
	 * 保留透明度
	 * */
	public static Bitmap handleRGB(Context context, int sourceResId,
			int calibColor, int targetColor, int transparentColor) {
		// The cache key is only the resource id and the target color, so a cached bitmap is
		// returned as is for any `calibColor` or `transparentColor` passed with that pair.
		String key = sourceResId + "_" + targetColor;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			return bitmap;
		}

		Bitmap newImage = null;

		int ca_r = (calibColor & 0x00ff0000) >> 16;
		int ca_g = (calibColor & 0x0000ff00) >> 8;
		int ca_b = (calibColor & 0x000000ff) >> 0;

		int ta_r = (targetColor & 0x00ff0000) >> 16;
		int ta_g = (targetColor & 0x0000ff00) >> 8;
		int ta_b = (targetColor & 0x000000ff) >> 0;

		try {
			BitmapRGBHandler bitmapR = new BitmapRGBHandler(context, sourceResId);
			int[] pixel = new int[bitmapR.getWidth() * bitmapR.getHeight()];
			int[] newPixel = new int[bitmapR.getWidth() * bitmapR.getHeight()];
			pixel = bitmapR.getPixel(pixel, 0, 0);
			for (int i = 0; i < bitmapR.getHeight(); i++) {
				for (int j = 0; j < bitmapR.getWidth(); j++) {
					if (pixel[i * bitmapR.getWidth() + j] != 0) {
						// `transparentColor` is used as a bit mask on the whole pixel, not just on
						// the alpha byte. Any RGB bits it contains also carry the source pixel's
						// own color bits into the ORed result.
						int alpha = pixel[i * bitmapR.getWidth() + j]
								& transparentColor;
						int red = (pixel[i * bitmapR.getWidth() + j] & 0x00ff0000) >> 16;

						int green = (pixel[i * bitmapR.getWidth() + j] & 0x0000ff00) >> 8;
						int blue = (pixel[i * bitmapR.getWidth() + j] & 0x000000ff) >> 0;
						if (red == ca_r && green == ca_g && blue == ca_b) {
							red = ta_r;
							green = ta_g;
							blue = ta_b;
							newPixel[i * bitmapR.getWidth() + j] = alpha
									| (red << 16) | (green << 8) | blue;
						} else {
							newPixel[i * bitmapR.getWidth() + j] = alpha
									| (red << 16) | (green << 8) | blue;
						}

					} else {
						newPixel[i * bitmapR.getWidth() + j] = pixel[i
								* bitmapR.getWidth() + j];
					}
				}

			}
			newImage = bitmapR.CreateImage(newPixel, bitmapR.getWidth(),
					bitmapR.getHeight());
			free(bitmapR);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null results are not cached, so a failed decode is retried on the next call.
		if (newImage != null) {
			cache.put(key, newImage);
		}

		return newImage;
	}

	/**
	 * Recycles the handler's bitmap if it is still live and then drops the reference. Exceptions
	 * are printed and not rethrown.
	 */
	public static void free(BitmapRGBHandler testday) {
		try {
			if (testday.mBitmap != null) {
				if (!testday.mBitmap.isRecycled()) {
					testday.mBitmap.recycle();

					if (testday.mBitmap.isRecycled()) {
						testday.mBitmap = null;
					}
				} else {
					testday.mBitmap = null;
				}
			} else {
				testday.mBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
