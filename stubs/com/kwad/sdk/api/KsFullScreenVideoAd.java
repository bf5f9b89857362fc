// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a loaded full-screen video ad. The stand-in
// never loads one; callers only hold it in a field.
package com.kwad.sdk.api;

public interface KsFullScreenVideoAd {
}
