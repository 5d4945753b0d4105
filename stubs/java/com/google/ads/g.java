// Stand-in for the AdMob SDK's ad sizes (com.google.ads.g).
package com.google.ads;

public enum g {
    rfxhd,
    iizvs,
    mbmvy,
    xmzhi,
    twbzc
}
