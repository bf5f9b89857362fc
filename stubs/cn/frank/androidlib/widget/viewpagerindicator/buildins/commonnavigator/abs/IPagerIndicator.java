// Stand-in for the maker's helper library (cn.frank.androidlib): the mark under the tab titles that follows the pager.
package cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    /** Where each title sits, in the indicator's own coordinates, after every layout. */
    void setTitleBounds(List<Rect> bounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
