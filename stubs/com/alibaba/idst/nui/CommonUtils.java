// Stand-in for the Alibaba speech SDK (com.alibaba.idst.nui): the engine's workspace folder; there are no model files to copy.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "nui").getAbsolutePath();
    }

    /** Makes the workspace folder; true when it exists afterwards. */
    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }
}
