package com.oblezo.android.pico.resource;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.android.pico.R;
import com.oblezo.android.pico.preferences.Prefs2;

import java.util.Arrays;
import java.util.Locale;

public class LanguageManager {

    private static LanguageManager instance;

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /** none set (the device's language), or one of R.array.languages */
    public boolean canReadCurrentLanguage() {
        String language = Prefs2.getString(Prefs2.PF.LANGUAGE);
        return language == null || Arrays.asList(
                AndroidAdapter.getContext().getResources().getStringArray(R.array.languages)).contains(language);
    }

    public void setCurrentLanguage() {
        String language = Prefs2.getString(Prefs2.PF.LANGUAGE);
        if (language == null) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = AndroidAdapter.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
