/* Stand-in for the old AdMob SDK's AdRequest (not served by any registry). */
package com.google.ads;

public class AdRequest {
}
