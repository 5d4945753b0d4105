// Stand-in for the AdMob SDK's mediation network ambassador (com.google.ads.aj).
package com.google.ads;

public final class aj {
}
