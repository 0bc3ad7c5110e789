/*
 * Base for screens that get a profile photo from Facebook, the camera or the gallery. Each photo
 * is size-checked before it moves on. The Facebook path logs in through FacebookHelper, saves the
 * downloaded picture to MediaStore and opens ClipPhotoFragment. Camera and gallery requests return
 * through onActivityResult, where the request code selects the next step: FROM_* codes open
 * ImageFilterActivity and GALLERY_* codes push ProfileGalleryCreateFragment. startCamera stores
 * the output file uri in mCurrentPhotoPath, and onActivityResult later reads it, so both must run
 * on the same instance.
 */
package com.lannorio.android.fragments.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannorio.android.OasisSession;
import com.lannorio.android.R;
import com.lannorio.android.fragments.ClipPhotoFragment;
import com.lannorio.android.fragments.ProfileGalleryCreateFragment;
import com.lannorio.android.fragments.base.BaseFragment;
import com.lannorio.android.models.FullProfile;
import com.lannorio.android.photos.ImageFilterActivity;
import com.lannorio.android.utilities.CrashlyticsUtils;
import com.lannorio.android.utilities.FacebookHelper;
import com.lannorio.android.widgets.SimpleAlert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractFacebookImageFragment extends BaseFragment {

    /**
     * Request codes for startCamera and pickImage; onActivityResult uses them to pick both the uri
     * source and the next screen.
     */
    public static final int FROM_CAMERA = 4444;
    public static final int FROM_GALLERY = 3333;
    public static final int GALLERY_FROM_CAMERA = 6666;
    public static final int GALLERY_FROM_GALLERY = 5555;

    /**
     * Written by createImageFile and read back in onActivityResult for camera results.
     */
    protected Uri mCurrentPhotoPath;

    protected FacebookHelper mFacebookHelper;

    /**
     * Read only for GALLERY_* results, where its gallery sizes are counted, so a subclass must set
     * it before those requests.
     */
    protected FullProfile mFullProfile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFacebookHelper = new FacebookHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper's session is restored here, not in onCreate, because the saved state comes
        // back on every view creation.
        mFacebookHelper.restoreOrCreateSession(savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void logoutFacebook(){
        mFacebookHelper.logoutFacebook();
    }

    /**
     * A user not logged in through Facebook in the app session is logged out of the helper first,
     * so the login that follows starts a fresh one.
     */
    public void validateFacebook(){
        if (!OasisSession.getCurrentSession().isLoggedInWithFB()) {
            mFacebookHelper.logoutFacebook();
        }

        mFacebookHelper.loginWithFacebook();
    }

    /**
     * Runs after token validation and asks the helper for the profile picture. The callback acts
     * only while the activity is alive and this fragment is attached. It saves the bitmap to
     * MediaStore, reads only its dimensions and rejects anything under 360 wide or 540 tall. For
     * example, 400x500 fails because 500 < 540. A rejected image is deleted from MediaStore and an
     * alert is shown.
     */
    protected void didValidateFacebookToken(){
        mFacebookHelper.requestForProfilePicture(new FacebookHelper.OasisFacebookProfilePictureCallback() {
            @Override
            public void onFacebookProfilePictureLoaded(Bitmap fbPhotoBitmap) {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    Uri uri = getImageUri(getActivity(), fbPhotoBitmap);
                    if (uri != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decoding fills outWidth and outHeight without loading
                        // pixels. If opening or decoding fails, both stay below the limits and the
                        // image counts as too small.
                        options.inJustDecodeBounds = true;
                        try {
                            InputStream in = getActivity().getContentResolver().openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            in.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (options.outHeight < 540 || options.outWidth < 360) {
                            CrashlyticsUtils.crashLog("onLoadFacebookImage", "the uri is: " + uri.getPath());
                            getActivity().getContentResolver().delete(uri, null, null);

                            hideProgress();
                            SimpleAlert simpleAlert = new SimpleAlert(getActivity());
                            simpleAlert.setMessage(getString(R.string.upload_photo_toosmall));
                            simpleAlert.setButtonText(R.string.ok_button);
                            simpleAlert.show();
                            return;
                        }
                    }
                    // If the MediaStore insert returned no uri, the size check is skipped and the
                    // clip screen opens anyway.
                    ClipPhotoFragment frag = ClipPhotoFragment.newInstance(uri, true);
                    // The target lets ClipPhotoFragment report back to this fragment with request
                    // code 1.
                    frag.setTargetFragment(AbstractFacebookImageFragment.this, 1);
                    pushFragmentToStack(frag);

                    hideProgress();
                }
            }
        });
    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title". It returns the parsed content
     * uri, or null when the insert gives no path.
     */
    protected Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return (path == null) ? null : Uri.parse(path);
    }

    /**
     * Unlike the Facebook path, no target fragment is set here.
     */
    public void StartCroppingPhoto(Uri selectedImage) {
        ClipPhotoFragment clipFrag = ClipPhotoFragment.newInstance(selectedImage);
        pushFragmentToStack(clipFrag);
    }

    /**
     * The name uses a timestamp to the second (yyyyMMdd_HHmmss). createTempFile appends its own
     * unique characters, so two calls in the same second still make different files in the app's
     * external pictures folder.
     */
    public File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // This side effect is what startCamera relies on for the capture output location.
        mCurrentPhotoPath = Uri.fromFile(image);
        return image;
    }

    protected void startCamera(int requestCode) {
        try {
            // The file must exist first, so that EXTRA_OUTPUT points the camera app at it. On
            // IOException the error is logged and no camera starts.
            createImageFile();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoPath), requestCode);
        } catch (IOException e) {
            CrashlyticsUtils.crashLog("createImageFile", e.toString());
        }
    }

    protected void pickImage(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Camera results take the uri saved before
        // capture, because with EXTRA_OUTPUT the camera writes to that file. Gallery results take
        // it from the returned intent.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (requestCode == FROM_CAMERA || requestCode == GALLERY_FROM_CAMERA) {
                uri = mCurrentPhotoPath;
            } else if (requestCode == FROM_GALLERY || requestCode == GALLERY_FROM_GALLERY){
                uri = data.getData();
            }
            if (uri != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try {
                    InputStream in = getActivity().getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    in.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The same 360x540 minimum as the Facebook path, but a rejected file is not
                // deleted here.
                if (options.outHeight < 540 || options.outWidth < 360) {
                    SimpleAlert simpleAlert = new SimpleAlert(getActivity());
                    simpleAlert.setMessage(getString(R.string.upload_photo_toosmall));
                    simpleAlert.setButtonText(R.string.ok_button);
                    simpleAlert.show();
                } else {
                    // The FROM_* codes go to filtering; the GALLERY_* codes start a gallery entry.
                    if (requestCode == FROM_CAMERA || requestCode == FROM_GALLERY) {

                        Intent intent = new Intent(getActivity(), ImageFilterActivity.class);
                        intent.putExtra(ImageFilterActivity.EXTRA_URI, uri.toString());
                        getActivity().startActivity(intent);

                    } else if (requestCode == GALLERY_FROM_GALLERY || requestCode == GALLERY_FROM_CAMERA) {
                        // The second argument is the total photo count across both galleries, so 3
                        // private plus 2 public gives 5.
                        pushFragmentToStack(ProfileGalleryCreateFragment.newInstance(uri,
                                mFullProfile.getPrivateGallery().size() + mFullProfile.getPublicGallery().size()));

                    }
                }
            }
        }
    }
}
