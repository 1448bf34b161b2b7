// Stand-in for MagicIndicator's LinePagerIndicator (the library isn't served here): a line at the bottom under the
// current title, moving with the page; mode 0 spans the title, mode 1 the title's text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<View> titles = new ArrayList<>();
    private int mode, position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used here, while LinePagerIndicator blends between the colours
        // of neighbouring pages as they scroll.
        paint.setColor(colors[0]);
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    private float width(View v) {
        // Any mode other than 1, including LinePagerIndicator's exact-width mode 2, spans the
        // whole title here.
        return mode == 1 && v instanceof TextView ? ((TextView) v).getPaint().measureText(((TextView) v).getText().toString()) : v.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position >= titles.size()) return;
        View a = titles.get(position), b = titles.get(Math.min(position + 1, titles.size() - 1));
        float centre = (a.getLeft() + a.getRight()) / 2f + ((b.getLeft() + b.getRight()) / 2f - (a.getLeft() + a.getRight()) / 2f) * offset;
        float w = width(a) + (width(b) - width(a)) * offset, h = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(centre - w / 2, getHeight() - h, centre + w / 2, getHeight(), paint);
    }
}
