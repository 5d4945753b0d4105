// Stand-in for the InMobi SDK's ad request (com.inmobi.androidsdk.j): takes its settings and does nothing.
package com.inmobi.androidsdk;

public class j {

    public void xmzhi() {
    }

    public void olhce(int age) {
    }

    public void olhce(n gender) {
    }
}
