package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Dialog shell of the interstitial: an untitled, transparent dialog whose content is one
 * FrameLayout, the container the subclass fills.
 */
public class InterstitialBaseView extends DialogFragment {
    Context context;
    FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The hosting activity; it is null while the fragment is detached, and the container is
        // built from it.
        context = getActivity();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A window feature must be requested before the dialog's content is set, which is why
            // this runs in onCreateView.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // This bare FrameLayout is the whole dialog content; subclasses add their views to
        // container.
        container = new FrameLayout(context);
        return container;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
