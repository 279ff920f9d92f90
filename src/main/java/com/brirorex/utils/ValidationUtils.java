/*
 * Checks a folder name before it is used: a null or empty name fails and shows a long toast asking
 * for a name; any other name passes.
 */
package com.brirorex.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.brirorex.NotepadApp;
import com.brirorex.R;

public class ValidationUtils {

    public static boolean isFolderNameValid(String folderName) {
        boolean isValid = true;

        if (TextUtils.isEmpty(folderName)) {
            Toast.makeText(NotepadApp.getAppContext(), R.string.text_input_folder_name, Toast.LENGTH_LONG).show();
            isValid = false;
        }

        return isValid;
    }
}
