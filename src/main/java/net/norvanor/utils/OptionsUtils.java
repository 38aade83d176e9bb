/*
 * Builds Universal Image Loader display options for avatar-style images. A default avatar drawable
 * shows while loading, for an empty URI and on failure. Loaded bitmaps are cached in memory and on
 * disk and decoded as RGB_565.
 */
package net.norvanor.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.norvanor.R;

public class OptionsUtils {

	/**
	 * round is the corner radius given to RoundedBitmapDisplayer, and each call builds a new
	 * options object.
	 */
	public static DisplayImageOptions getSimpleOptions(int round) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ico_default_avatar)
				.showImageForEmptyUri(R.drawable.ico_default_avatar)
				.showImageOnFail(R.drawable.ico_default_avatar)
				
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new RoundedBitmapDisplayer(round))
				.resetViewBeforeLoading(true).build();
		return options;
	}
}
