/*
 * Names the asset files that are injected into pages; toString gives the file name, which the
 * stylesheet test opens from the assets.
 */
package com.quabedor.utils;

public enum ScriptsEnum {
    CSSTYLE("style.css");

    private final String assetName;

    ScriptsEnum(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public String toString() {
        return assetName;
    }
}
