package com.nortaro.koalapass.tabs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code under Robolectric (the default shadows keep the
 * tab indicators out of the TabWidget, which the main screen reads).
 * Named in src/test/resources/robolectric.properties for every test.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
