// Stand-in for the text converter library's Translator (com.textconvert.lib.core.Translator), handing on to opencc4j.
package com.textconvert.lib.core;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public final class Translator {

    public static Translator getInstance() {
        return new Translator();
    }

    /** Converts simplified Chinese text to traditional Chinese. */
    public String translate(String text) {
        return ZhConverterUtil.toTraditional(text);
    }
}
