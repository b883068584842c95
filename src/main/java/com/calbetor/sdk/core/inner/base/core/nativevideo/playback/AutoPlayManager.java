package com.calbetor.sdk.core.inner.base.core.nativevideo.playback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Auto-play of the registered video views: while enabled, once a second on the main thread, the
 * shown view with the largest visible height is told to play, and each covered one to pause.
 * One video plays at a time.
 */
public final class AutoPlayManager {
    private static final long CHECK_INTERVAL = 1000;
    private static AutoPlayManager instance;

    public boolean autoPlayEnabled;
    private final Map<Integer, PlaybackCallback> listeners = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkPlayback();
        }
    };

    public static synchronized AutoPlayManager getInstance() {
        if (instance == null) {
            instance = new AutoPlayManager();
        }
        return instance;
    }

    public synchronized void addListener(PlaybackCallback callback, int id) {
        // A second add with the same id replaces the earlier view.
        listeners.put(id, callback);
    }

    public synchronized void removeListenerById(int id) {
        listeners.remove(id);
    }

    public synchronized void removeListener(PlaybackCallback callback) {
        // Removes one entry holding this callback, if any.
        listeners.values().remove(callback);
    }

    /**
     * Restarts the checks; needed after the list empties or auto-play is turned off, since either
     * stops them.
     */
    public void startPlayback() {
        handler.removeCallbacks(check);
        handler.post(check);
    }

    private void checkPlayback() {
        if (!autoPlayEnabled) {
            return;
        }
        ArrayList<PlaybackCallback> callbacks;
        synchronized (this) {
            // Copies under the lock so the views run without it and may add or remove themselves
            // meanwhile.
            callbacks = new ArrayList<>(listeners.values());
        }
        PlaybackCallback best = null;
        for (PlaybackCallback callback : callbacks) {
            if (!callback.isShow()) {
                callback.play(Boolean.FALSE);
            } else if (best == null || callback.getShowHeight() > best.getShowHeight()) {
                best = callback;
            }
        }
        if (best != null) {
            // Called on every check, so the view must handle being told to play while already
            // playing.
            best.play(Boolean.TRUE);
        }
        if (!callbacks.isEmpty()) {
            // An empty list stops the loop until startPlayback is called again.
            handler.postDelayed(check, CHECK_INTERVAL);
        }
    }
}
