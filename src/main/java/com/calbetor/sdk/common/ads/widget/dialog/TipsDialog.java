package com.calbetor.sdk.common.ads.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialog (e.g. a download over mobile data): confirming calls the callback, cancelling
 * only closes the dialog.
 */
public class TipsDialog extends AlertDialog {

    public interface CallBack {
        void callback();
    }

    private CallBack callBack;

    public TipsDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        // Button labels are fixed strings here, not read from resources.
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before the callback runs, so the callback can open another dialog
                // without this one still showing.
                dismiss();
                // With no callback set, confirming only closes the dialog.
                if (callBack != null) {
                    callBack.callback();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    /**
     * Can be set any time before the click. The last one set is used.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
