/*
 * Turns share material into byte arrays: a download read fully into memory through
 * DataUtil.readAll, or a bitmap encoded as PNG.
 */
package com.norvavel.tomnews.tool;

import android.graphics.Bitmap;

import com.norvavel.tomnews.grid.bean.CommonException;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class WeiXinUtil {
	/** The bytes at url (a share thumbnail). */
	public static byte[] getHtmlByteArray(String url) throws CommonException {
		try {
			// Any exception, from a bad URL or from I/O, becomes a CommonException naming the URL.
			return DataUtil.readAll(new URL(url).openStream());
		} catch (Exception e) {
			throw new CommonException("download failed: " + url, e);
		}
	}

	/** The bitmap as PNG bytes, recycled afterwards when needRecycle. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress has written the bytes, and the caller must not use
			// bmp afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
