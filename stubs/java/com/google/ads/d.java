// Stand-in for the AdMob SDK's ad request (com.google.ads.d).
package com.google.ads;

public final class d {
}
