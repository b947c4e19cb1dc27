package com.welvitro.looknfeel;

import com.formdev.flatlaf.FlatLaf;

/**
 * Records the FlatLaf theme the application uses.
 */
public class ReadyApiFlatlafConfig {
    private static FlatLaf theme;

    private ReadyApiFlatlafConfig() {
    }

    public static void setTheme(FlatLaf theme) {
        ReadyApiFlatlafConfig.theme = theme;
    }
}
