// Stand-in for the InMobi SDK's ad request (com.inmobi.androidsdk.j): keeps what it is given.
package com.inmobi.androidsdk;

public class j {
    public int age;
    public n gender;

    public void xmzhi() {
    }

    public void olhce(int age) {
        this.age = age;
    }

    public void olhce(n gender) {
        this.gender = gender;
    }
}
