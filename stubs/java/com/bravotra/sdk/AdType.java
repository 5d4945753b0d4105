// Stand-in for the Bravotra SDK's ad type (com.bravotra.sdk.AdType).
package com.bravotra.sdk;

public enum AdType {
}
