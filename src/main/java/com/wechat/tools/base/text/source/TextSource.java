package com.wechat.tools.base.text.source;

/**
 * Gives the SDK's texts. The text is returned as it is stored.
 */
public final class TextSource {

    private TextSource() {
    }

    public static String get(String text, String key) {
        return text;
    }
}
