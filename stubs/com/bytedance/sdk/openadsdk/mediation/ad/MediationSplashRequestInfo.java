// Stand-in for the CSJ/Pangle mediation (com.bytedance.sdk.openadsdk.mediation.ad): the fallback
// network's splash ids. Callers subclass it anonymously.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationSplashRequestInfo {

    public MediationSplashRequestInfo(String adnName, String adnSlotId, String appId, String appKey) {
    }
}
