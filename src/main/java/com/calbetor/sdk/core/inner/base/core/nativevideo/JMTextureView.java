package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.content.Context;
import android.view.TextureView;

/**
 * The surface a video is drawn on. It sizes itself to the video as
 * JMVideoAbstract.VIDEO_IMAGE_DISPLAY_TYPE says: fit inside, fill the parent, fill and crop, or
 * the video's own size.
 */
public class JMTextureView extends TextureView {
    public int videoWidth;
    public int videoHeight;

    public JMTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A view turned by 90 or 270 degrees lays its width along the parent's height, so the two
        // specs swap before sizing.
        int rotation = (int) getRotation();
        if (rotation == 90 || rotation == 270) {
            int spec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = spec;
        }
        // With an exact or bounded spec these give the spec's size; only an unspecified spec falls
        // back to the video's size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        int type = JMVideoAbstract.VIDEO_IMAGE_DISPLAY_TYPE;
        if (videoWidth > 0 && videoHeight > 0 && type != JMVideoAbstract.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT) {
            if (type == JMVideoAbstract.VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL) {
                width = videoWidth;
                height = videoHeight;
            } else {
                // Compares aspect ratios by cross-multiplying in long, so large sizes cannot
                // overflow. Example: box 1080x1920, video 1920x1080 gives 1920*1920 > 1080*1080,
                // so the video is wider.
                boolean videoWider = (long) videoWidth * height > (long) width * videoHeight;
                // Fitting shrinks the side the video is short on; cropping grows the other one.
                if (videoWider == (type == JMVideoAbstract.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)) {
                    // For the example, fitting gives height 1080*1080/1920 = 607; any other type
                    // than fit or original keeps the height and widens instead to 1920*1920/1080 =
                    // 3413.
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
