/*
 * Maps language indices 0 to 35 to two-letter codes, finds the index of the device's default
 * locale, and translates text through a shared Translator. currentLanguageIndex takes its table
 * from languageCode, scanning indices in ascending order. translate fetches the Translator on its
 * first non-null input and reuses it on later calls.
 */
package com.brivolix.android_wikimobile2.locale;

import com.textconvert.lib.core.Translator;

import java.util.Locale;

public final class LanguageHelper
{
    /**
     * Null until translate first needs it; it is public, so other code can also assign it.
     */
    public  static Translator translator;

    static
    {
        translator = null;
    }

    /**
     * Index of the first known language code found in the default locale.
     * 
     * @return the language index, or 0 if none matches
     */
    public static final int currentLanguageIndex()
    {
        // Hebrew and Indonesian may be reported with their legacy codes iw and in.
        String locale = Locale.getDefault().toString().replaceFirst("^iw", "he").replaceFirst("^in", "id");
        
        // Indices are tried in ascending order and the first code contained anywhere in the locale
        // string wins. For example, "iw_IL" becomes "he_IL", none of indices 0 to 20 match, and
        // "he" at 21 does, so the result is 21.
        int i;
        // The bound 36 equals the number of cases 0 to 35 in languageCode; a larger index would
        // only return "en" again.
        for(i = 0; i < 36; i++)
        {
            if(locale.contains(languageCode(i)))
            {
                return i;
            }
        }

        // A locale containing none of the codes falls back to 0, the same index English has.
        return 0;
    }

    public static String languageCode(int languageId)
    {
        String languageCode =  "en";
        // Any id outside 0 to 35, negative ones included, takes the default branch and yields
        // "en", exactly as 0 does.
        switch(languageId)
        {
            case 0:
            default:
                languageCode = "en";
                break;

            case 1:
                languageCode = "fr"; //French
                break;

            case 2:
                languageCode = "it"; //Italian
                break;

            case 3:
                languageCode = "de"; //German
                break;

            case 4:
                languageCode = "es"; //Spanish
                break;

            case 5:
                languageCode = "nl"; //Dutch
                break;

            case 6:
                languageCode = "pt"; //Portuguese
                break;

            case 7:
                languageCode = "pl"; //Polish
                break;

            case 8:
                languageCode = "ko"; //Korean
                break;

            case 9:
                languageCode = "ja"; //Japanese
                break;

            case 10:
                languageCode = "zh"; //Chinese
                break;

            case 11:
                languageCode = "ru"; //Russian
                break;

            case 12:
                languageCode = "ar"; //Arabic
                break;

            case 13:
                languageCode = "bg"; //Bulgarian
                break;

            case 14:
                languageCode = "ca"; //Catalan
                break;

            case 15:
                languageCode = "cs"; //Czech
                break;

            case 16:
                languageCode = "da"; //Danish
                break;

            case 17:
                languageCode = "eu"; //Basque
                break;

            case 18:
                languageCode = "fa"; //Persian
                break;

            case 19:
                languageCode = "hr"; //Croatian
                break;

            case 20:
                languageCode = "id"; //Indonesian
                break;

            case 21:
                languageCode = "he"; //Hebrew
                break;

            case 22:
                languageCode = "lt"; //Lithuanian
                break;

            case 23:
                languageCode = "hu"; //Hungarian
                break;

            case 24:
                languageCode = "ms"; //Malay
                break;

            case 25:
                languageCode = "no"; //Norwegian
                break;

            case 26:
                languageCode = "ro"; //Romanian
                break;

            case 27:
                languageCode = "sk"; //Slovakian
                break;

            case 28:
                languageCode = "sl"; //Slovenian
                break;

            case 29:
                languageCode = "sr"; //Serbian
                break;

            case 30:
                languageCode = "fi"; //Finnish
                break;

            case 31:
                languageCode = "sv"; //Swedish
                break;

            case 32:
                languageCode = "tr"; //Turkish
                break;

            case 33:
                languageCode = "uk"; //Ukranian
                break;

            case 34:
                languageCode = "vi"; //Vietnamese
                break;

            case 35:
                languageCode = "vo"; //Volapük
                break;
        }
        return languageCode;
    }

    public static String translate(String text)
    {
    	String result = null;
        // Null text returns null without creating the Translator.
        if(text == null)
        {
        	result = null;
        } else
        {
            // The instance is fetched once and kept in the static field, so later calls skip
            // getInstance.
            if(translator == null)
            {
                translator = Translator.getInstance();
            }
            result = translator.translate(text);
        }
        return result;
    }
}
