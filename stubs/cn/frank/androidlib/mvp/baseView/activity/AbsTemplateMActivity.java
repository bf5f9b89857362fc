// Stand-in for the maker's helper library (cn.frank.androidlib): the screen template of the main
// screens, whose initView takes no state.
package cn.frank.androidlib.mvp.baseView.activity;

import android.os.Bundle;

public abstract class AbsTemplateMActivity extends AbsTemplateActivity {

    protected abstract void initView();

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }
}
