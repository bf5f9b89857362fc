// Stand-in for the maker's helper library (cn.frank.androidlib): the lazy-loading fragment template.
// It inflates the child layout, binds it with ButterKnife, calls initData, and calls lazyLoad each
// time the fragment is shown once its view exists (isInit, isVisible); isLoad is the child's own flag.
package cn.frank.androidlib.mvp.baseView.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public abstract class AbsTemplateTitleBarFragment extends Fragment {
    protected Context mContext;
    protected ArrayList<Disposable> mSubscriptions = new ArrayList<>();
    protected boolean isInit;
    protected boolean isVisible;
    protected boolean isLoad;
    private Unbinder mUnbinder;
    private ProgressDialog mLoadDialog;

    protected abstract int getChildViewLayoutRes();

    protected abstract void lazyLoad();

    protected void initData(Bundle savedInstanceState) {
    }

    /** The view a presenter would attach to; screens without a presenter return null. */
    protected IView getIView() {
        return null;
    }

    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getChildViewLayoutRes(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
        isInit = true;
        isVisible = getUserVisibleHint() && !isHidden();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (!hidden) {
            lazyLoad();
        }
    }

    public void showLoadDialog() {
        if (mLoadDialog == null && mContext != null) {
            mLoadDialog = new ProgressDialog(mContext);
            mLoadDialog.setMessage("加载中...");
        }
        if (mLoadDialog != null) {
            mLoadDialog.show();
        }
    }

    public void hideLoadDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoadDialog();
        for (Disposable disposable : mSubscriptions) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mSubscriptions.clear();
        isInit = false;
        isLoad = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }
}
