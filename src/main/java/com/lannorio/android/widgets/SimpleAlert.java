package com.lannorio.android.widgets;

import android.app.AlertDialog;
import android.content.Context;

public class SimpleAlert {

    private final AlertDialog.Builder mBuilder;

    public SimpleAlert(Context context) { mBuilder = new AlertDialog.Builder(context); }
    public void setMessage(String message) { mBuilder.setMessage(message); }
    public void setButtonText(int textId) { mBuilder.setPositiveButton(textId, null); }
    public void show() { mBuilder.show(); }
}
