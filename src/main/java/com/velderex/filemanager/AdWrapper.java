/*
 * Places an AdMob banner or native express ad inside a given LinearLayout or RelativeLayout and
 * loads it, and also loads and shows one interstitial ad shared by the whole app. A caller builds
 * an instance on the parent layout and calls init to pick the ad type, unit and position, which
 * creates and attaches the view. The caller can then name a fallback banner unit and calls loadAd.
 * A native ad switches itself to a banner on short screens, or after failing to load when a
 * fallback unit is set. Test settings and the interstitial are static, so setTest affects every
 * later request from any instance.
 */
package com.velderex.filemanager;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import org.jetbrains.annotations.NotNull;

public class AdWrapper {

    /**
     * Ad type codes passed to init; only BANNER_AD and BANNER_NATIVE_AD are acted on by setAd and
     * loadAd.
     */
    public static final int BANNER_NATIVE_AD = 1001;
    public static final int VIDEO_ADD = 1002;
    public static final int BANNER_AD = 1003;
    public static final int INTERSTITIAL_ADD = 1004;

    private ViewGroup adParentView;

    /**
     * Set only by setTest and never cleared, so every request after that call goes out in test
     * mode.
     */
    private static boolean IS_TESTING = false;
    private static String testingDeviceId = "-1";
    private static String testNativeAdId = "-1";
    /**
     * Single static interstitial: each loadInterstitialAd replaces it, and showInterstitialAd uses
     * whichever was created last.
     */
    private static InterstitialAd interstitialAd;

    private AdView bannerAdView;
    private NativeExpressAdView nativeAdView;

    /**
     * Fallback banner unit; empty means no fallback, so a failed native ad stays failed and a
     * short screen's banner keeps the native unit id.
     */
    private String banner_id = "";
    private int adViewPosition = -1; // gravity or layout rule for the ad view, -1 for none
    private int adType = -1;
    private String adId = "1";


