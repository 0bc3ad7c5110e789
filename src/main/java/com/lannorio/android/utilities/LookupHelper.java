/*
 * Lazily loaded lookups from the lookup.properties asset, read as UTF-8. Keys take the form
 * category.key, and a missing key yields an empty string rather than null.
 */
package com.lannorio.android.utilities;

import com.lannorio.android.OasisApplication;

import java.io.*;
import java.util.Properties;

public class LookupHelper {

    private static LookupHelper sInstance;
    private final Properties mLookups = new Properties();

    public static synchronized LookupHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LookupHelper();
            try (InputStream in = OasisApplication.getAppContext().getAssets().open("lookup.properties")) {
                sInstance.mLookups.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    /**
     * For example, category color with key red looks up the property color.red.
     */
    public String getValue(String category, String key) { return mLookups.getProperty(category + "." + key, ""); }
}
