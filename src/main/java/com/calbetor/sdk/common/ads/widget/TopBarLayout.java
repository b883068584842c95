/*
 * Controls a top bar over video playback: a remaining-time text, a reward text, a mute toggle and
 * a skip control. The host feeds setCountDownText with the playback position and total time. In
 * return, the texts update, the skip control appears at the right moment, and the bar's widgets
 * hide when no time is left. A random choice at creation picks one of two skip styles: a
 * five-second CountdownView whose click skips only after it finishes, or a close icon shown after
 * a play-time threshold. showViewState sets the initial visibility and whether skipping is
 * allowed, and clicks reach the host through TopBarListener.
 */
package com.calbetor.sdk.common.ads.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.sdk.ads.CountdownView;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class TopBarLayout extends FrameLayout implements CountdownView.CountdownListener {

    private Context context;
    /**
     * Holds the value the next mute-icon click will apply; setMute stores the inverse of what it
     * applies, so each tap toggles, and the first tap mutes.
     */
    private boolean mute = true;
    /**
     * Set once the skip timing has been handled, so later progress calls pass over that block.
     */
    private AtomicBoolean showCloseView = new AtomicBoolean(false);
    private AtomicBoolean isStart = new AtomicBoolean(false);
    /**
     * Becomes true only in endNew, when the CountdownView finishes; until then, clicks on it are
     * ignored.
     */
    private AtomicBoolean isCanClick = new AtomicBoolean(false);

    private TopBarListener listener;
    private ImageView ivMute;
    private TextView tvCountDown;
    private ImageView ivClose;
    private CountdownView countdownView;
    private boolean isSkip;
    /**
     * Selects the skip style; initView chooses it at random.
     */
    private boolean isNew = false;
    private TextView rewardText;

    public void setListener(TopBarListener listener) {
        this.listener = listener;
    }

    public interface TopBarListener {
        void topBarSkipVideo();

        void setMute(boolean mute);
    }

    public TopBarLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        int layoutId = Utils.getId(ResourceLookup.topBarLayout, "layout");
        // Inflated with a null parent, so the layout params on the XML root are not applied;
        // addView gives it the default FrameLayout params.
        addView(LayoutInflater.from(context).inflate(layoutId, null));
        ivMute = Utils.getViewById(this, Utils.getId(ResourceLookup.ViewIds.muteImage, "id"), ImageView.class);
        ivMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMute(mute);
            }
        });
        tvCountDown = Utils.getViewById(this, Utils.getId(ResourceLookup.ViewIds.countDownText, "id"), TextView.class);
        countdownView = Utils.getViewById(this, Utils.getId(ResourceLookup.ViewIds.countdownView, "id"), CountdownView.class);
        countdownView.setCountdownListener(this);
        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown style skips only after its countdown has ended.
                if (listener != null && isCanClick.get()) {
                    listener.topBarSkipVideo();
                }
            }
        });

        rewardText = Utils.getViewById(this, Utils.getId(ResourceLookup.ViewIds.rewardText, "id"), TextView.class);
        ivClose = Utils.getViewById(this, Utils.getId(ResourceLookup.ViewIds.closeImage, "id"), ImageView.class);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon skips with no timing check; it is hidden until the skip logic
                // reveals it.
                if (listener != null) {
                    listener.topBarSkipVideo();
                }
            }
        });
        rewardText.setText("奖励将于0秒后发放");
        tvCountDown.setText("0s");
        // nextBoolean picks the countdown style or the close-icon style with even odds.
        isNew = new Random().nextBoolean();
    }

    public void setMute(boolean mute) {
        this.mute = !mute;
        int muteId;
        // The drawable matches the state just applied: jm_mute when muting, jm_unmute otherwise.
        if (mute) {
            muteId = Utils.getId("jm_mute", "drawable");
        } else {
            muteId = Utils.getId("jm_unmute", "drawable");
        }
        ivMute.setImageResource(muteId);
        if (listener != null) {
            listener.setMute(mute);
        }
    }

    /**
     * 倒计时
     */
    @SuppressLint("SetTextI18n")
    public void setCountDownText(long position, long totalTime) {
        // secondsLeft is the seconds remaining, found as (totalTime - position) / 1000, where
        // position is the elapsed playback time in milliseconds. For example, 30000 total and 12000
        // elapsed gives 18.
        long secondsLeft = (totalTime - position) / 1000;
        // At 150 or more seconds the texts keep their previous values; for example, 200000 ms left
        // gives 200 and changes nothing.
        if (secondsLeft < 150) {
            tvCountDown.setText(secondsLeft + "s");
            rewardText.setText("奖励将于" + secondsLeft + "秒后发放");
        }

        // Runs only when skipping is allowed and the skip control has not been handled yet.
        if (isSkip && !showCloseView.get()) {
            if (isNew) {
                if (!isStart.get()) {
                    // In the countdown style, a video longer than five whole seconds starts the
                    // five-second CountdownView on the first progress call, while a shorter video
                    // gets the close icon at once. In both cases showCloseView is then set, so
                    // this runs once.
                    if (totalTime / 1000 > 5) {
                        countdownView.setVisibility(View.VISIBLE);
                        countdownView.setCountDownTime(5);
                        countdownView.start();
                        isStart.set(true);
                    } else {
                        ivClose.setVisibility(View.VISIBLE);
                    }
                    showCloseView.set(true);
                }
            } else {
                // In the close-icon style, longer videos show the icon once five whole seconds
                // have played; for example, position 5200 counts as 5.
                if (totalTime / 1000 > 5) {
                    if (position / 1000 >= 5) {
                        ivClose.setVisibility(View.VISIBLE);
                        showCloseView.set(true);
                    }
                } else {
                    // Short videos show the icon once half the whole seconds have played. With
                    // totalTime 4000 it appears at position 2000 (2*2 >= 4). With 5000 it appears
                    // at 3000, since 2*2 = 4 < 5 but 3*2 >= 5.
                    if ((int) ((position / 1000) * 2) >= (totalTime / 1000)) {
                        ivClose.setVisibility(View.VISIBLE);
                        showCloseView.set(true);
                    }
                }
            }
        }

        // Integer division makes secondsLeft 0 during the last second (for example, 800 ms left),
        // so the widgets hide then. The totalTime check keeps a zero total from hiding them.
        if (secondsLeft == 0 && totalTime > 0) {
            tvCountDown.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
            rewardText.setVisibility(View.GONE);
            ivMute.setVisibility(View.GONE);
        }
    }

    @Override
    public void startNew() {

    }

    @Override
    public void endNew() {
        // Unlocks the skip click on the CountdownView.
        isCanClick.set(true);
    }

    /**
     * 第一次设置显示
     */
    public void showViewState(boolean isShowTime, boolean isShowMute, boolean isSkip, boolean isShowReward) {
        // Read by setCountDownText, which shows a skip control only when this is true.
        this.isSkip = isSkip;
        LogUtil.d("isSkip:" + isSkip);
        try {
            tvCountDown.setVisibility(isShowTime ? View.VISIBLE : View.GONE);
            rewardText.setVisibility(isShowReward ? View.VISIBLE : View.GONE);
            // Both skip controls start hidden until setCountDownText or setShowCloseView reveals
            // one.
            ivClose.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
            ivMute.setVisibility(isShowMute ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public void setShowCloseView() {
        try {
            // This shows the skip control right away in whichever style isNew selects; a countdown
            // that never ran is started, so its end lets a click skip. It does not set
            // showCloseView, so later ticks can still run the timing logic.
            if (isNew) {
                countdownView.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);
                // getAndSet starts the countdown only if no earlier call has done so, so it never
                // restarts.
                if (!isStart.getAndSet(true)) {
                    countdownView.start();
                }
            } else {
                countdownView.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
