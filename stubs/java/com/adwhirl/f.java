// Stand-in for the AdWhirl SDK's ad manager settings (com.adwhirl.f).
package com.adwhirl;

public final class f {

    public static void olhce() {
    }
}
