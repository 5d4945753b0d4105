// Stand-in for the InMobi SDK's internal ad request (com.inmobi.androidsdk.impl.AdRequest).
package com.inmobi.androidsdk.impl;

public class AdRequest {
    private final String servingConfig;

    public AdRequest(String servingConfig) {
        this.servingConfig = servingConfig;
    }

    public String getServingConfig() {
        return servingConfig;
    }
}
