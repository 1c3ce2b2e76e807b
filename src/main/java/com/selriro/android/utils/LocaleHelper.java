package com.selriro.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.selriro.android.AppController;

import java.util.Locale;

/**
 * Applies the app's language to a context's resources, whatever the device's locale is.
 */
public class LocaleHelper {

    /**
     * Gives the context an activity attaches, set to AppController.LANGUAGE.
     */
    public static Context onAttach(Context context) {
        return setLocale(context, AppController.LANGUAGE);
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
