// Stand-in for the maker's helper library (cn.frank.androidlib): a tab title whose colour flips half-way through a page swipe.
package cn.frank.androidlib.widget.viewpagerindicator.ext;

import android.content.Context;

import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float fraction) {
        setTextColor(fraction >= 0.5f ? selectedColor : normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float fraction) {
        setTextColor(fraction >= 0.5f ? normalColor : selectedColor);
    }
}
