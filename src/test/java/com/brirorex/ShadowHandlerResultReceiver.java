package com.brirorex;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets a ResultReceiver run the platform's own send(): a receiver made with a Handler gets its
 * result on that Handler's thread, where Robolectric's shadow calls onReceiveResult on the sending
 * thread. Registered for all tests in robolectric.properties.
 */
@Implements(ResultReceiver.class)
public class ShadowHandlerResultReceiver {

    @RealObject
    private ResultReceiver mReceiver;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        reflector(Sending.class, mReceiver).send(resultCode, resultData);
    }

    @ForType(ResultReceiver.class)
    interface Sending {
        @Direct
        void send(int resultCode, Bundle resultData);
    }
}
