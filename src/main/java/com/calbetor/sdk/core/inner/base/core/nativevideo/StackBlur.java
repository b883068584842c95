/*
 * Blurs a bitmap in place with a stack blur of radius 20 and returns the same bitmap. A horizontal
 * pass over each row writes the blurred channels into separate r, g and b arrays, and a vertical
 * pass over each column reads them and writes the final pixels back, keeping each pixel's alpha.
 * Both passes keep a weighted window sum and, at each step, drop the leaving half and add the
 * entering pixel, so the work per pixel does not grow with the radius. Any exception is printed
 * and the bitmap is still returned, unchanged if the failure came before setPixels.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.graphics.Bitmap;

/**
 * Stack blur with a radius of 20, applied in place to the given bitmap.
 */
public final class StackBlur {

    public static Bitmap blur(Bitmap bitmap) {

        try {
            int radius = 20;

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            int[] currentPixels = new int[w * h];
            bitmap.getPixels(currentPixels, 0, w, 0, 0, w, h);

            int wm = w - 1;
            int hm = h - 1;
            int wh = w * h;
            // The window holds 41 entries: 20 on each side plus the centre.
            int div = radius + radius + 1;

            int r[] = new int[wh];
            int g[] = new int[wh];
            int b[] = new int[wh];

            int p;
            int[] vmin = new int[Math.max(w, h)];

            // divsum becomes 21 squared, 441, which is the total of the triangle weights 1, 2, …,
            // 21, …, 2, 1. dv[i] = i / 441 turns a weighted sum into an average. The largest
            // possible sum, 255 × 441 = 112455, stays below the table size of 112896.
            int divsum = (div + 1) >> 1;
            divsum *= divsum;
            final int[] dv = new int[256 * divsum];
            for (int i = 0; i < 256 * divsum; i++)
                dv[i] = (i / divsum);

            // A ring buffer of the 41 RGB entries currently in the window; stackpointer marks the
            // centre.
            int[][] stack = new int[div][3];

            int stackpointer;
            int stackstart;
            int[] sautline;

            int rsum, gsum, bsum;
            int routsum, goutsum, boutsum;
            int rinsum, ginsum, binsum;

            int yw = 0;
            int yi = 0;
            for (int y = 0; y < h; y++) {
                rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;

                // Priming: positions left of the row clamp to column 0, and the right edge clamps
                // to the last column. Weight rbs is 21 at the centre and 1 at ±20. Entries right
                // of centre go into the in sums, while the centre and entries to its left go into
                // the out sums.
                for (int i = -radius; i <= radius; i++) {
                    p = currentPixels[yi + Math.min(wm, Math.max(i, 0))];

                    sautline = stack[i + radius];
                    sautline[0] = (p & 0xff0000) >> 16;
                    sautline[1] = (p & 0x00ff00) >> 8;
                    sautline[2] = (p & 0x0000ff);

                    int rbs = radius + 1 - Math.abs(i);
                    rsum += sautline[0] * rbs;
                    gsum += sautline[1] * rbs;
                    bsum += sautline[2] * rbs;
                    if (i > 0) {
                        rinsum += sautline[0];
                        ginsum += sautline[1];
                        binsum += sautline[2];
                    } else {
                        routsum += sautline[0];
                        goutsum += sautline[1];
                        boutsum += sautline[2];
                    }
                }
                stackpointer = radius;

                for (int x = 0; x < w; x++) {

                    // Each step first writes the average, then subtracts the out sums. It then
                    // swaps the oldest stack entry for the pixel radius + 1 ahead and moves the
                    // new centre's channels from the in sums to the out sums.
                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];

                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;

                    stackstart = stackpointer - radius + div;
                    sautline = stack[stackstart % div];

                    routsum -= sautline[0];
                    goutsum -= sautline[1];
                    boutsum -= sautline[2];

                    // The clamped lookahead column depends only on x, so it is computed on the
                    // first row and reused for every row.
                    if (y == 0)
                        vmin[x] = Math.min(x + radius + 1, wm);

                    p = currentPixels[yw + vmin[x]];

                    sautline[0] = (p & 0xff0000) >> 16;
                    sautline[1] = (p & 0x00ff00) >> 8;
                    sautline[2] = (p & 0x0000ff);

                    rinsum += sautline[0];
                    ginsum += sautline[1];
                    binsum += sautline[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    stackpointer = (stackpointer + 1) % div;
                    sautline = stack[(stackpointer) % div];

                    routsum += sautline[0];
                    goutsum += sautline[1];
                    boutsum += sautline[2];

                    rinsum -= sautline[0];
                    ginsum -= sautline[1];
                    binsum -= sautline[2];

                    yi++;
                }
                yw += w;
            }

            for (int x = 0; x < w; x++) {
                rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
                // yp starts 20 rows above the column, and Math.max clamps those positions to row
                // 0.
                int yp = -radius * w;

                for (int i = -radius; i <= radius; i++) {
                    yi = Math.max(0, yp) + x;

                    sautline = stack[i + radius];

                    sautline[0] = r[yi];
                    sautline[1] = g[yi];
                    sautline[2] = b[yi];

                    int rbs = radius + 1 - Math.abs(i);

                    rsum += r[yi] * rbs;
                    gsum += g[yi] * rbs;
                    bsum += b[yi] * rbs;

                    if (i > 0) {
                        rinsum += sautline[0];
                        ginsum += sautline[1];
                        binsum += sautline[2];
                    } else {
                        routsum += sautline[0];
                        goutsum += sautline[1];
                        boutsum += sautline[2];
                    }

                    // yp advances only while i < hm, which clamps the bottom edge. For h = 5, hm
                    // is 4; yp grows from -20w over i = -20 to 3, reaching 4w, the last row, and
                    // then stays there.
                    if (i < hm)
                        yp += w;
                }
                yi = x;
                stackpointer = radius;
                for (int y = 0; y < h; y++) {
                    // The original alpha byte is kept, and only the RGB bytes are replaced.
                    currentPixels[yi] = (currentPixels[yi] & 0xff000000)
                            | (dv[rsum] << 16) | (dv[gsum] << 8)
                            | dv[bsum];

                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;

                    stackstart = stackpointer - radius + div;
                    sautline = stack[stackstart % div];

                    routsum -= sautline[0];
                    goutsum -= sautline[1];
                    boutsum -= sautline[2];

                    // vmin[y] here holds a pixel offset (row × w), computed on the first column
                    // and reused for the others.
                    if (x == 0)
                        vmin[y] = Math.min(y + radius + 1, hm) * w;

                    p = x + vmin[y];

                    sautline[0] = r[p];
                    sautline[1] = g[p];
                    sautline[2] = b[p];

                    rinsum += sautline[0];
                    ginsum += sautline[1];
                    binsum += sautline[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    stackpointer = (stackpointer + 1) % div;
                    // stackpointer is already reduced modulo div on the previous line, so it
                    // indexes the stack directly.
                    sautline = stack[(stackpointer)];

                    routsum += sautline[0];
                    goutsum += sautline[1];
                    boutsum += sautline[2];

                    rinsum -= sautline[0];
                    ginsum -= sautline[1];
                    binsum -= sautline[2];

                    yi += w;
                }
            }
            // setPixels needs a mutable bitmap; on an immutable one Android throws
            // IllegalStateException, which the catch prints.
            bitmap.setPixels(currentPixels, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
