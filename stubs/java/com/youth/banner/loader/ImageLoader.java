// Stand-in for youth Banner's ImageLoader (the library isn't served here): the loader class a banner user extends.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
