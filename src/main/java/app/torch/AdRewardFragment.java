package app.torch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torreza.easy.AndroidLauncher;
import com.torreza.easy.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.google.android.gms.ads.AdError;

/**
 * Each rewarded ad watched adds 10 to a stored percentage. Reaching 100 shows the reward toast and
 * sets AndroidLauncher.finishOnBack.
 */
public class AdRewardFragment extends Fragment {

    private TextView porcentajeTextView;
    private ProgressBar progressBar;
    private int progress;

    private String mensajeEstatico;
    private boolean rewardShown;
    private MediaPlayer barraSound, puntoSound,freeAdSound;
    private Button btnRate;

    private RewardedAd rewardedAd;
    boolean loadingAd;
    private Button btnNoAds;

    private void loadRewardedAd() {
        // A load is requested only while the bar is below 100, no ad is held and isAdded() holds.
        if (progress < 100) {
        if (rewardedAd == null) {
            if (isAdded()) {
                loadingAd = true;
                AdRequest adRequest =
                        new AdRequest.Builder().build();

                RewardedAd.load(requireContext(),
                        "YOUR_REWARDED_AD_UNIT_ID",
                        adRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("MyActivity", loadAdError.getMessage());
                                // Clearing the slot lets the next load pass the null check. The
                                // retry below repeats straight away for as long as isAdded() holds and
                                // progress stays below 100.
                                rewardedAd = null;
                                loadingAd = false;


                                if (isAdded()) {

                                    reloadRewardedAd();
                                }


                            }

                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                // This is the only place an ad is stored; showRewardedAd reads it.
                                AdRewardFragment.this.rewardedAd = ad;
                                Log.d("MyActivity", "onAdLoaded");
                                loadingAd = false;
                            }
                        });
            }
        }
        }
    }

    private void reloadRewardedAd() {
        if(isAdded()){
            loadRewardedAd();
        }
    }

    private void showRewardedAd() {
        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            return;
        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // A loaded ad is shown once, so drop it before asking for the next one.
                rewardedAd = null;
                Log.d("MyActivity", "onAdDismissedFullScreenContent");
                barraSound.start();
                // The check runs when the ad closes, so the toast comes with the ad whose reward
                // reached 100. rewardShown is not saved, so a new fragment instance can show it
                // again.
                if (progress >= 100 && !rewardShown) {
                    Toast.makeText(getContext(), mensajeEstatico
                            , Toast.LENGTH_LONG).show();
                    rewardShown = true;
                    freeAdSound.start();
                    AndroidLauncher.finishOnBack = true;
                }

                if (isAdded()) {
                    loadRewardedAd();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("MyActivity", "onAdFailedToShowFullScreenContent");

                // Called when ad fails to show.
                rewardedAd = null;
                if (isAdded()) {
                    loadRewardedAd();
                }
            }


            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("MyActivity", "onAdShowedFullScreenContent");
            }
        });

        // If getActivity() returns null, the callbacks above are set but nothing is shown and the ad stays
        // held.
        androidx.fragment.app.FragmentActivity activityContext = getActivity();
        if (activityContext != null) {
            rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {

                    Log.d("TAG", "The user earned the reward.");

                    // Starting from 0, ten rewards reach 100, e.g. 90 + 10 = 100. Saving at once
                    // keeps the value when the screen is left.
                    progress += 10;
                    progressBar.setProgress(progress);
                    porcentajeTextView.setText(progress + " %");
                    saveProgress();
                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general, container, false);

        // Ahora puedes acceder a las vistas definidas en tu layout

        progressBar = view.findViewById (R.id.progressBar);
        porcentajeTextView = view.findViewById(R.id.porcentajeTextId);

        mensajeEstatico = getString(R.string.msj_toast_app);



        // This must come after both views are found, because it writes to them. It must also come
        // before loadRewardedAd, whose guard reads progress.
        loadProgress();

        if (isAdded()) {
            loadRewardedAd();
        }

        barraSound = MediaPlayer.create(getContext(), R.raw.barrasound);
        puntoSound = MediaPlayer.create(getContext(), R.raw.pointsound);
        freeAdSound = MediaPlayer.create(getContext(), R.raw.freeadsound);

        // Configurar el botón para abrir la página de valoración


        btnRate = view.findViewById(R.id.btnRateId);
        LinearLayout layoutRate = view.findViewById(R.id.LayoutGroupRateId);

        if(!AndroidLauncher.cameraAvailable) {
            layoutRate.removeAllViews();
        }
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void  onClick(View v) {
                openRatePage(); // Método llamado cuando se hace clic en el botón
            }
        });

        // Configurar el botón NO ADS
         btnNoAds = view.findViewById(R.id.btnNoAdsId);
        btnNoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoAdsClicked(); // Método llamado cuando se hace clic en el botón
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Los reproductores se crean en onCreateView, así que se liberan con la vista.
        if (barraSound != null) barraSound.release();
        if (puntoSound != null) puntoSound.release();
        if (freeAdSound != null) freeAdSound.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-read the stored value each time the screen returns so the bar and
        // MainScreen.savedProgress match the preference.
        loadProgress();

        super.onResume();
    }

    // Método para guardar el progreso
    public void saveProgress() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key must stay the same as in loadProgress.
        editor.putInt("prefKey", progress);
        editor.apply();
        // MainScreen sigue el valor guardado, así ninguna pantalla muestra anuncios al llegar a 100.
        MainScreen.savedProgress = progress;
    }

    // Método para cargar el progreso al volver a la pantalla
    public void loadProgress() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        progress = sharedPreferences.getInt("prefKey", 0);
        progressBar.setProgress(progress);
        porcentajeTextView.setText(progress + " %");
        // Mirrors the stored value into MainScreen for the game side.
        MainScreen.savedProgress = sharedPreferences.getInt("prefKey", 0);
    }

    public void openRatePage() {
        // The market: scheme needs a store app. Without one, ActivityNotFoundException leads to
        // the web address instead.
        try {
            // Intenta abrir la página de la aplicación en Google Play
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireActivity().getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // Si no se puede abrir la página de la aplicación, abre la página web de Google Play
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + requireActivity().getPackageName())));
        }
    }

    public void onNoAdsClicked() {
       // Ads are shown only while the bar is below 100.
       if (progress < 100) {
           showRewardedAd();
       }else{
           if (isAdded()) {
               loadRewardedAd();
           }
       }
        // Método que se ejecutará cuando se haga clic en el botón "NO ADS"
    }
}
