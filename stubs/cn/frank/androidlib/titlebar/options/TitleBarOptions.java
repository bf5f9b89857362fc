// Stand-in for the maker's helper library (cn.frank.androidlib): what the template's title bar shows.
package cn.frank.androidlib.titlebar.options;

public class TitleBarOptions {
    public String title;

    public TitleBarOptions(String title) {
        this.title = title;
    }
}
