// Stand-in for the maker's helper library (cn.frank.androidlib): JSON through Gson.
package cn.frank.androidlib.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }
}
