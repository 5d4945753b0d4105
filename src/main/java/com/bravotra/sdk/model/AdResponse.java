/*
 * Carries one ad response as a mutable object filled through setters and read through getters.
 * Nothing validates input, so null strings and zero or negative sizes are stored as given. The int
 * and boolean fields keep 0 or false until set.
 */
package com.bravotra.sdk.model;

import com.bravotra.sdk.AdType;

public final class AdResponse {
    private int refresh;
    private AdType type;
    private int bannerWidth;
    private int bannerHeight;
    private String text;
    private String clickUrl;
    private UrlType urlType;
    private boolean scale;
    private boolean skipPreflight;
    private String imageUrl;
    private ClickType clickType;

    public boolean isSkipPreflight() {
        return skipPreflight;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getRefresh() {
        return refresh;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageUrl(){ return imageUrl; }

    public AdType getType() {
        return type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setClickType(ClickType clickType) {
        this.clickType = clickType;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSkipPreflight(boolean skipPreflight) {
        this.skipPreflight = skipPreflight;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    @Override
    public String toString() {
        // Lists every field, including urlType and scale, which have no getter here; unset
        // references print as null, e.g. text=null.
        return "Response [refresh=" + refresh + ", type=" + type
                + ", bannerWidth=" + bannerWidth + ", bannerHeight="
                + bannerHeight + ", text=" + text + ", imageUrl=" + imageUrl
                + ", clickType=" + clickType
                + ", clickUrl=" + clickUrl + ", urlType=" + urlType
                + ", scale=" + scale
                + ", skipPreflight=" + skipPreflight + "]";
    }

    public ClickType getClickType() {
        return clickType;
    }

    public String getText() {
        return text;
    }
}
