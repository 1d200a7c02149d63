/*
 * Lists the app's three supported locales and switches the app's locale at runtime. The
 * constructor sorts the locale tags by display name with String.compareTo, which compares UTF-16
 * code units. That gives English, then Русский, then Українська, and the LinkedHashMap keeps this
 * order for the caller. setCurrentLanguage changes the shared Configuration, pushes it into
 * Resources, notifies the Activity, saves the tag and marks the Activity result OK. The context
 * must be an Activity for that method to work.
 */
package com.lanmebex.grace.pythagorassquare.service;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageService {
    private Context context;
    private Resources resources;
    private Configuration configuration;
    private LinkedHashMap<String, String> languages;

    public LanguageService(Context context) {
        this.context = context;
        this.resources = context.getResources();
        // Kept as the object returned by getConfiguration. setCurrentLanguage mutates it with
        // setLocale and then passes it back to updateConfiguration.
        this.configuration = context.getResources().getConfiguration();

        HashMap<String, String> mapLanguages = new HashMap<String, String>();
        mapLanguages.put("ru_RU", "Русский");
        mapLanguages.put("en_US", "English");
        mapLanguages.put("uk_UA", "Українська");

        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(mapLanguages.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        languages = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> item : list) {
            languages.put(item.getKey(), item.getValue());
        }
    }

    /**
     * Locale.toString gives language_COUNTRY, for example en_US, the same form as the map keys and
     * the saved APP_LOCALE value.
     */
    public String getCurrentLanguage() {
        return String.valueOf(configuration.locale);
    }

    /**
     * Case is normalized before comparing, so ("EN", "us") becomes en_US. If that locale is
     * already current, nothing is changed or saved.
     */
    public void setCurrentLanguage(String language, String region) {
        if (!String.valueOf(configuration.locale).equals(language.toLowerCase() + "_" + region.toUpperCase())) {
            Locale locale = new Locale(language.toLowerCase(), region.toUpperCase());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            ((Activity) context).onConfigurationChanged(configuration);
            context.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE).edit().putString("APP_LOCALE", language.toLowerCase() + "_" + region.toUpperCase()).apply();

            ((Activity) context).setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Returns the service's own map, not a copy, so changes made by the caller show up in later
     * calls.
     */
    public LinkedHashMap<String, String> getAvailableLanguages() {
        return languages;
    }
}
