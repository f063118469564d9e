/*
 * Lists the spinner's pages, each with a shown label and a URL; toString gives the label, which is
 * matched against spinner items, while preferences store name().
 */
package com.quabedor.utils;

public enum LandingPageEnum {
    WHATSAPP("WhatsApp", "https://web.whatsapp.com/"),
    MESSENGER("Messenger", "https://www.messenger.com/");

    private final String label;
    private final String url;

    LandingPageEnum(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return label;
    }
}
