/*
 * Holds request settings whose string getters return an empty string in place of null and whose
 * environment defaults to Mode.LIVE, so callers never see null from those getters. Latitude and
 * longitude start at 0, which cannot be told apart from a real position at 0,0.
 */
package com.bravotra.sdk.model;

import com.bravotra.sdk.Mode;

public final class SdkSettings {

    private double latitude = 0;
    private double longitude = 0;
    private String country;

    private Mode environment;
    private String adSpace;
    private String userAgent;

    private String deviceId;

    public SdkSettings(){}

    public Mode getEnvironment() {
        // The default is stored, so LIVE persists until setEnvironment replaces it; setting null
        // brings LIVE back on the next read.
        if (environment == null) {
            environment = Mode.LIVE;
        }
        return environment;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getAdSpace() {
        return adSpace == null ? "" : adSpace;
    }

    public String getUserAgent() {
        return userAgent == null ? "" : userAgent;
    }

    public void setAdSpace(String adSpace) {
        this.adSpace = adSpace;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setEnvironment(Mode environment) {
        this.environment = environment;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public void setLongitude(double longitude){
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLongitude(){
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

}
