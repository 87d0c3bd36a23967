package torch;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.torreza.easy.R;

/**
 * Ajustes: modo agitar (prefShake), encender con flash (prefStartFlash) y la entrada a los ajustes
 * avanzados.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
    }
}
