/*
 * Shows a skip label with the remaining seconds and ticks it once per second through a Handler.
 * Callers set the listener and call setCountDownTime before start, because start and the end
 * message call the listener without a null check. Each tick lowers time and reschedules itself
 * until time reaches 0. It then posts an end message, which calls listener.end unless stop has
 * run. stop cancels pending messages and marks the view as skipped for good.
 */
package com.calbetor.sdk.common.ads.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calbetor.sdk.common.dynamic.util.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("AppCompatCustomView")
public class CountDownView extends TextView {

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static int MSG_END = 0;

    private static int MSG_RUNNING = 1;
    private int time;
    private String textStr = "跳过";
    private CountDownListener listener;
    /**
     * Once stop sets this, nothing clears it, so a later start still counts down but end is not
     * reported.
     */
    private AtomicBoolean isSkip = new AtomicBoolean(false);

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that creates the
     * view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_END) {
                setTextStr();
                if (!isSkip.get()) {
                    listener.end();
                }
                return true;
            } else if (msg.what == MSG_RUNNING) {
                // Trace with time 3: the ticks after 1 s and 2 s show 2s and 1s. The third tick
                // brings time to 0 and posts MSG_END, which shows 0s and then calls end.
                time--;
                if (time > 0) {
                    setTextStr();
                    handler.sendEmptyMessageDelayed(MSG_RUNNING, 1000);
                } else {
                    handler.sendEmptyMessage(MSG_END);
                }
                return true;
            }
            return false;
        }
    });

    public void setCountDownTime(int time) {
        this.time = time;
        setTextStr();
        // The background drawable is looked up by name at runtime.
        setBackgroundResource(Utils.getId("jm_count_down_bg", "drawable"));
    }

    @SuppressLint("SetTextI18n")
    public void setTextStr() {
        setText(textStr + " " + time + "s");
    }

    public void start() {
        // Removing pending ticks first keeps a repeated start from running two tick chains at
        // once; a pending end message is left in place.
        handler.removeMessages(MSG_RUNNING);
        handler.sendEmptyMessageDelayed(MSG_RUNNING, 1000);
        listener.start();
    }

    public void stop() {
        handler.removeMessages(MSG_END);
        handler.removeMessages(MSG_RUNNING);
        isSkip.set(true);
    }

    public interface CountDownListener {
        void start();

        void end();
    }


}
