// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk): a loaded feed ad. The stand-in
// never loads one.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public interface TTFeedAd {

    void render();

    void setExpressRenderListener(ExpressRenderListener listener);

    View getAdView();

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    interface ExpressRenderListener {
        void onRenderSuccess(View view, float width, float height, boolean isExpress);
    }
}
