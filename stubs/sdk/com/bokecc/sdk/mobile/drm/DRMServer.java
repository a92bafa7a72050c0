package com.bokecc.sdk.mobile.drm;

/**
 * Stand-in for the bokecc (CC video) SDK's local DRM relay, which is not served. The player
 * stand-in plays plain files and URLs, so nothing here is needed; the app only names the type.
 */
public class DRMServer {
}
