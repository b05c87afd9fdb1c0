/*
 * Places and loads Google Mobile Ads banner or native express ads inside a caller's LinearLayout
 * or RelativeLayout, and separately loads and shows one app-wide interstitial. The expected order
 * is the constructor, then init, which builds the ad view and adds it to the parent, then loadAd.
 * setBannerIfNativeNotLoaded can be called before loadAd to give a fallback banner unit. A native
 * ad switches to a banner on screens under 750 pixels tall, or when its load fails and a banner
 * unit is set. Test mode and the interstitial live in static fields shared by every instance.
 */
package com.ixvelix.filemanagerlite;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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

/**
 * You initialize it and our ad lib will handle the rest automatically
 */

public class AdWrapper {
  //============variables

  public final static int BANNER_NATIVE_AD = 1001;

  /**
   * Once setTest runs this stays true for the process; nothing shown sets it back.
   */
  private static boolean IS_TESTING = false;
  private static String testingDeviceId = "-1";
  private static String testNativeAdId = "-1";

  public final static int VIDEO_ADD = 1002;
  public final static int BANNER_AD = 1003;
  public final static int INTERSTITIAL_ADD = 1004;

  /**
   * One interstitial for the whole app; each loadInterstitialAd call replaces it, so
   * showInterstitialAd shows only the latest one.
   */
  private static InterstitialAd interstitialAd;

  private AdView bannerAdView;
  private NativeExpressAdView nativeAdView;
  /**
   * adId holds the unit for the current adType. banner_id stays empty unless
   * setBannerIfNativeNotLoaded runs; while it is empty, the small-screen fallback keeps the native
   * unit id and a failed native load gets no fallback.
   */
  private String adId = "1",
      banner_id = "";
  /**
   * Used as a gravity for a LinearLayout parent or as a RelativeLayout rule verb for a
   * RelativeLayout parent; -1 leaves the layout params at their defaults.
   */
  private int adViewPosition = -1;
  /**
   * Starts at -1, which matches no type, so setAd and loadAd do nothing until init sets it.
   */
  private int adType = -1;
  private ViewGroup adParentView;


  //==============Constructor
  public AdWrapper(@NotNull LinearLayout adParentView) {
    // Only these two parent types get an ad view, because setAd has no branch for any other
    // ViewGroup.
    this.adParentView = adParentView;
  }

  public AdWrapper(@NotNull RelativeLayout adParentView) {
    this.adParentView = adParentView;
  }
  // =====================Functions

  //intersitial ad
  //first call loadInterstitialAd
  //then when want to show call showInterstitialAd function

  public static void loadInterstitialAd(@NotNull Context mContext, @NotNull String id) {
    // The request carries the test device only after setTest; otherwise it is a plain request.
    AdRequest request;
    if (IS_TESTING) {
      request = new AdRequest.Builder().addTestDevice(testingDeviceId).build();
    } else {
      request = new AdRequest.Builder().build();
    }
    // A new InterstitialAd replaces the old one on each call, and loading finishes asynchronously,
    // so a show call made straight after may find it not loaded.
    interstitialAd = new InterstitialAd(mContext);
    interstitialAd.setAdUnitId(id);
    interstitialAd.loadAd(request);
  }

