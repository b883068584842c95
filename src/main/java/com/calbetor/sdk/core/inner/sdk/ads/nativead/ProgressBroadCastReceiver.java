/*
 * Relays progress broadcasts to a ProgressListener, choosing the callback from a string extra
 * under the key "ACTION" rather than from the intent's own action. Every callback receives the id
 * extra, and only onProgress also gets the progress value. The url extra is read only for logging.
 */
package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;

public class ProgressBroadCastReceiver extends BroadcastReceiver {


    /**
     * May be null; broadcasts are then still parsed and logged, but no callback runs.
     */
    private ProgressListener listener ;
    public ProgressBroadCastReceiver(ProgressListener listener){
        this.listener =listener;
    }
    public static final String ACTION = "ACTION";
    public static final String ID = "id";
    public static final String URL = "url";
    /**
     * These four values are expected in the ACTION extra, not as the intent's action.
     */
    public static final String ACTION_RECEIVER_START = "com.calbetor.joomoblibrary.Intent.receiver.start";
    public static final String ACTION_RECEIVER_PROGRESS = "com.calbetor.joomoblibrary.Intent.receiver.progress";
    public static final String ACTION_RECEIVER_PAUSE = "com.calbetor.joomoblibrary.Intent.receiver.pause";
    public static final String ACTION_RECEIVER_COMPLETE = "com.calbetor.joomoblibrary.Intent.receiver.complete";
    public static final String PROGRESS = "PROGRESS";

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent!=null) {
                try{
                    String id = intent.getStringExtra(ID);
                    String url=intent.getStringExtra(URL);
                    // A missing PROGRESS extra reads as 0.
                    int progress = intent.getIntExtra(PROGRESS, 0);
                    String action = intent.getStringExtra(ACTION);
                    LogUtil.d("action:" + action + "--id:" + id+"--progress:"+progress+"--url:"+url);

                    if (!StringUtil.isEmpty(action)) {
                        // A non-empty action that matches none of the four constants triggers no
                        // callback.
                        switch (action) {
                            case ACTION_RECEIVER_COMPLETE:
                                if(listener!=null){
                                    listener.onComplete(id);
                                }
                                break;
                            case ACTION_RECEIVER_PAUSE:
                                if(listener!=null){
                                    listener.onPause(id);
                                }
                                break;
                            case ACTION_RECEIVER_PROGRESS:
                                if(listener!=null){
                                    listener.onProgress(id,progress);
                                }
                                break;
                            case ACTION_RECEIVER_START:
                                if(listener!=null){
                                    listener.onStart(id);
                                }
                                break;
                        }
                    } else {
                        LogUtil.d("action null");
                    }
                }catch (Exception e){
                    // Exceptions from reading extras or from the listener are only logged, not
                    // rethrown.
                    LogUtil.e(e.toString());
                }
        }

    }

    /**
     * Each method receives the id extra, which is null when the sender left it out.
     */
    public interface ProgressListener {
        void onStart(String id);

        void onProgress(String id, int progress);

        void onPause(String id);

        void onComplete(String id);
    }
}
