/*
 * Runs once per process to set up the app. It keeps the application context in a static field for
 * code that has no Context of its own, and tracks whether an activity is resumed. It then creates
 * the notification channel, registers the two chat extension parsers and starts the chat
 * connection. The order matters: the chat start reads session preferences through getAppContext,
 * so sContext must be set first.
 */
package com.lannorio.android;

import android.app.*;
import android.content.Context;
import android.os.*;

import com.lannorio.android.xmpp.OasisXmppChat;
import com.lannorio.android.xmpp.extensions.*;

public class OasisApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set on each activity resume and cleared on each pause. When one activity hands over to
     * another, the old one pauses before the new one resumes, so the value ends true.
     */
    public static boolean isForeground;
    private static Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        registerActivityLifecycleCallbacks(this);
        // Notification channels exist only from API 26 on. The channel id comes from
        // R.string.app_id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.app_id), getString(R.string.site_name), NotificationManager.IMPORTANCE_HIGH));
        // The null-text instance only supplies the element name and namespace for the provider.
        // The constructor reference builds each parsed element from its text.
        OasisTextExtension.register(new OasisImageExtension(null), OasisImageExtension::new);
        OasisTextExtension.register(new OasisNotificationExtension(null), OasisNotificationExtension::new);
        OasisXmppChat.getInstance().start();
    }

    public void onActivityResumed(Activity a) { isForeground = true; }
    public void onActivityPaused(Activity a) { isForeground = false; }
    public void onActivityCreated(Activity a, Bundle b) { }
    public void onActivityStarted(Activity a) { }
    public void onActivityStopped(Activity a) { }
    public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    public void onActivityDestroyed(Activity a) { }
}
