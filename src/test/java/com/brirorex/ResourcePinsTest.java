/*
 * Reads public.xml as text and, for each pinned type, name and hexadecimal id, loads the matching
 * field of the generated R class by reflection. It checks that the field's value equals the pinned
 * id and that the resource table gives that id the same name. It fails when no pin is found.
 */
package com.brirorex;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every resource pinned in res/values/public.xml answers to the id and name that R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

    @Test
    public void everyPinnedResourceKeepsItsRJavaId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The path is relative, so the test needs the module folder as its working directory.
        String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        // Only entries whose attributes come in the order type, name, id, separated by single
        // spaces, are matched.
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x(\\w+)\"").matcher(pins);
        int count = 0;
        while (m.find()) {
            // R fields write dots in resource names as underscores, so a pin named a.b is read
            // from field a_b.
            String field = m.group(2).replace('.', '_');
            int rId = Class.forName("com.brirorex.R$" + m.group(1)).getField(field).getInt(null);
            // The id is parsed as a long and then cast, so ids of 0x80000000 and above compare as
            // the negative ints R holds.
            assertEquals(m.group(2), (int) Long.parseLong(m.group(3), 16), rId);
            assertEquals(m.group(2), res.getResourceEntryName(rId));
            count++;
        }
        assertEquals(true, count > 0);
    }
}
