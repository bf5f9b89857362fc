// Stand-in for the maker's helper library (cn.frank.androidlib): a presenter that holds its view.
package cn.frank.androidlib.mvp.presenter;

import cn.frank.androidlib.mvp.view.IView;

public abstract class AbsBasePresenter<V extends IView> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
