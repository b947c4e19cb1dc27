/*
 * Checks that FontUtils.loadFonts makes the bundled Inter faces known to AWT.
 */
package com.eviware.soapui.support;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FontUtilsTest {

    @Test
    void registersEveryBundledInterFontWithAwt() {
        FontUtils.loadFonts();

        // getFontName gives face names such as Inter Semi Bold rather than family names, so each
        // weight is checked on its own; on failure the message lists every font found.
        List<String> names = Arrays.stream(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts())
                .map(Font::getFontName)
                .toList();
        assertTrue(names.containsAll(List.of("Inter Regular", "Inter Medium", "Inter Bold", "Inter Italic", "Inter Semi Bold")),
                names::toString);
    }
}
