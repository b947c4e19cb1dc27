package com.welvitro.looknfeel;

import com.formdev.flatlaf.FlatLightLaf;

/**
 * The light theme. Once this package is registered as a FlatLaf custom defaults source, its values come from
 * {@code ModernLight.properties} and the shared {@code FlatLaf.properties} beside it.
 */
public class ModernLight extends FlatLightLaf {
}
