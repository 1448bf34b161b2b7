// Stand-in for hedgehog's RatingBar (the library isn't served here): a row of five stars; tapping star n sets n
// stars and calls onRatingChange(n).
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are ignored here, so there are always five text stars, unlike hedgehog's
     * RatingBar, which reads star count and images from them.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            final int count = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(20);
            star.setGravity(Gravity.CENTER);
            star.setOnClickListener(v -> {
                setStar(count);
                if (listener != null) listener.onRatingChange(count);
            });
            addView(star);
        }
        setStar(0);
    }

    public void setStar(float starCount) {
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(i < Math.round(starCount) ? Color.rgb(255, 165, 0) : Color.LTGRAY);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }
}
