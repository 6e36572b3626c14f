/*
 * Applies the language code saved under PF.LANGUAGE to the default locale and the app resources,
 * and checks that code against the languages array.
 */
package com.oblezo.android.pico.resource;

import android.content.res.*;

import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.android.pico.R;
import com.oblezo.android.pico.preferences.Prefs2;

import java.util.*;

public class LanguageManager {

    private static final LanguageManager instance = new LanguageManager();

    public static LanguageManager getInstance() {
        return instance;
    }

    public boolean canReadCurrentLanguage() {
        String language = Prefs2.getString(Prefs2.PF.LANGUAGE);
        // No saved language counts as readable. Otherwise the code must be an exact entry of the
        // languages array, so a code such as xx that is absent gives false.
        return language == null || Arrays.asList(
                AndroidAdapter.getContext().getResources().getStringArray(R.array.languages)).contains(language);
    }

    public void setCurrentLanguage() {
        String language = Prefs2.getString(Prefs2.PF.LANGUAGE);
        // With no saved language, the locale and resources are left as they are.
        if (language == null) {
            return;
        }
        // This changes the JVM-wide default locale. new Locale(language) has an empty country, so
        // later readers of Locale.getDefault().getCountry(), such as CallsTable.syncE164, see no
        // region.
        Locale.setDefault(new Locale(language));
        Resources resources = AndroidAdapter.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(Locale.getDefault());
        resources.updateConfiguration(configuration, null);
    }
}
