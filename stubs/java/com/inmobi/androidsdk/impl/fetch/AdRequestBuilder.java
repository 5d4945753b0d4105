// Stand-in for the InMobi SDK's AdRequestBuilder (com.inmobi.androidsdk.impl.fetch.AdRequestBuilder).
package com.inmobi.androidsdk.impl.fetch;

import com.inmobi.androidsdk.impl.AdRequest;

final class AdRequestBuilder {

    static String buildRequest(AdRequest request, AdConfig config) {
        return "servingConfig=" + request.getServingConfig();
    }
}
