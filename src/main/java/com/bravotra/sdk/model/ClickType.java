/*
 * Enumerates click types with a case-insensitive name lookup.
 */
package com.bravotra.sdk.model;

public enum ClickType {
    INAPP,
    BROWSER;

    /**
     * For example, browser gives BROWSER; an unknown or null name gives null.
     */
    public static ClickType findByName(String name) {
        for (ClickType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
