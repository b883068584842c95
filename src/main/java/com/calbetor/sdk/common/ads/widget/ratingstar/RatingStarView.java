package com.calbetor.sdk.common.ads.widget.ratingstar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Read-only five-star rating of an app, for the draw ad layout.
 */
public class RatingStarView extends RatingBar {

    public RatingStarView(Context context) {
        this(context, null);
    }

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        // Steps of 0.1 let a score like 4.3 show a partly filled star. Indicator mode ignores
        // touches.
        setStepSize(0.1f);
        setIsIndicator(true);
    }
}
