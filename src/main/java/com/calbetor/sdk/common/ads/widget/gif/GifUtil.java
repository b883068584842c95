package com.calbetor.sdk.common.ads.widget.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Sorts image bytes for a GifView: a GIF is left to the view to play, anything else is decoded.
 */
public class GifUtil {

    /**
     * @return null for GIF bytes (play them with {@link GifView#setGifImage}), else the decoded image,
     * sampled down to the view's size when the view is laid out
     */
    public static Bitmap adapterData(GifView gifView, byte[] data) {
        // Null data also returns null, the same as GIF bytes.
        if (data == null || isGif(data)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Before layout the view's size is 0, so the image is decoded at full size.
        if (gifView != null && gifView.getWidth() > 0 && gifView.getHeight() > 0) {
            // Doubles the sample while the image, halved once more, still covers the view both
            // ways. For example, a 1000x800 image in a 200x150 view: 500x400 and 250x200 still
            // cover it, 125x100 does not, so the sample is 4.
            while (options.outWidth / (sample * 2) >= gifView.getWidth()
                    && options.outHeight / (sample * 2) >= gifView.getHeight()) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static boolean isGif(byte[] data) {
        // Matches the "GIF8" start shared by GIF87a and GIF89a.
        return data.length >= 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8';
    }
}