    /**
     * Set on each banner or native view; it reads adType when the callback fires, so after a
     * switch it reports the new type.
     */
    private class AdsListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int errorCode) {

            // With a banner unit set, the native view is hidden but stays in the layout. adType
            // becomes BANNER_AD so setAd adds a new banner view, and loadAd requests it with the
            // banner unit. A failing banner takes no branch here, so the switch happens at most
            // once.
            if (adType == BANNER_NATIVE_AD) {
                Log.e("Native Ad", "Not Loaded Error Code = " + errorCode);
                if (!banner_id.isEmpty()) {
                    adId = banner_id;
                    adType = BANNER_AD;
                    nativeAdView.setVisibility(android.view.View.GONE);
                    AdWrapper.this.setAd();
                    AdWrapper.this.loadAd();
                }
            }
        }

        @Override
        public void onAdLoaded() {
            if (adType == BANNER_AD)
                Log.e("Ad Load", " " + "Banner" + " " + " Loaded");
            if (adType == BANNER_NATIVE_AD)
                Log.e("Ad Load", " " + "Native" + " " + " Loaded");
        }
    }

    public static void loadInterstitialAd(@NotNull Context mContext, @NotNull String id) {
        AdRequest request;

        // Test mode tags the request with the stored test device; the interstitial keeps the given
        // unit id, unlike the native ad, which swaps to testNativeAdId.
        if (IS_TESTING)
            request = new AdRequest
                    .Builder()
                    .addTestDevice(testingDeviceId)
                    .build();
        else
            request = new AdRequest
                    .Builder()
                    .build();
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(id);
        interstitialAd.loadAd(request);
    }

    public static void showInterstitialAd() {
        // Needs loadInterstitialAd to have run first, since interstitialAd starts null; an ad
        // still loading is not shown, only logged, and a later call is needed.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else {
            Log.e("InterstitialAd", " Not Loaded Yet call load add function again");
        }
    }

    /**
     * The two constructors limit the parent to the two layout types setAd knows how to add a view
     * to.
     */
    public AdWrapper(@NotNull LinearLayout adParentView) {
        this.adParentView = adParentView;
    }

    public AdWrapper(@NotNull RelativeLayout adParentView) {
        this.adParentView = adParentView;
    }

    public static void setTest(String testDeviceId, String testNativeId) {
        AdWrapper.testingDeviceId = testDeviceId;
        AdWrapper.testNativeAdId = testNativeId;
        IS_TESTING = true;
    }

    /**
     * Stores type, unit and position, then calls setAd, which attaches the ad view at once;
     * nothing is requested until loadAd. Example: init(ctx, BANNER_AD, unitId, Gravity.CENTER) on
     * a LinearLayout adds a wrap-content banner centred by gravity.
     */
    public AdWrapper init(@NotNull Context mContext, @NotNull Integer ADD_TYPE, @NotNull String AD_ID, @NotNull Integer AD_POSITION) {
        this.adType = ADD_TYPE;
        this.adId = AD_ID;
        this.adViewPosition = AD_POSITION;
        setAd();
        return this;
    }

    /**
     * Creates a fresh ad view and adds it to the parent on every run, so after a switch the
     * earlier view is still in the parent. adViewPosition is used as gravity in a LinearLayout and
     * as a rule verb such as ALIGN_PARENT_BOTTOM in a RelativeLayout; -1 keeps default placement.
     */
    private void setAd() {
        if (adType == BANNER_AD) {
            bannerAdView = new AdView(adParentView.getContext());

            if (adParentView instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (adViewPosition != -1)
                    params.gravity = adViewPosition;
                adParentView.addView(bannerAdView, params);
            } else if (adParentView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (adViewPosition != -1)
                    params.addRule(adViewPosition);
                adParentView.addView(bannerAdView, params);
            }
        } else if (adType == BANNER_NATIVE_AD) {
            nativeAdView = new NativeExpressAdView(adParentView.getContext());

            // Fills the parent's width and is 160 dp tall.
            AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 160);
            nativeAdView.setAdSize(adSize);
            if (adParentView instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (adViewPosition != -1)
                    params.gravity = adViewPosition;
                adParentView.addView(nativeAdView, params);
            } else if (adParentView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (adViewPosition != -1)
                    params.addRule(adViewPosition);
                adParentView.addView(nativeAdView, params);
            }
        }
    }


    /**
     * Must follow init, because it configures the view that setAd created. Banner requests use
     * SMART_BANNER size and the stored unit id; native requests use the test native unit when
     * testing.
     */
    public AdWrapper loadAd() {
        if (adType == BANNER_AD) {
            AdRequest request;
            if (IS_TESTING)
                request = new AdRequest
                        .Builder()
                        .addTestDevice(testingDeviceId)
                        .build();
            else
                request = new AdRequest
                        .Builder()
                        .build();
            bannerAdView.setAdUnitId(adId);
            // Size and unit are set on each load, which also covers a banner created by a switch
            // from native.
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            bannerAdView.setAdListener(new AdsListener());
            bannerAdView.loadAd(request);
        } else if (adType == BANNER_NATIVE_AD) {

            // Small screens switch to a banner, made by setAd, instead of the native ad.
            if (adParentView.getContext().getResources().getDisplayMetrics().heightPixels < 750) {
                // Example: a 720-pixel-tall display takes this path. The recursive call then sees
                // BANNER_AD and loads the banner, so it recurses only once.
                adType = BANNER_AD;
                // the banner takes the banner unit when one was given
                if (!banner_id.isEmpty())
                    adId = banner_id;
                setAd();
                return this.loadAd();
            }

            // Native requests never carry the test device; test mode shows up here only as the
            // test unit id.
            AdRequest request = new AdRequest.Builder().build();

            if (IS_TESTING) nativeAdView.setAdUnitId(testNativeAdId);
            else nativeAdView.setAdUnitId(adId);

            nativeAdView.setAdListener(new AdsListener());
            nativeAdView.loadAd(request);
        }

        return this;
    }

    /**
     * Returns this for chaining. It must run before loadAd for the short-screen switch to use it,
     * and before a load failure for the fallback to happen.
     */
    public AdWrapper setBannerIfNativeNotLoaded(@NotNull String bannerId) {
        this.banner_id = bannerId;
        return this;
    }

    /**
     * Pause and resume go to whichever views exist; after a switch both a native and a banner view
     * may exist.
     */
    public void pauseAd() {
        if (nativeAdView != null) nativeAdView.pause();
        if (bannerAdView != null) bannerAdView.pause();
    }

    public void resumeAd() {
        if (nativeAdView != null) nativeAdView.resume();
        if (bannerAdView != null) bannerAdView.resume();
    }
}
