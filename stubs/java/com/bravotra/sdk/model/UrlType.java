// Stand-in for the Bravotra SDK's URL type (com.bravotra.sdk.model.UrlType).
package com.bravotra.sdk.model;

public enum UrlType {
}
