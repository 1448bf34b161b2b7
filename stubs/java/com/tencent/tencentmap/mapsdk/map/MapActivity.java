// Stand-in for the Tencent raster map SDK's MapActivity, the base of screens holding a MapView
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
