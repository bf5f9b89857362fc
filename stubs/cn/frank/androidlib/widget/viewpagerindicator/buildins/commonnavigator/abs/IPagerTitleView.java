// Stand-in for the maker's helper library (cn.frank.androidlib): a tab title the navigator tells about selection and scrolling.
package cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The pager is scrolling towards this title; fraction goes from 0 to 1. */
    void onEnter(int index, int totalCount, float fraction);

    /** The pager is scrolling away from this title; fraction goes from 0 to 1. */
    void onLeave(int index, int totalCount, float fraction);
}
