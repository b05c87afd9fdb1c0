/*
 * Places a banner or native-express ad view in a caller's LinearLayout or RelativeLayout and loads
 * it through the Google Mobile Ads library. It also manages one interstitial shared by the whole
 * process. A caller constructs it with the parent, calls init to choose type, unit id and
 * placement, may set a fallback banner unit, and then calls loadAd: init creates and attaches the
 * empty view, and loadAd builds the request. A native ad turns into a banner on a short screen, or
 * after a failed load when a fallback unit is set. Test mode is switched on by setTest, is static,
 * and applies to every instance.
 */
package com.fenlevia.filemanager;

import android.content.Context;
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

public class AdWrapper
{
    /**
     * Type codes for init; setAd and loadAd act only on BANNER_NATIVE_AD and BANNER_AD, so the
     * other two attach and load nothing.
     */
    public static final int BANNER_NATIVE_AD = 1001;
    public static final int VIDEO_ADD = 1002;
    public static final int BANNER_AD = 1003;
    public static final int INTERSTITIAL_ADD = 1004;

    /**
     * Stays true once setTest has run; nothing in this class sets it back to false.
     */
    private static boolean IS_TESTING = false;
    private static String testingDeviceId = "-1";
    private static String testNativeAdId = "-1";

    /**
     * Static, so each loadInterstitialAd call replaces the one instance that showInterstitialAd
     * reads, whichever activity made it.
     */
    private static InterstitialAd interstitialAd;

    private NativeExpressAdView nativeAdView;
    private AdView bannerAdView;
    private String adId;
    private ViewGroup adParentView;
    private String banner_id = "";
    private int adViewPosition = -1;
    private int adType = -1;


    /**
     * @param adParentView View can be LinearLayout/RelativeLayout
     */
    public AdWrapper(@NotNull LinearLayout adParentView)
    {
        adId = "1";
        this.adParentView = adParentView;
    }

    /**
     * @param adParentView View can be LinearLayout/RelativeLayout
     */

    public AdWrapper(@NotNull RelativeLayout adParentView)
    {
        adId = "1";
        this.adParentView = adParentView;
    }

    /**
     * SetUp Static InterstitialAd Manually
     * @param mContext Context Of Activity
     * @param id Ad Id
     */
    public static void loadInterstitialAd(@NotNull Context mContext,@NotNull String id){
        AdRequest request;
        if (IS_TESTING)
        {
            request = new AdRequest.Builder()
                    .addTestDevice(testingDeviceId)
                    .build();

        } else
        {

            request = new AdRequest.Builder().build();

        }

        // A new interstitial is made on every call, so an ad loaded by an earlier call is dropped
        // and isLoaded stays false until this request completes.
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(id);
        interstitialAd.loadAd(request);
    }

