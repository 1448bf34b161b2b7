// Stand-in for the Tencent raster map SDK's MapView: a plain grey view that draws no tiles; dragging it moves the centre
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;

public class MapView extends View {
    private final TencentMap map = new TencentMap();
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public TencentMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Web Mercator: 256 << zoom pixels round the world; the map moves with the finger
            double degrees = 360.0 / (256 << map.getZoom()) / getResources().getDisplayMetrics().density;
            LatLng c = map.getCenter();
            map.setCenter(new LatLng(c.getLatitude() + (event.getY() - downY) * degrees * Math.cos(Math.toRadians(c.getLatitude())),
                    c.getLongitude() - (event.getX() - downX) * degrees));
        }
        return true;
    }
}
