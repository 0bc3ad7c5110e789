/*
 * Displays the image whose URI string arrives in the EXTRA_URI extra. The extra must be present,
 * because it is parsed directly.
 */
package com.lannorio.android.photos;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

public class ImageFilterActivity extends Activity {

    public static final String EXTRA_URI = "uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setImageURI(Uri.parse(getIntent().getStringExtra(EXTRA_URI)));
        setContentView(photo);
    }
}
