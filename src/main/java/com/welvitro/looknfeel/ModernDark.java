package com.welvitro.looknfeel;

import com.formdev.flatlaf.FlatDarkLaf;

/**
 * The dark theme. Once this package is registered as a FlatLaf custom defaults source, its values come from
 * {@code ModernDark.properties} and the shared {@code FlatLaf.properties} beside it.
 */
public class ModernDark extends FlatDarkLaf {
}
