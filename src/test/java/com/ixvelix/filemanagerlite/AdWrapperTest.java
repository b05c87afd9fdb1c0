/*
 * Robolectric tests of AdWrapper. It is built on a parent layout and set up through init with a
 * context, an ad kind, an ad unit id and a placement value, and loadAd adds its ad view to the
 * parent. The placement is read as a Gravity for a LinearLayout parent and as a RelativeLayout
 * rule verb for a RelativeLayout parent. For BANNER_NATIVE_AD, setBannerIfNativeNotLoaded supplies
 * a banner id to fall back on; the outcome depends on screen size and on how the native load ends,
 * so the tests read the parent's children after Host.idle.
 */
package com.ixvelix.filemanagerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** AdWrapper places a banner or a native ad in its parent. */
@RunWith(RobolectricTestRunner.class)
public class AdWrapperTest {
    /**
     * The Robolectric application context, shared by the ad views made in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bannerGoesIntoLinearAndRelativeParents() {
        LinearLayout linear = new LinearLayout(context);
        new AdWrapper(linear).init(context, AdWrapper.BANNER_AD, "banner", Gravity.BOTTOM).loadAd();
        assertTrue(linear.getChildAt(0) instanceof AdView);
        assertEquals(Gravity.BOTTOM, ((LinearLayout.LayoutParams) linear.getChildAt(0).getLayoutParams()).gravity);

        RelativeLayout relative = new RelativeLayout(context);
        // ALIGN_PARENT_BOTTOM is passed as the placement and has to appear as a TRUE rule on the
        // child's RelativeLayout params.
        new AdWrapper(relative).init(context, AdWrapper.BANNER_AD, "banner", RelativeLayout.ALIGN_PARENT_BOTTOM).loadAd();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative.getChildAt(0).getLayoutParams();
        assertTrue(relative.getChildAt(0) instanceof AdView);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void smallScreenGetsABannerForANativeAd() {
        LinearLayout parent = new LinearLayout(context);
        // On the default test screen a native request ends with a banner; the last child is read
        // so that the check holds however many views come before it.
        new AdWrapper(parent).init(context, AdWrapper.BANNER_NATIVE_AD, "native", -1)
                .setBannerIfNativeNotLoaded("banner").loadAd();
        Host.idle();

        View last = parent.getChildAt(parent.getChildCount() - 1);
        assertTrue(last instanceof AdView);
        // adUnitId is read by reflection from the AdView and must be the banner id, not the native
        // one.
        assertEquals("banner", ReflectionHelpers.getField(last, "adUnitId"));
    }

    @Test
    @Config(qualifiers = "w400dp-h900dp")
    public void failedNativeAdFallsBackToBannerOnlyWhenABannerIdIsSet() {
        LinearLayout withBanner = new LinearLayout(context);
        new AdWrapper(withBanner).init(context, AdWrapper.BANNER_NATIVE_AD, "native", -1)
                .setBannerIfNativeNotLoaded("banner").loadAd();
        LinearLayout without = new LinearLayout(context);
        new AdWrapper(without).init(context, AdWrapper.BANNER_NATIVE_AD, "native", -1).loadAd();
        Host.idle();

        // With a banner id, the native view at index 0 is hidden and a banner follows at index 1;
        // without one, the native view stays as the only, visible child.
        assertEquals(View.GONE, withBanner.getChildAt(0).getVisibility());
        assertTrue(withBanner.getChildAt(1) instanceof AdView);
        assertEquals(1, without.getChildCount());
        assertTrue(without.getChildAt(0) instanceof NativeExpressAdView);
        assertEquals(View.VISIBLE, without.getChildAt(0).getVisibility());
    }
}
