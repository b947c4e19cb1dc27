package com.eviware.soapui.support.icons;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads the application's icons from class path resources.
 */
public enum ImageLoaderSingleton {
    INSTANCE;

    /**
     * Loads an SVG resource, such as {@code /loading_spinner.svg}, as an icon of the given size.
     */
    public ImageIcon loadAndScale(String path, int width, int height) {
        // FlatSVGIcon looks the name up through a class loader, which takes no leading '/'.
        return new FlatSVGIcon(StringUtils.removeStart(path, "/"), width, height);
    }
}
