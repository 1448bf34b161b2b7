/*
 * Keeps a tab strip in step with a ViewPager. setTitleList builds one equal-width TextView per
 * title, setViewPager registers this view as a page listener, and scroll callbacks update position
 * and offset, which onDraw uses to place a 2 dp underline. onPageSelected recolours the titles,
 * and tapping a title sets the pager's current item. The setters can be called in either order,
 * because new titles are coloured from the current position.
 */
package com.torveto.pls.ThirdPart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab strip over a ViewPager: one title per page ("title\nsubtitle"), an underline that follows
 * the pager, and a tap on a title turns to its page.
 */
public class KSIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * The first colour is for the selected title and the underline; the second is for every other
     * title.
     */
    private static final int COLOR_SELECTED = 0xFFFF9300;
    private static final int COLOR_NORMAL = 0xFF24252A;

    private ViewPager viewPager;
    private final Paint paint = new Paint();
    private int linePadding;
    /**
     * position is the page the underline starts from, and offset is the fraction (0 to 1) moved
     * toward the next page, as reported while scrolling.
     */
    private int position;
    private float offset;

    public KSIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips its own onDraw by default; this turns drawing on so the underline
        // appears.
        setWillNotDraw(false);
        paint.setColor(COLOR_SELECTED);
    }

    public void setTitleList(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            final int page = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) viewPager.setCurrentItem(page);
                }
            });
            // Zero width with weight 1 splits the strip width evenly among the titles.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Follows the pager; it may still be without an adapter. */
    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        // Called directly so the title colours and underline match the given page even when the
        // pager reports no page change.
        onPageSelected(position);
    }

    /** Inset of the underline on each side of its tab, in dp. */
    public void setStyleLinePadding(int dp) {
        // Converts dp to pixels for the screen density; for example, 10 dp at density 3 gives 30
        // px.
        linePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page reported here is the one at the left edge, so position + offset
        // moves smoothly from one tab to the next.
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) return;
        // For example, 3 tabs on 900 px give w = 300. On page 1, halfway to page 2, the line runs
        // from 450 + linePadding to 750 − linePadding.
        float w = getWidth() / (float) getChildCount();
        float left = (position + offset) * w + linePadding;
        // The underline is 2 dp high and sits flush with the bottom edge.
        float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        canvas.drawRect(left, getHeight() - h, left + w - 2 * linePadding, getHeight(), paint);
    }
}
