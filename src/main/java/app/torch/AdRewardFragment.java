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

import s3.c_2;
import s3.d_2;

import x2.b_2;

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

    private c_2 rewardedAd;
    boolean loadingAd;
    private Button btnNoAds;

    private void loadRewardedAd() {
        // A load is requested only while the bar is below 100, no ad is held and n0() holds.
        if (progress < 100) {
        if (rewardedAd == null) {
            if (n0()) {
                loadingAd = true;
                x2.g_2 adRequest =
                        new x2.g_2.a_2().g();

                c_2.b(C1(),
                        "YOUR_REWARDED_AD_UNIT_ID",
                        adRequest,
                        new d_2() {
                            @Override
                            public void a(x2.m_2 loadAdError) {
                                Log.d("MyActivity", loadAdError.c());
                                // Clearing the slot lets the next load pass the null check. The
                                // retry below repeats straight away for as long as n0() holds and
                                // progress stays below 100.
                                rewardedAd = null;
                                loadingAd = false;


                                if (n0()) {

                                    reloadRewardedAd();
                                }


                            }

                            @Override
                            public void b(c_2 ad) {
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
        if(n0()){
            loadRewardedAd();
        }
    }

    private void showRewardedAd() {
        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            return;
        }

        rewardedAd.c(new x2.l_2() {
            @Override
            public void b() {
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

                if (n0()) {
                    loadRewardedAd();
                }
            }

            @Override
            public void c(b_2 adError) {
                Log.d("MyActivity", "onAdFailedToShowFullScreenContent");

                // Called when ad fails to show.
                rewardedAd = null;
            }


            @Override
            public void e() {
                Log.d("MyActivity", "onAdShowedFullScreenContent");
            }
        });

        // If B() returns null, the callbacks above are set but nothing is shown and the ad stays
        // held.
        androidx.fragment.app.e_2 activityContext = B();
        if (activityContext != null) {
            rewardedAd.d(activityContext, new x2.p_2() {
                @Override
                public void a(s3.b_2 rewardItem) {

                    Log.d("TAG", "The user earned the reward.");
                    rewardItem.a();
                    rewardItem.getType();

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

        mensajeEstatico = g0(R.string.msj_toast_app);



        // This must come after both views are found, because it writes to them. It must also come
        // before loadRewardedAd, whose guard reads progress.
        loadProgress();

        if (n0()) {
            loadRewardedAd();
        }

        barraSound = MediaPlayer.create(getContext(), R.raw.barrasound);
        puntoSound = MediaPlayer.create(getContext(), R.raw.pointsound);
        freeAdSound = MediaPlayer.create(getContext(), R.raw.freeadsound);

        // Configurar el botón para abrir la página de valoración


        btnRate = (Button) view.findViewById(R.id.btnRateId);
        LinearLayout layoutRate = (LinearLayout) view.findViewById(R.id.LayoutGroupRateId);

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
         btnNoAds = (Button) view.findViewById(R.id.btnNoAdsId);
        btnNoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoAdsClicked(); // Método llamado cuando se hace clic en el botón
            }
        });

        return view;
    }

    @Override
    public void H0() {
        super.H0();
    }

    @Override
    public void S0() {
        super.S0();
    }

    @Override
    public void X0() {
        // Re-read the stored value each time the screen returns so the bar and
        // MainScreen.savedProgress match the preference.
        loadProgress();

        super.X0();
    }

    // Método para guardar el progreso
    public void saveProgress() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key must stay the same as in loadProgress.
        editor.putInt("prefKey", progress);
        editor.apply();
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
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + B1().getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // Si no se puede abrir la página de la aplicación, abre la página web de Google Play
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + B1().getPackageName())));
        }
    }

    public void onNoAdsClicked() {
       // Ads are shown only while the bar is below 100.
       if (progress < 100) {
           showRewardedAd();
       }else{
           if (n0()) {
               loadRewardedAd();
           }
       }
        // Método que se ejecutará cuando se haga clic en el botón "NO ADS"
    }
}
