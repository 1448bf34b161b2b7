// Stand-in for MagicIndicator's IPagerIndicator (the library isn't served here): a view over the titles that follows
// the page position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset);

    void onPositionDataProvide(List<View> titleViews);
}
