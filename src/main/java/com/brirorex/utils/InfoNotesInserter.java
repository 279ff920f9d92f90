/*
 * Turns the bundled release notes into info notes in the database. insertInfoNotes reads the asset
 * text through getInfoNotesJson and parses it as a JSON object holding a releases array. For each
 * release it stores one note: the title is a localized prefix followed by the version, and the
 * body is the Russian or English notes plus a closing request for comments. The Context given to
 * the constructor supplies the assets, the strings and the database access.
 */
package com.brirorex.utils;

import android.content.Context;

import com.brirorex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoNotesInserter {

    /**
     * Interface fields are implicitly public static final, so these act as the JSON key constants;
     * NOTES is a prefix that a language code completes.
     */
    private interface Tags {
        String RELEASES = "releases";
        String VERSION = "version";
        String NOTES = "notes_";
    }

    private Context mContext;

    public InfoNotesInserter(Context context) {
        mContext = context;
    }

    public void insertInfoNotes() {
        String infoNotesJsonStr = getInfoNotesJson();
        JSONObject infoNotesJson = null;
        JSONArray releases = null;

        try {
            infoNotesJson = new JSONObject(infoNotesJsonStr);
            releases = infoNotesJson.getJSONArray(Tags.RELEASES);
            // Notes are inserted one at a time, so a JSONException on a later release stops the
            // loop while the earlier releases stay inserted.
            for (int i = 0; i < releases.length(); i++) {
                JSONObject release = releases.getJSONObject(i);
                String title = mContext.getString(R.string.text_whats_new_in_version)
                        + " " + release.getString(Tags.VERSION);

                String notesTag = Tags.NOTES;
                // Only a Russian default locale picks notes_ru; any other language, such as de,
                // falls back to notes_en.
                String language = Locale.getDefault().getLanguage();
                if (language.equals("ru")) {
                    notesTag = notesTag.concat("ru");
                } else {
                    notesTag = notesTag.concat("en");
                }

                String description = release.getString(notesTag) + "\n\n" +
                        mContext.getString(R.string.text_write_comment);

                DbUtils.insertInfoNote(mContext, title, description);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getInfoNotesJson() {
        String infoNotes = null;
        InputStream data = null;

        try {
            data = mContext.getAssets().open("release_notes.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(data, "UTF-8"));

            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            // readLine strips the line endings and they are not put back, so the joined text has
            // no line breaks; on an IOException the method returns null.
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }

            infoNotes = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return infoNotes;
    }
}
