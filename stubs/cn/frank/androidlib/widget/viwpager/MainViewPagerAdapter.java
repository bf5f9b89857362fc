// Stand-in for the maker's helper library (cn.frank.androidlib): a FragmentPagerAdapter over the caller's live fragment list.
package cn.frank.androidlib.widget.viwpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    /** The pages keep setUserVisibleHint, which the lazy-loading fragment template listens to. */
    @SuppressWarnings("deprecation")
    public MainViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
