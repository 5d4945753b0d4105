package com.belmetix.mobile.webview.core;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

/**
 * Listens for location changes to get a better estimate location then the one given by Location.getLastKnowLocation
 */
public final class LocationTracker
{

    // ============================ Member(s) ========================================================================

    private static LocationTracker instance;
    /**
     * Static, so the best location is shared across all instances and survives for the process.
     */
    private static Location lastLocation = null;
    private LocationListener gpsListener = null;
    private LocationListener networkListener = null;
    private boolean hasGpsFix = false;

    private Context context;

    // ============================ Constructor(s) ===================================================================

    private LocationTracker(Context context)
    {
        this.context = context;
    }

    // ============================ Public Static Method(s) ==========================================================

    public static LocationTracker getInstance(Context context)
    {
        // The inner re-check has no lock around it, so concurrent first calls may create two
        // instances.
        if (instance == null)
        {
            if (instance == null)
            {
                instance = new LocationTracker(context);
            }
        }

        if (instance == null)
        {
            throw new IllegalStateException();
        }

        return instance;
    }

    // ============================ Public Method(s) =================================================================

    /**
     * Registers for the gps and network location updates
     */
    public void startListening()
    {
        try
        {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            //Gets the best provider and retrieves its last location
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // With no enabled provider, bestProvider is null and the network provider's last
            // location is tried instead.
            String bestProvider = locationManager.getBestProvider(criteria, true);
            Location location = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);
            if (location == null)
            {
                //Try using the last known location from the network provider
                bestProvider = LocationManager.NETWORK_PROVIDER;
                location = locationManager.getLastKnownLocation(bestProvider);
            }
            if (location != null)
            {
                Log.d("OfferKit", "We have the last known Location of latitude: " + location.getLatitude()  + " and longitude: " + location.getLongitude());
                cacheBetterLocation(location, bestProvider);
            }

            // A repeated start replaces the earlier listeners instead of adding more.
            if (gpsListener != null)
            {
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
            }
            gpsListener = new GpsListener(this);
            networkListener = new NetworkListener(this);
            // Zero time and distance mean every update is requested. Each one goes through
            // cacheBetterLocation.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0, gpsListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
        catch(Exception ex)
        {
            Log.e("OfferKit", "Failed to start LocationListeners: " + ex.getMessage());
        }
    }

    /**
     * @param location Evaluates location for better accuracy and caches it
     */
    protected final void cacheBetterLocation(Location location, final String provider)
    {
        try {
            //If it comes from network but we already have an location from gps, stop here
            if (provider == LocationManager.NETWORK_PROVIDER)
            {
                if (hasGpsFix)
                {
                    return;
                }
            }

            // Trying the newLocation to be the best location on initial check
            if (isBetterLocation(location, lastLocation))
            {
                Log.d("OfferKit", "Provider: " + provider  + " - Replacing cachedLocation with new Location of latitude: " + location.getLatitude() + " and longitude: " + location.getLongitude());
                lastLocation = location;
                if (provider.equals(LocationManager.GPS_PROVIDER)) {
                    hasGpsFix = true;
                }
            }
        } catch (Exception ex) {
            Log.e("OfferKit", "Failed to cache better location: " + ex.getMessage());
        }
    }


    // ============================ Private Static Method(s) =========================================================

    private static boolean isBetterLocation(Location location, Location oldLocation)
    {
        if (oldLocation == null)
        {
            return true;
        }
        boolean locationIsUsable = true;
        try
        {
            //Find out if we are trying to cache a location thats
            //some time before or after the cachedLocations time:
            long timeDelta = location.getTime() - oldLocation.getTime();
            // Example: new fix 45 s after old gives timeDelta 45000 > 30000, so it is taken
            // regardless of accuracy.
            boolean locationIsSignificantlyNewer = timeDelta > 1000 * 30; //New loc = 30 secs since prev. location.
            boolean locationIsSignificantlyOlder = timeDelta < -1000 * 30; //New loc = 30 secs before prev. location.
            boolean locationIsNewer = timeDelta > 0;

            if (locationIsSignificantlyNewer) // Now we definetely have a newLocation.
            {
                locationIsUsable = true;
            }
            else if (locationIsSignificantlyOlder) //Older by atleast 30 seconds
            {
                locationIsUsable =  false;
            }
            else
            {

                //Find the accuracy delta of the two locations and set some threshholds:
                int accuracyDelta = (int) (location.getAccuracy() - oldLocation.getAccuracy());
                boolean locationIsLessAccurate = accuracyDelta > 0;
                boolean locationIsMoreAccurate = accuracyDelta < 0;
                boolean locationIsSignificantlyLessAccurate = accuracyDelta > 200;

                //Find out if the newLocation is from the same provider than the cached Location:
                boolean isFromSameProvider = isSameProvider(location.getProvider(), oldLocation.getProvider());

                /*
                 * The decision matrix is this:
                 * newlocation is more accurate = use newLocation
                 * newlocation is newer and not less accurate = use newLocation
                 * newlocation is newer, less accurate but not significantly so,
                 * and from the same provider as cachedLocation = use newLocation
                 */

                if (locationIsMoreAccurate && !locationIsSignificantlyOlder)
                {
                    locationIsUsable =  true;
                }
                else if (locationIsNewer)
                {
                    if (!locationIsLessAccurate)
                    {
                        locationIsUsable =  true;
                    }

                    else if (!locationIsSignificantlyLessAccurate && isFromSameProvider)
                    {
                        locationIsUsable =  true;
                    }
                    else
                    {
                        locationIsUsable =  false;
                    }
                }
                else //Then the new location is not newer and not more accurate = ignore newLocation
                {
                    locationIsUsable =  false;
                }
            }
        }
        catch(Exception ex)
        {
            locationIsUsable = false;
            Log.e("OfferKit", "Failed on isBetterLocation: " + ex.getMessage());
        }

        return locationIsUsable;
    }

    /**
     * @param provider1 Provider 1 to be compared
     * @param provider2 Provider 2 to be compared
     * @return Boolean that indicates if the providers are the same
     */
    private static boolean isSameProvider(String provider1, String provider2)
    {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        try
        {
            return provider1.equals(provider2);
        }
        catch(Exception ex)
        {
            Log.e("OfferKit", "Failed on isSameProvier: " + ex.getMessage());
        }

        return false;
    }

}
