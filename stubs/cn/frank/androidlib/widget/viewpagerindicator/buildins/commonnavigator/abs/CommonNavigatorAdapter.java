// Stand-in for the maker's helper library (cn.frank.androidlib): supplies the navigator's titles and indicator.
package cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
