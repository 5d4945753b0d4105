/*
 * Reads an application configuration JSON asset into a JSONObject subclass. It then adjusts the
 * registrationFields object so that a postal code field comes with a country field. loadFromAssets
 * parses the text and uses findPostalCodeFieldName and findCountryFieldName to locate both fields.
 * It then creates or completes the country field and rewrites the postal code validations. The
 * getters catch JSONException, log it and return 0 or null instead of throwing, so a missing key
 * reaches callers as a default value.
 */
package com.belmetix.mobile.webview.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information about Application loaded from file.
 * Used for configuring the SDK.
 * 
 */
public final class AppInfo
    extends JSONObject
{

    // ============================ Member(s) ========================================================================

    private static final Comparator sortComparator = new FieldOrderComparator();


    // ============================ Constructor(s) ===================================================================

    private AppInfo(String json)
        throws JSONException
    {
        // Parses the given text; malformed JSON throws JSONException to the caller.
        super(json);
    }

    /**
     * An empty object, which loadFromAssets returns when the asset cannot be opened or parsed; its
     * getters then log and yield 0, null or an empty collection.
     */
    public AppInfo()
    {
        super();
    }


    // ============================ Public Static Method(s) ==========================================================

    public static AppInfo loadDefault(Context context)
    {
        return loadFromAssets(context, "AppInfo.json");
    }

    public static AppInfo loadFromAssets(Context context, String assetFileName)
    {
        // Starting from an empty instance means the method never returns null, even when opening
        // or parsing fails.
        AppInfo appInfo = new AppInfo();
        try
        {
            InputStream stream = context.getAssets().open(assetFileName);
            // If parsing fails here appInfo stays empty; a JSONException raised later keeps the
            // parsed object with any edits already made to it.
            appInfo = new AppInfo(ResourceLoader.readStream(stream));
            // Adjustment runs only when registrationFields exists and a postal code field is found
            // below; otherwise the parsed object is returned unchanged.
            if (appInfo.getRegistrationFields() != null) {
                JSONObject fields = appInfo.getRegistrationFields();
                String postalCodeFieldName = appInfo.findPostalCodeFieldName();
                String countryFieldName = appInfo.findCountryFieldName();
                if (postalCodeFieldName != null) {
                    JSONObject countryField;
                    // No country field exists, so one named country is created with the postal
                    // code field's order. That puts it next to the postal code field in
                    // getSortedFields, where ties sort by display name: with order 5, Country
                    // comes before Postal Code.
                    if (countryFieldName == null) {
                        countryFieldName = "country";
                        countryField = new JSONObject();
                        fields.put(countryFieldName, countryField);
                        countryField.put("displayName", "Country");
                        countryField.put("type", "select");
                        countryField.put("fieldType", "country");
                        JSONObject postalCodeField = fields.getJSONObject(postalCodeFieldName);
                        // A postal code field without an order throws here; the outer catch logs
                        // it, and the new country field stays in place without an order.
                        countryField.put("order", postalCodeField.getInt("order"));
                    } else {
                        countryField = fields.getJSONObject(countryFieldName);
                    }
                    String countryOptionType = null;
                    try {
                        // getString throws when optionType is absent, so this catch is the normal
                        // path for a missing key and leaves countryOptionType null.
                        countryOptionType = countryField.getString("optionType");
                    } catch (JSONException ex) {
                        Log.i("OfferKit", "Field optionType is not present in json");
                    }
                    if (countryOptionType == null) {
                        countryField.put("optionType", "country");
                    }
                    JSONObject postalCodeField = fields.getJSONObject(postalCodeFieldName);
                    // A postal code field without a validations array throws here and ends the
                    // adjustment through the outer catch.
                    JSONArray postalCodeValidation = postalCodeField.getJSONArray("validations");
                    List newValidation = new ArrayList();
                    // Example: validations [required, uspostalcode] become [required, postalcode]
                    // on the postal code field, and the country field gets [required, country].
                    // Without required, the country field's validations are left as they were.
                    for (int i = 0; i < postalCodeValidation.length(); i++) {
                        String validation = postalCodeValidation.get(i).toString();
                        if (validation.equals("required")) {
                            List countryValidation = Arrays.asList("required", "country");
                            countryField.put("validations", new JSONArray(countryValidation));
                            newValidation.add(validation);
                        } else if (validation.equals("uspostalcode")) {
                            // The US-specific rule becomes the generic postalcode rule; the other
                            // entries keep their order.
                            newValidation.add("postalcode");
                        } else {
                            newValidation.add(validation);
                        }
                    }
                    // The rebuilt list replaces the array inside the same field object, so the
                    // change is visible through this AppInfo.
                    postalCodeField.put("validations", new JSONArray(newValidation));
                }
            }
        }
        catch (IOException ex)
        {
            // Both failures are only logged; the caller still receives appInfo as it stood when
            // the exception occurred.
            Log.e("OfferKit", "Error loading AppInfo file", ex);
        }
        catch (JSONException ex)
        {
            Log.e("OfferKit", "Error parsing AppInfo", ex);
        }
        return appInfo;
    }


    // ============================ Public Method(s) =================================================================

    /**
     * @return Integer PID
     */
    public Integer getPid()
    {
        // A missing or non-numeric pid is logged and reported as 0, so the returned Integer is
        // never null.
        int pid = 0;

        try
        {
            pid = getInt("pid");
        }
        catch (JSONException ex)
        {
            Log.e("OfferKit", "Error reading JSON", ex);
        }

        return pid;
    }

    /**
     * @return String subSourceId
     */
    public String getSubSourceId()
    {
        String subSourceId = null;

        try
        {
            subSourceId = getString("subSourceId");
        }
        catch (JSONException ex)
        {
            Log.e("OfferKit", "Error reading JSON", ex);
        }

        return subSourceId;
    }


    // ============================ Private Method(s) ================================================================

    /**
     * @return JSON Object containing the registrationFields
     */
    private JSONObject getRegistrationFields()
    {
        // Each call reads registrationFields again from this object, so edits made by
        // loadFromAssets appear in later calls; a missing key logs an error and yields null.
        JSONObject registrationFields = null;

        try
        {
            registrationFields = getJSONObject("registrationFields");
        }
        catch (JSONException ex)
        {
            Log.e("OfferKit", "Error reading JSON", ex);
        }

        return registrationFields;
    }

    public JSONObject getRegistrationOffer() {
        JSONObject registrationOffer = null;

        try {
            registrationOffer = getJSONObject("registrationOffer");
        }
        catch (JSONException ex) {
            Log.e("OfferKit", "Error reading JSON", ex);
        }

        return registrationOffer;
    }

    /**
     * Returns the first key, in key iteration order, whose field has fieldType postalcode or a
     * validation named uspostalcode or postalcode. A value that is not a JSON object throws and
     * ends the search with null.
     */
    private String findPostalCodeFieldName() {
        JSONObject fields = getRegistrationFields();
        try {
            if (fields != null) {
                Iterator<String> names = fields.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    JSONObject field = fields.getJSONObject(name);
                    // fieldType must match exactly, while the validation names below match
                    // ignoring case.
                    if (field.has("fieldType") && field.get("fieldType").equals("postalcode")) {
                        return name;
                    } else if (field.has("validations") &&
                            field.getJSONArray("validations").length() > 0) {
                        JSONArray validation = field.getJSONArray("validations");
                        for (int i = 0; i < validation.length(); i++) {
                            if ("uspostalcode".equalsIgnoreCase(validation.get(i).toString()) ||
                                    "postalcode".equalsIgnoreCase(validation.get(i).toString())) {
                                return name;
                            }
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            Log.e("OfferKit", "Error getting postal code field name from registration fields");
        }
        return null;
    }

    /**
     * Looks for a field with fieldType country or a country validation first, then falls back to
     * matching the key name.
     */
    private String findCountryFieldName() {
        JSONObject fields = getRegistrationFields();
        try {
            if (fields != null) {
                Iterator<String> names = fields.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    JSONObject field = fields.getJSONObject(name);
                    if (field.has("fieldType") && field.get("fieldType").equals("country")) {
                        return name;
                    } else if (field.has("validations") &&
                            field.getJSONArray("validations").length() > 0) {
                        JSONArray validation = field.getJSONArray("validations");
                        for (int i = 0; i < validation.length(); i++) {
                            if ("country".equalsIgnoreCase(validation.get(i).toString())) {
                                return name;
                            }
                        }
                    }
                }
                // This second pass runs only when no field declared itself a country field; any
                // key containing country in any case matches, e.g. billingCountry.
                names = fields.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    if (name != null  && name.toLowerCase().contains("country")) {
                        return name;
                    }
                }
            }
        } catch (JSONException ex) {
            Log.e("OfferKit", "Error getting country field name from registration fields");
        }
        return null;
    }


    /**
     * Will return the registration field names sorted by their "order" value,
     * fields with the same order being sorted alphabetically by display name.
     * @return Sorted Collection
     */
    public Collection getSortedFields()
    {
        // Keys are the field objects and values their names, so the values come out in comparator
        // order. Two fields with the same order and display name compare equal and share one entry
        // holding the later name.
        Map sortedFields = new TreeMap(sortComparator);
        JSONObject fields = getRegistrationFields();
        if(fields != null)
        {
            Iterator names = fields.keys();
            while (names.hasNext()) {
                String name = (String) names.next();
                try
                {
                    JSONObject field = fields.getJSONObject(name);
                    sortedFields.put(field, name);
                }
                catch (JSONException e)
                {
                    Log.e("OfferKit", "Error reading JSON", e);
                }
            }
        }

        return sortedFields.values();
    }

}
