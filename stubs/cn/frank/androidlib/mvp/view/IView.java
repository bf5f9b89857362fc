// Stand-in for the maker's helper library (cn.frank.androidlib): the view side of a presenter.
package cn.frank.androidlib.mvp.view;

public interface IView {
}
