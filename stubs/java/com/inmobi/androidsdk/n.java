// Stand-in for the InMobi SDK's gender (com.inmobi.androidsdk.n).
package com.inmobi.androidsdk;

public enum n {
    MALE,
    FEMALE
}
