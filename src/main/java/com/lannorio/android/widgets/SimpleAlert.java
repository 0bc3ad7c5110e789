/*
 * Alert builder whose setButtonText adds a positive button with no listener, so pressing it just
 * closes the dialog.
 */
package com.lannorio.android.widgets;

import android.app.AlertDialog;
import android.content.Context;

public class SimpleAlert extends AlertDialog.Builder {

    public SimpleAlert(Context context) { super(context); }

    public void setButtonText(int textId) { setPositiveButton(textId, null); }
}