    /**
     * Show The Loaded InterstitialAd. nothing happen if it was not loaded on previous call
     */
    public static void showInterstitialAd(){
        // Needs loadInterstitialAd to have run first, since that creates the shared object; an ad
        // that is still loading is only logged, not shown.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            Log.e("InterstitialAd"," Not Loaded Yet call load add function again");
        }
    }

    public static void setTest(String testDeviceId, String testNativeId)
    {
        testingDeviceId = testDeviceId;
        testNativeAdId = testNativeId;
        IS_TESTING = true;
    }

    /**
     * Only records the settings and attaches an empty view through setAd; loadAd must follow. The
     * position is used as a gravity for a LinearLayout parent or as a rule verb for a
     * RelativeLayout parent, and -1 means neither.
     */
    public AdWrapper init(@NotNull Context mContext, @NotNull Integer ADD_TYPE, @NotNull String AD_ID, @NotNull Integer AD_POSITION)
    {
        adType = ADD_TYPE;
        this.adId = AD_ID;
        this.adViewPosition = AD_POSITION;

        setAd();
        return this;
    }

    private void setAd()
    {
        // Each call adds a new view to the parent; the fallback paths call it again, which adds a
        // banner beside the native view rather than replacing it.
        if (adType == BANNER_AD)
        {
            bannerAdView = new AdView(adParentView.getContext());

            if (adParentView instanceof LinearLayout)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (adViewPosition != -1)
                    params.gravity = adViewPosition;
                adParentView.addView(bannerAdView, params);

            } else if (adParentView instanceof RelativeLayout)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (adViewPosition != -1)
                    params.addRule(adViewPosition);
                adParentView.addView(bannerAdView, params);
            }

        } else if (adType == BANNER_NATIVE_AD)
        {
            nativeAdView = new NativeExpressAdView(adParentView.getContext());
            AdSize adSize = new AdSize(-1, 160);
            nativeAdView.setAdSize(adSize);

            if (adParentView instanceof LinearLayout)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (adViewPosition != -1)
                    params.gravity = adViewPosition;
                adParentView.addView(nativeAdView, params);

            } else if (adParentView instanceof RelativeLayout)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (adViewPosition != -1)
                    params.addRule(adViewPosition);
                adParentView.addView(nativeAdView, params);
            }
        }
    }

    public AdWrapper loadAd()
    {
        if (adType == BANNER_AD)
        {
            AdRequest request;
            if (IS_TESTING)
            {
                request = new AdRequest.Builder()
                        .addTestDevice(testingDeviceId)
                        .build();

            } else
            {

                request = new AdRequest.Builder().build();

            }
            // Unit id and size are applied here, so whatever adId holds at this point is used,
            // including a banner_id swapped in by a fallback.
            bannerAdView.setAdUnitId(adId);
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            bannerAdView.setAdListener(new AdsListener());
            bannerAdView.loadAd(request);

        } else if (adType == BANNER_NATIVE_AD)
        {
            // small screens fall back to a banner
            if (adParentView.getContext().getResources().getDisplayMetrics().heightPixels < 750)
            {
                // A display 720 pixels tall takes this path, while one 1920 pixels tall keeps the
                // native ad. Setting adType first makes setAd build a banner and makes the
                // recursive loadAd take the banner branch, so it recurses only once.
                adType = BANNER_AD;
                // the banner takes the banner unit when one was given
                if (!banner_id.isEmpty())
                    adId = banner_id;
                setAd();
                return loadAd();
            }
            // This request never names the test device; in test mode the native path swaps in the
            // test native unit id instead.
            AdRequest request = new AdRequest.Builder().build();
            if (IS_TESTING)
                nativeAdView.setAdUnitId(testNativeAdId);
            else
                nativeAdView.setAdUnitId(adId);
            nativeAdView.setAdListener(new AdsListener());
            nativeAdView.loadAd(request);
        }

        return this;
    }

    /**
     * Must be called before loadAd for the short-screen switch, and before any failure for the
     * failure fallback. If left empty, failures are only logged and the short-screen banner keeps
     * the native unit id.
     */
    public AdWrapper setBannerIfNativeNotLoaded(@NotNull String bannerId)
    {
        banner_id = bannerId;
        return this;
    }

    public void pauseAd()
    {
        if (nativeAdView != null)
            nativeAdView.pause();

        if (bannerAdView != null)
            bannerAdView.pause();
    }

    public void resumeAd()
    {
        if (nativeAdView != null)
            nativeAdView.resume();

        if (bannerAdView != null)
            bannerAdView.resume();
    }

    private class AdsListener extends AdListener
    {
        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            // Only native failures act; a failed banner is neither retried nor logged. adType
            // flips before setAd and loadAd so both take the banner branch, and the hidden native
            // view stays in the parent.
            if (adType == BANNER_NATIVE_AD)
            {
                Log.e("Native Ad", "Not Loaded Error Code = " + errorCode);
                // setting up banner

                if (!banner_id.isEmpty())
                {
                    adId = banner_id;
                    adType = BANNER_AD;
                    nativeAdView.setVisibility(View.GONE);
                    setAd();
                    loadAd();
                }
            }
        }

        @Override
        public void onAdLoaded()
        {
            if (adType == BANNER_AD)
            {
                Log.e("Ad Load", " Banner  Loaded");
            }
            if (adType == BANNER_NATIVE_AD)
            {
                Log.e("Ad Load", " Native Loaded");
            }
        }
    }


}
