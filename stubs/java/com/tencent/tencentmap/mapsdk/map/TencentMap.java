// Stand-in for the Tencent raster map SDK's TencentMap: keeps the centre and zoom, tells the listener when the centre moves
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;

public class TencentMap {
    private LatLng center = new LatLng(39.9087, 116.3975); // until the first setCenter: Beijing
    private int zoom = 11;
    private OnMapCameraChangeListener listener;

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    int getZoom() {
        return zoom;
    }

    LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng latLng) {
        if (latLng == null || (latLng.getLatitude() == center.getLatitude() && latLng.getLongitude() == center.getLongitude())) {
            return;
        }
        center = latLng;
        if (listener != null) {
            CameraPosition position = new CameraPosition(center);
            listener.onCameraChange(position);
            listener.onCameraChangeFinish(position);
        }
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        this.listener = listener;
    }
}
