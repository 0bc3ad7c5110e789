/*
 * Reads the site name string resource through the application context.
 */
package com.lannorio.android.utilities;

import com.lannorio.android.*;

public class SettingsHelper {

    public static String getSiteName() { return OasisApplication.getAppContext().getString(R.string.site_name); }
}
