/*
 * Stand-in for the AmbilWarna colour picker library (not served by any registry), in the package
 * of DrawNoteActivity, which uses it without an import. The app's own ColorPickerDialog serves it:
 * a chosen colour goes to onOk, closing without one to onCancel.
 */
package com.brirorex.ui.notes.picture;

import android.content.Context;
import android.content.DialogInterface;

import com.brirorex.utils.ColorPickerDialog;

public class AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onOk(AmbilWarnaDialog dialog, int color);

        void onCancel(AmbilWarnaDialog dialog);
    }

    private final ColorPickerDialog mDialog;

    public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        mDialog = new ColorPickerDialog(context, new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void colorChanged(int chosen) {
                listener.onOk(AmbilWarnaDialog.this, chosen);
            }
        }, color);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel(AmbilWarnaDialog.this);
            }
        });
    }

    public void show() {
        mDialog.show();
    }
}
