/*
 * Formatting and input helpers for note screens. They map a note type to an icon resource and turn
 * epoch milliseconds into hour:minute and day.month.year strings. They also supply an input filter
 * that caps the digits before and after a decimal point, rebuild a colour with a new alpha, and
 * look up a file path for a content URI through the content resolver. The methods share no state.
 */
package com.brirorex.utils;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;

import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;

import java.util.Date;
import java.util.regex.Pattern;

public class UiUtils {

    /**
     * Unknown type ids return 0, which Android never uses as a resource id.
     */
    public static int getContentTypeImageId(int noteTypeId) {
        int drawRes = 0;
        switch (noteTypeId) {
            case Consts.CONTENT_TYPE_INDEX_PHOTO:
                drawRes = R.drawable.image_photo;
                break;
            case Consts.CONTENT_TYPE_INDEX_TEXT:
                drawRes = R.drawable.image_text;
                break;
            case Consts.CONTENT_TYPE_INDEX_BUYLIST:
                drawRes = R.drawable.image_buylist;
                break;
            case Consts.CONTENT_TYPE_INDEX_AUDIO:
                drawRes = R.drawable.image_audio;
                break;
            case Consts.CONTENT_TYPE_INDEX_VIDEO:
                drawRes = R.drawable.image_video;
                break;
            case Consts.CONTENT_TYPE_INDEX_PAINT:
                drawRes = R.drawable.image_paint;
                break;
            case Consts.CONTENT_TYPE_INDEX_PHOTOEDITOR:
                drawRes =  R.drawable.image_photoeditor;
                break;
            case Consts.CONTENT_TYPE_INDEX_TODO_LIST:
                drawRes = R.drawable.image_todo_list;
                break;
            case Consts.CONTENT_TYPE_INDEX_INFO:
                drawRes = R.drawable.image_info;
                break;
        }
        return drawRes;
    }

    public static String getCreationTimeStr(long creationTime) {

        StringBuffer creationTimeStrBuff = new StringBuffer();

        // Date reads the millis in the default time zone; for example, 9:05 local time gives hours
        // 9 and minutes 5, padded to "09:05".
        Date creationDate = new Date(creationTime);
        String hours = getStringWithZero(creationDate.getHours());
        String minutes = getStringWithZero(creationDate.getMinutes());

        creationTimeStrBuff
                .append(hours)
                .append(":")
                .append(minutes);

        return creationTimeStrBuff.toString();
    }

    public static String getCreationDateStr(long creationTime) {

        StringBuffer creationTimeStrBuff = new StringBuffer();

        Date creationDate = new Date(creationTime);
        String date = getStringWithZero(creationDate.getDate());
        // getMonth counts from 0 and getYear from 1900, hence the +1 and the +1900; 5 March 2021
        // gives "05.03.2021".
        String month = getStringWithZero(creationDate.getMonth() + 1);

        creationTimeStrBuff
                .append(date)
                .append(".")
                .append(month)
                .append(".")
                .append(creationDate.getYear() + 1900);

        return creationTimeStrBuff.toString();
    }

    /**
     * Values 0 to 9 get one leading zero: 7 becomes "07", while 12 stays "12".
     */
    private static String getStringWithZero(int number) {
        if (number > 9) {
            return String.valueOf(number);
        } else {
            return "0".concat(String.valueOf(number));
        }
    }

    /**
     * Set on a text field, it allows at most digitsBeforeZero digits before the point and
     * digitsAfterZero after it, checking the whole resulting text on every edit.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {

        int digitsBeforeZero;
        int digitsAfterZero;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            this.digitsBeforeZero = digitsBeforeZero;
            this.digitsAfterZero = digitsAfterZero;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Checks the text as it would read with the input in place of dest's dstart..dend.
            // Returning "" rejects the input; null keeps it.
            String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());

            // The pattern has three alternatives: digits under a possessive quantifier with an
            // optional point and fraction, the empty string, or a lone point. With 3 and 2,
            // "12.35" and ".5" pass, while "12.356" and "1234" fail. Clearing the field passes
            // through the empty alternative.
            String pattern = getPattern(digitsBeforeZero, digitsAfterZero);

            if (!Pattern.matches(pattern, temp))
                return "";

            return null;

        }

        private String getPattern(int digitsBeforeZero, int digitsAfterZero) {

            String pattern = "[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?";
            return pattern;
        }
    }

    /**
     * Keeps the hue, saturation and value of solidColor and rebuilds the colour with the given
     * alpha in place of its own; for example, 128 gives about half opacity.
     */
    private int getReducedOpacityColor(int solidColor, int alpha) {
        final float[] hsv = new float[3];
        Color.colorToHSV(solidColor, hsv);

        return Color.HSVToColor(alpha, hsv);
    }

    // Resolves a content URI to a file path through the media "_data" column
    public static String getFilePathFromUri(Uri photoUri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = NotepadApp.getAppContext().getContentResolver()
                .query(photoUri, filePathColumn, null, null, null);
        String filePath = null;
        try {
            // Only the first row is read. No row, or no data column, gives null.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    filePath = cursor.getString(columnIndex);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when reading the row throws.
            cursor.close();
        }

        return filePath;

    }
}
