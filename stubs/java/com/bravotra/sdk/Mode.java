// Stand-in for the Bravotra SDK's environment mode (com.bravotra.sdk.Mode).
package com.bravotra.sdk;

public enum Mode {
    LIVE
}
