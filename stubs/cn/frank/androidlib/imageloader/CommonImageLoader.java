// Stand-in for the maker's helper library (cn.frank.androidlib): image loading handed on to Glide.
package cn.frank.androidlib.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class CommonImageLoader {
    private static final CommonImageLoader instance = new CommonImageLoader();

    public static CommonImageLoader getInstance() {
        return instance;
    }

    public Request load(String url) {
        return new Request(url);
    }

    /** One load: the url, the images shown while loading and on failure, then the target. */
    public static class Request {
        private final String url;
        private int errorRes;
        private int placeholderRes;

        Request(String url) {
            this.url = url;
        }

        public Request error(int resId) {
            errorRes = resId;
            return this;
        }

        public Request placeholder(int resId) {
            placeholderRes = resId;
            return this;
        }

        public void into(ImageView view) {
            Glide.with(view).load(url).error(errorRes).placeholder(placeholderRes).into(view);
        }
    }
}
