/* Stand-in for the old AdMob SDK's AdSize (not served by any registry). */
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
