// Stand-in for the InMobi SDK's AdFetcher (com.inmobi.androidsdk.impl.fetch.AdFetcher): one HTTP POST per ad.
package com.inmobi.androidsdk.impl.fetch;

import com.inmobi.androidsdk.impl.AdFetchException;
import com.inmobi.androidsdk.impl.AdRequest;
import com.inmobi.androidsdk.impl.AdResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class AdFetcher {
    String servingConfig;

    static String buildAdServingUrl(AdFetcher owner, AdRequest request) {
        return "http://ads.inmobi.example/showad";
    }

    static HttpURLConnection openConnection(String url, AdRequest request, AdConfig config) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        return conn;
    }

    static void writeRequest(HttpURLConnection conn, String body) throws IOException {
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
    }

    /** A reply with no content is no fill (code 100). */
    static AdResponse readResponse(AdFetcher owner, HttpURLConnection conn) throws IOException, AdFetchException {
        if (conn.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            throw new AdFetchException(100);
        }
        return new AdResponse(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
    }
}
