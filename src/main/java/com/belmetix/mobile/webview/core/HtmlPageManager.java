/*
 * Chooses the bundled HTML file for a page type that best fits the calling activity's orientation
 * and screen density. One shared instance, created on first use, asks ResourceLoader once for the
 * list of available page paths and a base path. getSingleOfferPath, getMultiOfferPath and
 * getRegistrationPath each go through resolvePagePath. It builds candidates with buildPath from
 * most to least specific and returns the first one present in that list, prefixed with the base
 * path, or null when none is found.
 */
package com.belmetix.mobile.webview.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A manager of html pages
 *
 */
public final class HtmlPageManager
{

    // ============================ Member(s) =======================================================================

    private static HtmlPageManager instance = null;
    /**
     * Directory prefix joined with a slash in front of every resolved page path.
     */
    private String basePath = null;
    /**
     * Candidate paths built by buildPath are looked up in this list by exact string equality.
     */
    protected List paths = null;


    // ============================ Constructor(s) ===================================================================

    private HtmlPageManager(Context context)
    {
        loadPaths(context);
    }


    // ============================ Public Method(s) =================================================================

    public boolean isEmpty()
    {
        // True when the loader found no pages, in which case every page lookup returns null.
        return this.paths == null || this.paths.isEmpty();
    }


    // ============================ Public Static Method(s) ==========================================================

    public static HtmlPageManager getInstance(Context context)
    {
        // Only the first context is used; later calls return the existing instance whatever
        // context they pass.
        if(instance == null)
        {
            createInstance(context);
        }

        if(instance == null)
        {
            throw new IllegalStateException();
        }

        return instance;
    }

    public static HtmlPageManager createInstance(Context context)
    {
        if(instance == null)
        {
            instance = new HtmlPageManager(context);
        }

        return instance;
    }

    public String getSingleOfferPath(Activity callerActivity)
    {
        return resolvePagePath(callerActivity, PageType.singleoffer);
    }

    public String getMultiOfferPath(Activity callerActivity)
    {
        return resolvePagePath(callerActivity, PageType.multioffer);
    }

    public String getRegistrationPath(Activity callerActivity)
    {
        return resolvePagePath(callerActivity, PageType.registration);
    }


    // ============================ Private Method(s) ================================================================

    private void loadPaths(Context context)
    {
        this.paths = new ArrayList();

        // The base path is read from the same loader after the search and kept for joining in
        // resolvePagePath.
        ResourceLoader resourceLoader = ResourceLoader.getInstance();

        List foundPaths = resourceLoader.findHtmlPaths(context);

        Log.d("OfferKit", "htmlPaths: " + foundPaths);
        this.basePath = resourceLoader.getBasePath();

        // A null result leaves the list empty, so isEmpty reports true.
        if(foundPaths != null)
        {
            Iterator iter = foundPaths.iterator();
            while (iter.hasNext())
            {
                paths.add(iter.next());
            }
        }
    }

    private static ScreenDensity getScreenDensity(Activity callerActivity)
    {
        // Density stays 0 when the field cannot be read, and 0 matches none of the constants
        // below, giving DEFAULT.
        int density = 0;

        try
        {
            Context appContext = callerActivity.getApplicationContext();
            DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            // Read by reflection so that a missing densityDpi field is caught and logged instead
            // of failing.
            Field f =  dm.getClass().getField("densityDpi");
            density = f.getInt(dm);
        }
        catch (NoSuchFieldException e)
        {
            Log.i("OfferKit", "Screen density not available.");
        }
        catch (IllegalAccessException e)
        {
            Log.e("OfferKit", "Not able to to get Screen density", e);
        }

        ScreenDensity screenDensity;
        // Example: a 480 dpi screen matches none of the four branches and yields DEFAULT, so only
        // paths without a density folder can match.
        if(density == DisplayMetrics.DENSITY_LOW)
        {
            screenDensity = ScreenDensity.ldpi;
        }
        else if(density == DisplayMetrics.DENSITY_MEDIUM)
        {
            screenDensity = ScreenDensity.mdpi;
        }
        else if(density == DisplayMetrics.DENSITY_HIGH)
        {
            screenDensity = ScreenDensity.hdpi;
        }
        //320 dpi is extra high density
        else if(density == DisplayMetrics.DENSITY_XHIGH)
        {
            screenDensity = ScreenDensity.xhdpi;
        }
        else
        {
            screenDensity = ScreenDensity.DEFAULT;
        }

        return screenDensity;
    }

