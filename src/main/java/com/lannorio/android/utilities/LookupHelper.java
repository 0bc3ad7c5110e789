package com.lannorio.android.utilities;

import com.lannorio.android.OasisApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class LookupHelper {

    private static LookupHelper sInstance;
    private final JSONObject mLookups;

    private LookupHelper() throws Exception {
        try (InputStream in = OasisApplication.getAppContext().getAssets().open("lookup.json")) {
            mLookups = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    public static synchronized LookupHelper getInstance() {
        try {
            return sInstance != null ? sInstance : (sInstance = new LookupHelper());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getValue(String category, String key) {
        JSONObject values = mLookups.optJSONObject(category);
        return values == null ? "" : values.optString(key, "");
    }
}
