// Plain stand-in for the bokecc (CC video) SDK (com.bokecc.sdk.mobile), which is not served: only what the app calls.
package com.bokecc.sdk.mobile.drm;

/**
 * Stand-in for the bokecc (CC video) SDK's local DRM relay, which is not served. The player
 * stand-in plays plain files and URLs, so nothing here is needed; the app only names the type.
 */
public class DRMServer {
}