    private static ScreenSize getScreenSize(Activity callerActivity)
    {
        Context appContext = callerActivity.getApplicationContext();
        Configuration configuration = appContext.getResources().getConfiguration();
        int size = 0;

        try
        {
            Field screenLayout = configuration.getClass().getField("screenLayout");
            // The mask keeps only the size bits of screenLayout, dropping the other layout flags
            // stored alongside them.
            size = screenLayout.getInt(configuration) & Configuration.SCREENLAYOUT_SIZE_MASK;
        }
        catch (NoSuchFieldException e)
        {
            Log.i("OfferKit", "Screen size not available.");
        }
        catch (IllegalAccessException e)
        {
            Log.e("OfferKit", "Not able to to get Screen size", e);
        }

        ScreenSize screenSize;
        if (size == Configuration.SCREENLAYOUT_SIZE_SMALL)
        {
            screenSize = ScreenSize.small;
        }
        else if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            screenSize = ScreenSize.normal;
        }
        else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            screenSize = ScreenSize.large;
        }
        else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            screenSize = ScreenSize.xlarge;
        }
        else if (size == 0)
        {
            //An undefined or unavailable size is treated as normal
            screenSize = ScreenSize.normal;
        }
        else
        {
            // Any other nonzero size maps to DEFAULT.
            screenSize = ScreenSize.DEFAULT;
        }

        return screenSize;
    }

    /**
     * Example: registration, landscape, hdpi gives html/landscape/hdpi/registration.html; DEFAULT
     * parts add no folder, so registration with both DEFAULT gives html/registration.html. The
     * separator is File.separator, a slash on Android.
     */
    private static String buildPath(PageType page, Orientation orientation, ScreenDensity density)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("html").append(File.separator);

        if (!Orientation.DEFAULT.equals(orientation))
        {
            sb.append(orientation.toString()).append(File.separator);
        }
        if (!ScreenDensity.DEFAULT.equals(density))
        {
            sb.append(density.toString()).append(File.separator);
        }

        sb.append(page.toString()).append(".html");

        return sb.toString();
    }

    /**
     * Example: a landscape hdpi screen asking for multioffer tries
     * html/landscape/hdpi/multioffer.html, then html/landscape/multioffer.html,
     * html/hdpi/multioffer.html and html/multioffer.html, so orientation wins over density when
     * only one can be matched.
     */
    private String resolvePagePath(Activity callerActivity, PageType page)
    {
        Display display = callerActivity.getWindowManager().getDefaultDisplay();
        Context appContext = callerActivity.getApplicationContext();
        int currentOrientation = appContext.getResources().getConfiguration().orientation;

        // When the configuration gives no orientation it is derived from the display; equal sides
        // count as square, which maps to DEFAULT below.
        if (currentOrientation == Configuration.ORIENTATION_UNDEFINED)
        {

            if(display.getWidth() == display.getHeight())
            {
                currentOrientation = Configuration.ORIENTATION_SQUARE;
            }
            else
            {
                if(display.getWidth() < display.getHeight())
                {
                    currentOrientation = Configuration.ORIENTATION_PORTRAIT;
                }
                else
                {
                    currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        }

        Orientation orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            orientation = Orientation.portrait;
        }
        else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            orientation = Orientation.landscape;
        }
        else
        {
            orientation = Orientation.DEFAULT;
        }

        ScreenDensity density = getScreenDensity(callerActivity);
        ScreenSize size = getScreenSize(callerActivity);

        //We start with the most specific
        String path = buildPath(page, orientation, density);

        //Check if we already have the path
        if(!this.paths.contains(path))
        {
            //If is not here, let's check without the density
            path = buildPath(page, orientation, ScreenDensity.DEFAULT);

            if (!this.paths.contains(path))
            {
                //Check without the orientation
                path = buildPath(page, Orientation.DEFAULT, density);

                if (!this.paths.contains(path))
                {
                    //We only have the path without density or orientation
                    path = buildPath(page, Orientation.DEFAULT, ScreenDensity.DEFAULT);

                    if (!this.paths.contains(path))
                    {
                        // No variant exists, so callers receive null and must handle it.
                        path = null;
                    }
                }
            }
        }

        if(path != null)
        {
            path = this.basePath + "/" + path;
        }

        return path;
    }

}
