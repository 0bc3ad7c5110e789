/*
 * Robolectric tests that drive MatchesActivity end to end. They cover chat messages sent from
 * other accounts on a local XMPP server, the chat photo flow with its permission request and size
 * check, and the profile gallery's Facebook and camera sources. Pickers are answered by writing a
 * JPEG of a chosen size and returning its file URI. A test content provider under the media
 * authority counts inserted files. Asynchronous steps are awaited by polling for up to about ten
 * seconds.
 */
package com.lannorio.android;

import static android.Manifest.permission.*;
import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.facebook.FacebookStandIn;
import com.lannorio.android.fragments.chat.ChatFragment;
import com.lannorio.android.matches.MatchesActivity;
import com.lannorio.android.photos.ImageFilterActivity;
import com.lannorio.android.utilities.ConversationManager;
import com.lannorio.android.xmpp.*;
import com.lannorio.android.xmpp.extensions.*;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.*;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.Callable;

/** The chat test needs the server of xmpp/start.sh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchesActivityTest {

    { Robolectric.setupContentProvider(Media.class, "media"); }
    /**
     * JUnit makes a new instance per test, so each test starts with a freshly set-up activity
     * showing the home list.
     */
    private final ActivityController<MatchesActivity> mHome = Robolectric.buildActivity(MatchesActivity.class).setup();
    private final MatchesActivity mActivity = mHome.get();
    private final ShadowActivity mShadow = shadowOf(mActivity);
    /**
     * The file most recently written by answer, used to check the URI passed on to the filter
     * screen.
     */
    private File mPhoto;

    @Test
    public void contactsMessagesAreListedCountedCachedAndNotified() throws Exception {
        // Credentials must be stored before start is called; start reads them and returns without
        // connecting when the username is missing.
        mActivity.getSharedPreferences("session", MODE_PRIVATE).edit().putString("username", "member").putString("password", "secret").commit();
        OasisXmppChat.getInstance().start();
        // The key "contact" appearing in the map shows that login and the roster load have
        // finished.
        await(() -> OasisXmppRoster.getInstance().getContactsMap().containsKey("contact"));
        // Pauses the home screen so the app counts as in the background when the message arrives.
        mHome.pause();
        XMPPTCPConnection contact = login("contact");
        send(contact, "Hello");
        ShadowNotificationManager notifications = shadowOf(mActivity.getSystemService(NotificationManager.class));
        // Exactly one notification should appear; it is then looked up by id 1001.
        await(() -> notifications.size() == 1);
        Notification notification = notifications.getNotification(1001);
        assertEquals("Oasis", shadowOf(notification).getContentTitle());
        assertEquals("contact sent you a message", shadowOf(notification).getContentText());
        // The home list refreshes on the NewMessageEvent.
        assertEquals("contact: Hello (1)", row());

        // A second activity opened from the notification's saved intent should put the chat screen
        // straight into its container.
        ActivityController<MatchesActivity> chat = Robolectric.buildActivity(MatchesActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        assertTrue(chat.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatFragment);
        // A message with no body, carrying only a notification extension, should become the newest
        // content as "contact sent you a wink". The first activity's list row is expected to stay
        // unchanged.
        send(contact, null, new OasisNotificationExtension("Wink"));
        await(() -> newest("contact sent you a wink"));
        assertEquals("contact: Hello (1)", row());

        // With the chat paused, an empty message and then an image message follow. The image URL
        // should become the newest content, and the unread count should be 1.
        chat.pause();
        send(contact, null);
        send(contact, null, new OasisImageExtension("p.jpg"));
        await(() -> newest("p.jpg"));
        assertEquals(1, OasisXmppRoster.getInstance().getContactsMap().get("contact").unreadCount);

        // A message from an account outside the roster should still become the newest
        // conversation, but it should post no second notification.
        send(login("stranger"), "Hi");
        await(() -> newest("Hi"));
        assertEquals(1, notifications.size());
    }

    @Test
    public void chatPhotoAsksPermissionChecksSizeAndOpensFilter() throws Exception {
        // Pushes a chat screen and picks the gallery in its photo dialog, which should first ask
        // for the read storage permission.
        mActivity.pushFragment(ChatFragment.newInstance("contact"));
        click(R.id.photo, R.id.fromgallery);
        ShadowActivity.PermissionsRequest request = mShadow.getLastRequestedPermission();
        assertEquals(READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Takes one started-for-result request off the queue, so that answer below handles the one
        // started after the grant.
        mShadow.getNextStartedActivityForResult();
        shadowOf(mActivity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA);
        // Result code 0 equals PERMISSION_GRANTED, so the activity forwards the grant to
        // gotoFoldersGallery.
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        // A cancelled pick must not open the filter screen.
        answer(RESULT_CANCELED, 400, 600);
        assertNull(mShadow.getNextStartedActivity());

        // A 720x480 camera shot fails the 360x540 minimum, because 480 is less than 540, so no
        // filter screen opens.
        click(R.id.photo, R.id.fromcamera);
        answer(RESULT_OK, 720, 480);
        assertTooSmall();
        assertNull(mShadow.getNextStartedActivity());

        click(R.id.photo, R.id.fromgallery);
        // 400x600 meets 360x540 in both dimensions, so the filter screen opens with the picked
        // file's URI.
        answer(RESULT_OK, 400, 600);
        assertEquals(Uri.fromFile(mPhoto).toString(), mShadow.getNextStartedActivity().getStringExtra(ImageFilterActivity.EXTRA_URI));
    }

    @Test
    public void profilePhotosFromFacebookAndCamera() throws Exception {
        // Logs in and records the session number before the profile flow starts.
        FacebookStandIn.login();
        int earlierSession = FacebookStandIn.openSession();
        click(R.id.photos);
        Fragment photos = shown();
        // A 720x480 Facebook picture is too small. Nothing should be inserted into media, and the
        // Facebook session number should change.
        FacebookStandIn.profilePicture = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
        click(R.id.facebook);
        assertTooSmall();
        assertEquals(0, Media.files);
        assertNotEquals(earlierSession, FacebookStandIn.openSession());

        // A picture large enough should push a screen whose target fragment is the gallery screen.
        FacebookStandIn.profilePicture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        click(R.id.facebook);
        assertSame(photos, shown().getTargetFragment());

        mActivity.onBackPressed();
        // With one public photo already in the profile, the camera photo should go to slot index
        // 1.
        OasisSession.getCurrentSession().getFullProfile().getPublicGallery().add("1.jpg");
        click(R.id.camera);
        answer(RESULT_OK, 400, 600);
        assertEquals(1, shown().getArguments().getInt("index"));
        mActivity.onBackPressed();
        // After logout openSession returns 0. A Facebook tap should then open a screen with no
        // URI.
        click(R.id.facebook_logout);
        assertEquals(0, FacebookStandIn.openSession());
        new File(mActivity.getCacheDir(), "2").mkdir();
        click(R.id.facebook);
        assertNull(shown().getArguments().getParcelable("uri"));
    }

    /**
     * Answers the next started-for-result request. It writes a JPEG of the given size to the path
     * named in EXTRA_OUTPUT, as a camera does, or else to picked.jpg in the cache, as a gallery
     * pick. It then delivers the result with that file URI as data. Clearing started activities
     * first means anything the result starts can be read next.
     */
    private void answer(int resultCode, int width, int height) throws IOException {
        Intent request = mShadow.getNextStartedActivityForResult().intent;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        mPhoto = output == null ? new File(mActivity.getCacheDir(), "picked.jpg") : new File(output.getPath());
        try (OutputStream out = new FileOutputStream(mPhoto)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        mShadow.clearNextStartedActivities();
        mShadow.receiveResult(request, resultCode, new Intent().setData(Uri.fromFile(mPhoto)));
    }

    private Fragment shown() {
        // Runs pending main-looper work, such as committed fragment transactions, before reading
        // the container.
        shadowOf(Looper.getMainLooper()).idle();
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks each id in turn, on the latest dialog if it is showing and otherwise on the activity,
     * so a dialog opened by one click serves the next id.
     */
    private void click(int... ids) {
        for (int id : ids) {
            shown();
            Dialog dialog = ShadowDialog.getLatestDialog();
            (dialog != null && dialog.isShowing() ? dialog.findViewById(id) : mActivity.findViewById(id)).performClick();
        }
    }

    private static void assertTooSmall() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Photo too small: at least 360x540 needed.", shadowOf(alert).getMessage());
        alert.dismiss();
    }

    private Object row() {
        shown();
        return ((ListView) mActivity.findViewById(android.R.id.list)).getAdapter().getItem(0);
    }

    /**
     * Throws when there are no conversations yet, and await does not catch that.
     */
    private static boolean newest(String content) {
        return content.equals(ConversationManager.getInstance().getConversations().get(0).getContent());
    }

    /**
     * Logs in another account on the local server with the shared test password.
     */
    private static XMPPTCPConnection login(String user) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("localhost").setHost("localhost").setUsernameAndPassword(user, "secret")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        connection.connect().login();
        return connection;
    }

    private static void send(XMPPTCPConnection from, String body, ExtensionElement... extensions) throws Exception {
        // Always addressed to the member account, with type chat so that the app's listener
        // receives it.
        Message message = new Message("member@localhost", Message.Type.chat);
        message.setBody(body);
        message.addExtensions(Arrays.asList(extensions));
        from.sendStanza(message);
    }

    /**
     * Polls up to 100 times at 100 ms intervals, about ten seconds in all. It then checks once
     * more, so a timeout fails with the condition still false.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(condition.call());
    }

    /** Android's MediaStore. */
    public static class Media extends ContentProvider {
        /**
         * Count of inserted files. It is reset when the provider is created, incremented by insert
         * and decremented by delete.
         */
        static int files;

        static Uri media(String path) { return Uri.parse("content://media" + path); }
        public boolean onCreate() { files = 0; return true; }
        /**
         * Each insert names a new file in the cache directory; for example, the first insert after
         * creation ends in /1.
         */
        public Uri insert(Uri uri, ContentValues values) { return media(getContext().getCacheDir() + "/" + ++files); }
        public int delete(Uri uri, String where, String[] args) { return files--; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        public String getType(Uri uri) { return "image/jpeg"; }

        /**
         * Answers any call with a content URI built from the given path, under EXTRA_STREAM.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, media(path));
            return scanned;
        }

        /**
         * Opens the file at the URI's path directly, so media URIs built from cache paths map onto
         * those files.
         */
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
