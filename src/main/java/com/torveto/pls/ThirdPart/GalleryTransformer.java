/*
 * Styles ViewPager pages as a gallery: scale and alpha shrink linearly with distance from centre,
 * from 1 at position 0 to 0.5 at ±1.
 */
package com.torveto.pls.ThirdPart;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class GalleryTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View page, float position) {
        float scaleAmount = 0.5f;
        float scale = 1 - Math.abs(position) *scaleAmount;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(scale);
        // position :1~-1
        page.setPivotX(page.getWidth() * (1 - position - ((position > 0) ? 1 : -1)* 0.75f)*0.5f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Pages within 0.25 of centre get elevation 1, so they draw above their neighbours.
            page.setElevation((position > -0.25 && position < 0.25) ? 1 : 0);
        }
    }

}
