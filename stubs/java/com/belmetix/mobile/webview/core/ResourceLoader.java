// Stand-in for the Belmetix OfferKit SDK's ResourceLoader (com.belmetix.mobile.webview.core.ResourceLoader): finds the offer pages in the app's assets.
package com.belmetix.mobile.webview.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ResourceLoader {
    private static final String ASSET_FOLDER = "offerkit";
    private static final ResourceLoader instance = new ResourceLoader();

    public static ResourceLoader getInstance() {
        return instance;
    }

    public String getBasePath() {
        return "file:///android_asset/" + ASSET_FOLDER;
    }

    /** Paths of the .html files under the asset folder's html/, relative to that folder. */
    public List findHtmlPaths(Context context) {
        List<String> paths = new ArrayList<String>();
        try {
            addHtmlPaths(context.getAssets(), "html", paths);
        } catch (IOException e) {
            Log.e("OfferKit", "Not able to list html pages", e);
        }
        return paths;
    }

    private static void addHtmlPaths(AssetManager assets, String folder, List<String> paths) throws IOException {
        for (String name : assets.list(ASSET_FOLDER + "/" + folder)) {
            if (name.endsWith(".html")) {
                paths.add(folder + "/" + name);
            } else {
                addHtmlPaths(assets, folder + "/" + name, paths);
            }
        }
    }

    public static String readStream(InputStream stream) throws IOException {
        try {
            return new String(stream.readAllBytes(), "UTF-8");
        } finally {
            stream.close();
        }
    }
}
