package com.lannorio.android.widgets;

import android.app.AlertDialog;
import android.content.Context;

/** An alert with a message and one button that closes it. */
public class SimpleAlert extends AlertDialog.Builder {

    public SimpleAlert(Context context) { super(context); }

    public void setButtonText(int textId) { setPositiveButton(textId, null); }
}
