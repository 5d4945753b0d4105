// Stand-in for the InMobi SDK's AdConfig (com.inmobi.androidsdk.impl.fetch.AdConfig).
package com.inmobi.androidsdk.impl.fetch;

public class AdConfig {
}
