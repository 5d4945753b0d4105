// Stand-in for the InMobi SDK's internal ad response (com.inmobi.androidsdk.impl.AdResponse): the reply text.
package com.inmobi.androidsdk.impl;

public class AdResponse {
    public final String body;

    public AdResponse(String body) {
        this.body = body;
    }
}
