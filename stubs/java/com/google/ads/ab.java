// Stand-in for the AdMob SDK's mediation ad data (com.google.ads.ab).
package com.google.ads;

public final class ab {
}
