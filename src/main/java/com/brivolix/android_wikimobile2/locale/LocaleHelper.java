/*
 * Keeps the device's country and language as static strings, and three NumberFormat instances
 * built for the default locale. deduceLocale must run before isTraditionalChinese, isUnitedStates
 * or isSupportedCountry, because those call methods on country directly. initFormats must run
 * before the format fields are used. deduceLocale takes the language from the first two characters
 * of the locale string and the country from the last two.
 */
package com.brivolix.android_wikimobile2.locale;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class LocaleHelper
{
    /**
     * Null until deduceLocale runs; after that it is always set, to "US" when the locale string is
     * too short.
     */
    public static String country;
    /**
     * Left unchanged by deduceLocale when the locale string has fewer than two characters.
     */
    public static String language;
    
    public static NumberFormat numberFormat;
    public static NumberFormat percentFormat;
    public static NumberFormat decimalFormat;

    public static boolean isTraditionalChinese()
    {
        // Exclusions win: a country containing CN, SG or SY is rejected even if it also contains
        // HK, TW or MO. Because contains is used, substrings count. "TW" gives true and "CN" gives
        // false.
        return (!country.contains("CN")) && !country.contains("SG") && !country.contains("SY") && (country.contains("HK") || country.contains("TW") || country.contains("MO"));
    }

    public static boolean isUnitedStates()
    {
        // The comparison ignores case, so "us" also counts.
        return country.equalsIgnoreCase("US");
    }

    /**
     * Init all our number formatting resources.
     */
    public static void initFormats()
    {
        Locale defaultLocale = Locale.getDefault();
        numberFormat = NumberFormat.getInstance(defaultLocale);
        percentFormat = DecimalFormat.getPercentInstance(defaultLocale);
        decimalFormat = DecimalFormat.getNumberInstance(defaultLocale);
        // Percent output shows at most one decimal; in an en_US locale, 0.1234 formats as "12.3%"
        // and 0.5 as "50%".
        percentFormat.setMinimumFractionDigits(0);
        percentFormat.setMaximumFractionDigits(1);
        // Plain decimals always show exactly two fraction digits, so 1.5 formats as "1.50" in an
        // en_US locale.
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
    }

    /**
     * set country and language according to this phone's locale 
     */
    public static void deduceLocale()
    {
        // A script or extension part, such as "_#Hant" in "zh_TW_#Hant", is left out.
        String localeStr = Locale.getDefault().toString().replaceFirst("_#.*", "");

        // Under five characters there is no language_COUNTRY pair such as "en_US". A bare "en"
        // gives country "US" and language "en".
        if(localeStr == null || localeStr.length() < 5)
        {
            Log.e("app", (new StringBuilder()).append("deduceStuffBasedOnLocale could not deduce country or handset language - ").append(localeStr).toString());
            country = "US";
            if(localeStr != null && localeStr.length() >= 2)
            {
                language = localeStr.substring(0, 2);
            }
            return;
        }
        
        language = localeStr.substring(0, 2);
        // The country is the last two characters, so "en_US" gives "US", and "zh_TW_#Hant" gives
        // "TW" after the script part has been removed.
        country = localeStr.substring(localeStr.length() - 2, localeStr.length());
    }

    /**
     * Is the current country in the supported list?
     * 
     * @return true if this country is supported, false if not
     */
    public static boolean isSupportedCountry()
    {
        // Case-insensitive membership test against a fixed list of two-letter codes. The "US"
        // fallback from deduceLocale is in the list, so a short locale string still counts as
        // supported.
        return country.equalsIgnoreCase("AD") || country.equalsIgnoreCase("AR") || country.equalsIgnoreCase("AS") || country.equalsIgnoreCase("AT") || country.equalsIgnoreCase("AU") || country.equalsIgnoreCase("BD") || country
            .equalsIgnoreCase("BE") || country.equalsIgnoreCase("BG") || country.equalsIgnoreCase("BR") || country.equalsIgnoreCase("CZ") || country.equalsIgnoreCase("DE") || country.equalsIgnoreCase("DK") || country
            .equalsIgnoreCase("DO") || country.equalsIgnoreCase("ES") || country.equalsIgnoreCase("FI") || country.equalsIgnoreCase("FO") || country.equalsIgnoreCase("FR") || country.equalsIgnoreCase("GB") || country
            .equalsIgnoreCase("GF") || country.equalsIgnoreCase("GG") || country.equalsIgnoreCase("GL") || country.equalsIgnoreCase("GP") || country.equalsIgnoreCase("GR") || country.equalsIgnoreCase("GT") || country
            .equalsIgnoreCase("GU") || country.equalsIgnoreCase("GY") || country.equalsIgnoreCase("HR") || country.equalsIgnoreCase("HU") || country.equalsIgnoreCase("IM") || country.equalsIgnoreCase("IN") || country
            .equalsIgnoreCase("IS") || country.equalsIgnoreCase("IT") || country.equalsIgnoreCase("JE") || country.equalsIgnoreCase("JP") || country.equalsIgnoreCase("LI") || country.equalsIgnoreCase("LK") || country
            .equalsIgnoreCase("LT") || country.equalsIgnoreCase("LU") || country.equalsIgnoreCase("MC") || country.equalsIgnoreCase("MD") || country.equalsIgnoreCase("MH") || country.equalsIgnoreCase("MK") || country
            .equalsIgnoreCase("MP") || country.equalsIgnoreCase("MQ") || country.equalsIgnoreCase("MX") || country.equalsIgnoreCase("MY") || country.equalsIgnoreCase("NL") || country.equalsIgnoreCase("NO") || country
            .equalsIgnoreCase("NZ") || country.equalsIgnoreCase("PH") || country.equalsIgnoreCase("PK") || country.equalsIgnoreCase("PL") || country.equalsIgnoreCase("PM") || country.equalsIgnoreCase("PR") || country
            .equalsIgnoreCase("PT") || country.equalsIgnoreCase("RE") || country.equalsIgnoreCase("RU") || country.equalsIgnoreCase("SE") || country.equalsIgnoreCase("SI") || country.equalsIgnoreCase("SK") || country
            .equalsIgnoreCase("SM") || country.equalsIgnoreCase("TH") || country.equalsIgnoreCase("TR") || country.equalsIgnoreCase("US") || country.equalsIgnoreCase("VA") || country.equalsIgnoreCase("VI") || country
            .equalsIgnoreCase("YT") || country.equalsIgnoreCase("ZA");
    }
}
