/*
 * Hosts a two-tab screen: two buttons swap AdRewardFragment and SettingsFragment in one container
 * and swap gradient backgrounds to mark the selected tab. While MainScreen.savedProgress is below
 * 100, onCreate also loads an adaptive collapsible banner into the bottom container and preloads
 * an interstitial, which onBackPressed shows before finishing. The lifecycle methods pause, resume
 * and destroy the banner and keep the static isResumed flag in step with the activity. onDestroy
 * also resets MainScreen.pendingState.
 */
package com.torreza.easy;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.ads.mediation.admob.AdMobAdapter;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.torch.AdRewardFragment;
import app.torch.MainScreen;
import torch.SettingsFragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class SubMenuActivity extends AppCompatActivity {

    FragmentTransaction transaction;
    Button generalButton, settingsButton;
    GradientDrawable selectedDrawable, normalDrawable;
    Fragment generalFragment, settingsFragment;

    //BANNERS
    private AdView adView;
    private AdRequest adRequest;
    private RelativeLayout adContainer;

    /**
     * Static, so other code can read whether this activity is in the foreground; it is true
     * between onResume and onPause.
     */
    public static boolean isResumed;

    //INTERSTICIAL
    private InterstitialAd interstitialAd;

    private int screenWidth;
    private int screenHeight;
    /**
     * Screen height minus width, computed in onCreate; for example, 1080×2340 gives 1260, and it
     * is negative in landscape.
     */
    private int sizeDifference;

    //BANNERS
    private AdSize computeAdSize() {
        // Adaptive banners take a width in dp: container pixel width divided by density. For
        // example, 1080 px at density 2.75 gives 392 dp, because the cast truncates.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // The container is 0 wide before layout, as it is when this is reached from onCreate, so
        // the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void loadAds(){
        // Ads are requested only while savedProgress < 100. At 100 or more, no banner or
        // interstitial loads, and onBackPressed has nothing to show.
        if (MainScreen.savedProgress < 100) {
            adRequest = new AdRequest.Builder().build();
            setupBanner();
            loadInterstitial();
        }
    }
    private void setupBanner() {
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Clearing the container first means repeated calls leave only one banner in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = computeAdSize();
        // The size must be set before loadAd.
        adView.setAdSize(adSize);

        Bundle extras = new Bundle();
        // The "collapsible"="bottom" network extra asks AdMob for a collapsible banner anchored at
        // the bottom. This request replaces the plain one built in loadAds.
        extras.putString("collapsible", "bottom");
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);

        // Set an AdListener on the AdView to respond to lifecycle events
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Code to execute when the ad fails to load
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    public void loadInterstitial() {
        // Initialize the InterstitialAd object with the AdRequest

        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Log the error and reset the interstitialAd object to null
                Log.i("SubMenuActivity", loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Store the loaded ad object in the interstitialAd instance variable
                interstitialAd = ad;
                Log.i("SubMenuActivity", "onIntAdLoaded");

                // Set up the FullScreenContentCallback to handle ad events
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the interstitialAd object to null when the ad is dismissed
                        interstitialAd = null;
                        Log.d("TAG", "The Int ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Set the interstitialAd object to null when the ad fails to show
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Log when the ad is displayed
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Show the interstitial, if loaded, just before finishing the activity
        if (MainScreen.savedProgress < 100 && interstitialAd != null) {
            // super.onBackPressed follows straight after show(), so the activity finishes while
            // the ad is displayed over it.
            interstitialAd.show(SubMenuActivity.this);
            System.out.println("///////////////////////// condicional //////////////////////////");

        }else{
            System.out.println("///////////////////////// onBackPressed //////////////////////////");
        }
        super.onBackPressed(); // Continue with the back action
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView for the title to be removed.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sub_menu);

        //BANNERS
        adContainer = findViewById(R.id.layoutBottomId);

        //FRAGMENTS
        generalFragment = new AdRewardFragment();
        settingsFragment = new SettingsFragment();
        // The first fragment is added; later tab switches replace it in the same container, and
        // both fragment instances are kept and reused.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contenedorFragments, generalFragment).commit();

        //DECLARACION DE LOS BOTONES
        generalButton = findViewById(R.id.btnGeneralId);
        settingsButton = findViewById(R.id.btnAjustesId);

        int[] normalColors = {0xFF056E91,0xff0099cc};
        int[] selectedColors = {0xff0099cc, 0xFF5DD0F7};

        // Both drawables share shape, alpha 100 of 255, a 3 px gray stroke and 10 px corners, and
        // differ only in their gradient colors. The same two instances move between the buttons as
        // the tabs change.
        selectedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, selectedColors);
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedDrawable.setAlpha(100);
        selectedDrawable.setStroke(3, Color.GRAY);

        selectedDrawable.setCornerRadius(10f);

        normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, normalColors);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setAlpha(100);
        normalDrawable.setStroke(3, Color.GRAY);
        normalDrawable.setCornerRadius(10f);

        // Matches the initial fragment: the General tab starts selected.
        generalButton.setBackground(selectedDrawable);
        settingsButton.setBackground(normalDrawable);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x; // Ancho de la pantalla
        screenHeight = size.y; // Altura de la pantalla

        // Calcular la diferencia de tamaño
        sizeDifference = screenHeight - screenWidth;

        // Ads load last, after adContainer is found, because setupBanner adds the banner into it.
        loadAds();

    }

    /**
     * Switches on the clicked button's id; any other id creates a transaction that is never
     * committed.
     */
    public void setNextFragments(View view){
        // Declaracion del FragmentTransaction
        transaction = getSupportFragmentManager().beginTransaction();
        switch (view.getId()){
            case R.id.btnAjustesId:
                settingsButton.setBackground(selectedDrawable);
                generalButton.setBackground(normalDrawable);
                // The slide direction differs per tab: settings enters left to right, general
                // enters right to left.
                transaction.setCustomAnimations(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
                transaction.replace(R.id.contenedorFragments, settingsFragment).commit();
                break;
            case R.id.btnGeneralId:
                generalButton.setBackground(selectedDrawable);
                settingsButton.setBackground(normalDrawable);
                transaction.setCustomAnimations(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
                transaction.replace(R.id.contenedorFragments, generalFragment).commit();
                break;
        }

    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Resets MainScreen's shared pendingState when this screen is destroyed.
        MainScreen.pendingState = 0;
        super.onDestroy();
    }
    @Override
    public void onPause() {
        isResumed = false;
        if (adView != null) {
            adView.pause(); }
        super.onPause();
    }
    @Override
    public void onResume() {
        isResumed = true;
        if (adView != null) {
            adView.resume();
        }super.onResume();
    }
}
