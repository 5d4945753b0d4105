// Stand-in for the Tapjoy SDK's featured app data (com.tapjoy.q).
package com.tapjoy;

public class q {
    public String itomx;
}
