package com.lannorio.android;

import static android.Manifest.permission.*;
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
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.FacebookStandIn;
import com.lannorio.android.fragments.chat.ChatFragment;
import com.lannorio.android.matches.MatchesActivity;
import com.lannorio.android.photos.ImageFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    private final ContentProvider mMedia = Robolectric.setupContentProvider(Media.class, "media");
    private final MatchesActivity mActivity = Robolectric.setupActivity(MatchesActivity.class);
    private final ShadowActivity mShadow = shadowOf(mActivity);
    private File mPhoto;

    @Test
    public void chatPhotoAsksPermissionChecksSizeAndOpensFilter() throws Exception {
        mActivity.pushFragment(ChatFragment.newInstance("contact"));
        click(R.id.photo, R.id.fromgallery);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.PermissionsRequest request = mShadow.getLastRequestedPermission();
        assertEquals(READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        mShadow.getNextStartedActivityForResult();
        shadowOf(mActivity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA);
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(Intent.ACTION_PICK, answer(Activity.RESULT_CANCELED, 400, 600).getAction());
        assertNull(mShadow.getNextStartedActivity());

        click(R.id.photo, R.id.fromcamera);
        answer(Activity.RESULT_OK, 720, 480);
        assertEquals(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), mPhoto.getParentFile());
        assertTooSmall();
        assertNull(mShadow.getNextStartedActivity());

        click(R.id.photo, R.id.fromgallery);
        answer(Activity.RESULT_OK, 400, 600);
        Intent filter = mShadow.getNextStartedActivity();
        assertEquals(Uri.fromFile(mPhoto).toString(), filter.getStringExtra(ImageFilterActivity.EXTRA_URI));
        ViewGroup shown = Robolectric.buildActivity(ImageFilterActivity.class, filter).setup().get().findViewById(android.R.id.content);
        assertEquals(400, ((ImageView) shown.getChildAt(0)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void profilePhotosFromFacebookAndCamera() throws Exception {
        FacebookStandIn.login();
        int earlierSession = FacebookStandIn.openSession();
        click(R.id.photos);
        Fragment photos = shown();
        FacebookStandIn.profilePicture = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
        click(R.id.facebook);
        assertTooSmall();
        assertEquals(0, Media.files);
        assertNotEquals(earlierSession, FacebookStandIn.openSession());

        FacebookStandIn.profilePicture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        click(R.id.facebook);
        assertSame(photos, shown().getTargetFragment());
        assertEquals(1, Media.files);
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

        mActivity.onBackPressed();
        OasisSession.getCurrentSession().getFullProfile().getPublicGallery().add("1.jpg");
        click(R.id.camera);
        answer(Activity.RESULT_OK, 400, 600);
        assertEquals(1, shown().getArguments().getInt("index"));
        mActivity.onBackPressed();
        click(R.id.facebook_logout);
        assertEquals(0, FacebookStandIn.openSession());
    }

    /** Plays the picker or the camera: answers the request with a photo, and returns the request. */
    private Intent answer(int resultCode, int width, int height) throws IOException {
        Intent request = mShadow.getNextStartedActivityForResult().intent;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        mPhoto = output == null ? new File(mActivity.getCacheDir(), "picked.jpg") : new File(output.getPath());
        try (OutputStream out = new FileOutputStream(mPhoto)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        mShadow.clearNextStartedActivities();
        mShadow.receiveResult(request, resultCode, new Intent().setData(Uri.fromFile(mPhoto)));
        shown();
        return request;
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(int... ids) {
        for (int id : ids) {
            shown();
            Dialog dialog = ShadowDialog.getLatestDialog();
            (dialog != null && dialog.isShowing() ? dialog.findViewById(id) : mActivity.findViewById(id)).performClick();
            shown();
        }
    }

    private static void assertTooSmall() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Photo too small: at least 360x540 needed.", shadowOf(alert).getMessage());
        alert.dismiss();
    }

    /** Android's MediaStore, which Robolectric lacks: its Uris name files. */
    public static class Media extends ContentProvider {
        static int files;

        static Uri media(String path) { return Uri.parse("content://media" + path); }
        public boolean onCreate() { files = 0; return true; }
        public Uri insert(Uri uri, ContentValues values) { return media(getContext().getCacheDir() + "/" + ++files); }
        public int delete(Uri uri, String where, String[] args) { files--; return new File(uri.getPath()).delete() ? 1 : 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        public String getType(Uri uri) { return "image/jpeg"; }

        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, media(path));
            return scanned;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
