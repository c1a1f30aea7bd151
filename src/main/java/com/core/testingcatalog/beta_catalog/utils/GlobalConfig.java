package com.core.testingcatalog.beta_catalog.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.core.testingcatalog.beta_catalog.R;

/**
 * The catalog's addresses. The base address is the "base_url" shared preference, by default the
 * base_url string resource; each path is joined to it with no separator.
 */
public class GlobalConfig {

    public String baseURL;
    public String detailsURL = "projects/";
    public String projectsURL = "projects?page=";
    public String updatesURL = "updates?page=";

    public GlobalConfig(Context context) {
        baseURL = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("base_url", context.getString(R.string.base_url));
    }
}
