package com.calbetor.sdk.common.ads;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container that holds an ad's views and remembers the last touch down, up and move points.
 */
public class JMView extends FrameLayout {

    /**
     * Slots 0-1 hold the last down point, 2-3 the last up point and 4-5 the last move point, in
     * view coordinates. All are 0 until the first touch.
     */
    private final float[] touchEventInfo = new float[6];

    public JMView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Points are recorded before dispatching, so they are already current when a child handles
        // the same event.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchEventInfo[0] = ev.getX();
                touchEventInfo[1] = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchEventInfo[2] = ev.getX();
                touchEventInfo[3] = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchEventInfo[4] = ev.getX();
                touchEventInfo[5] = ev.getY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return downX, downY, upX, upY, moveX, moveY
     */
    public float[] getTouchEventInfo() {
        // Returns a copy, so callers cannot change the recorded points.
        return touchEventInfo.clone();
    }

    public void release() {
        // Removes only the children. The recorded touch points stay.
        removeAllViews();
    }
}