  public static void showInterstitialAd() {

    // Needs loadInterstitialAd to have run at least once, since interstitialAd starts null; an ad
    // that is not loaded yet is only logged, not queued to show later.
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
    } else {
      Log.e("InterstitialAd", " Not Loaded Yet call load add function again");
    }

  }

  public static void setTest(String testDeviceId, String testNativeId) {
    testingDeviceId = testDeviceId;
    testNativeAdId = testNativeId;
    IS_TESTING = true;
  }

  /**
   * Stores the type, unit id and position, then builds the view and adds it to the parent at once;
   * no ad is requested until loadAd. Returns this so calls chain, e.g. new
   * AdWrapper(layout).init(ctx, BANNER_AD, id, Gravity.BOTTOM).loadAd().
   */
  public AdWrapper init(@NotNull Context mContext, @NotNull Integer ADD_TYPE, @NotNull String AD_ID, @NotNull Integer AD_POSITION) {
    //Initialize Advertisement
    adType = ADD_TYPE;
    adId = AD_ID;
    adViewPosition = AD_POSITION;

    setAd();
    return this;
  }

  /**
   * Each call creates a fresh view and adds it to the parent, so the fallback paths leave the
   * hidden native view in place and add a banner beside it.
   */
  private void setAd() {
    if (adType == BANNER_AD) {
      bannerAdView = new AdView(adParentView.getContext());
      if (adParentView instanceof LinearLayout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (adViewPosition != -1) {
          params.gravity = adViewPosition;
        }
        adParentView.addView(bannerAdView, params);
      } else if (adParentView instanceof RelativeLayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (adViewPosition != -1) {
          params.addRule(adViewPosition);
        }
        adParentView.addView(bannerAdView, params);
      }

    } else if (adType == BANNER_NATIVE_AD) {
      nativeAdView = new NativeExpressAdView(adParentView.getContext());
      // The native size is set here, before loadAd, with a fixed height of 160.
      AdSize adSize = new AdSize(-1, 160);
      nativeAdView.setAdSize(adSize);
      if (adParentView instanceof LinearLayout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (adViewPosition != -1) {
          params.gravity = adViewPosition;
        }
        adParentView.addView(nativeAdView, params);
      } else if (adParentView instanceof RelativeLayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (adViewPosition != -1) {
          params.addRule(adViewPosition);
        }
        adParentView.addView(nativeAdView, params);
      }
    }

  }

  public AdWrapper loadAd() {

    if (adType == BANNER_AD) {
      AdRequest request;
      if (IS_TESTING) {
        request = new AdRequest.Builder().addTestDevice(testingDeviceId).build();
      } else {
        request = new AdRequest.Builder().build();
      }
      bannerAdView.setAdUnitId(adId);
      // The banner's size and unit are set here rather than in setAd, so a banner built by setAd
      // has neither until this runs.
      bannerAdView.setAdSize(AdSize.SMART_BANNER);
      bannerAdView.setAdListener(new AdsListener());
      bannerAdView.loadAd(request);
    } else if (adType == BANNER_NATIVE_AD) {
      // Small screens fall back to a banner
      Context adViewContext = adParentView.getContext();
      DisplayMetrics metrics = adViewContext.getResources().getDisplayMetrics();
      // Example: a display 720 pixels tall takes this branch, while one 1280 pixels tall keeps the
      // native ad. The type switches before the recursive loadAd, so that call enters the banner
      // branch and returns.
      if (metrics.heightPixels < 750) {
        adType = BANNER_AD;
        // the banner takes the banner unit when one was given
        if (!banner_id.isEmpty()) {
          adId = banner_id;
        }
        // Hidden rather than removed, so it stays in the parent.
        nativeAdView.setVisibility(View.GONE);
        setAd();
        loadAd();
        return this;
      }
      // The native request never adds the test device; in test mode only the unit id changes.
      AdRequest request = new AdRequest.Builder().build();
      if (IS_TESTING) {
        nativeAdView.setAdUnitId(testNativeAdId);
      } else {
        nativeAdView.setAdUnitId(adId);
      }
      nativeAdView.setAdListener(new AdsListener());
      nativeAdView.loadAd(request);

    }

    return this;
  }

  /**
   * Must be called before loadAd to take part in the small-screen fallback; it also enables the
   * fallback when a native load fails.
   */
  public AdWrapper setBannerIfNativeNotLoaded(@NotNull String bannerId) {
    banner_id = bannerId;
    return this;
  }

  /**
   * Either view may be null, since init creates only one type; forward these calls from the host's
   * lifecycle.
   */
  public void pauseAd() {
    if (nativeAdView != null)
      nativeAdView.pause();
    if (bannerAdView != null)
      bannerAdView.pause();
  }

  public void resumeAd() {
    if (nativeAdView != null)
      nativeAdView.resume();
    if (bannerAdView != null)
      bannerAdView.resume();
  }

  //============Classes

  private class AdsListener extends AdListener {

    /**
     * Only native failures are handled; a failed banner gets no retry.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {

      if (adType == BANNER_NATIVE_AD) {
        Log.e("Native Ad", "Not Loaded Error Code = " + errorCode);
        // adType becomes BANNER_AD before loadAd runs, so a later banner failure does not come
        // back through this branch.
        if (!banner_id.isEmpty()) {
          adId = banner_id;
          adType = BANNER_AD;
          nativeAdView.setVisibility(View.GONE);
          setAd();
          loadAd();
        }
      }
    }

    @Override
    public void onAdLoaded() {
      // Code to be executed when an ad finishes loading.
      if (adType == BANNER_AD)
        Log.e("Ad Load", " Banner  Loaded");
      if (adType == BANNER_NATIVE_AD)
        Log.e("Ad Load", " Native Loaded");
    }


  }

}
