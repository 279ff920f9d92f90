package com.brirorex;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets managed dialogs run the platform's own code. Robolectric's ShadowActivity builds them with
 * onCreateDialog(int) and drops the Bundle, where Android calls onCreateDialog(int, Bundle), which
 * every screen of the app overrides. Registered for all tests in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowManagedDialogsActivity extends ShadowActivity {

    @RealObject
    private Activity mActivity;

    @Implementation
    protected void showDialog(int id) {
        reflector(ManagedDialogs.class, mActivity).showDialog(id);
    }

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ManagedDialogs.class, mActivity).showDialog(id, args);
    }

    @Implementation
    protected void dismissDialog(int id) {
        reflector(ManagedDialogs.class, mActivity).dismissDialog(id);
    }

    @Implementation
    protected void removeDialog(int id) {
        reflector(ManagedDialogs.class, mActivity).removeDialog(id);
    }

    @ForType(Activity.class)
    interface ManagedDialogs {
        @Direct
        void showDialog(int id);

        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
