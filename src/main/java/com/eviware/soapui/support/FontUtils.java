/*
 * Reads a fixed list of bundled font resources into memory once, then registers each one with
 * AWT's local graphics environment. On a Mac that is not headless, the same bytes are first
 * written to temporary files and registered with CoreText for this process only. Resources that
 * are missing or unreadable are skipped, and registration failures are logged rather than thrown
 * to the caller.
 */
package com.eviware.soapui.support;

import com.welvitro.ready.util.ReadyTools;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the fonts used by the UI, bundled as classpath resources
 * under {@code /fonts}.
 *
 */
public class FontUtils {
    private static final Logger logger = LoggerFactory.getLogger(FontUtils.class);
    /**
     * readBundledFonts keeps this order in a LinkedHashMap, so both registration passes process
     * the fonts in the order listed here.
     */
    private static final List<String> FONT_PATHS = Arrays.asList(
            "/fonts/Inter-Regular.otf",
            "/fonts/Inter-Medium.otf",
            "/fonts/Inter-Bold.otf",
            "/fonts/Inter-Italic.otf",
            "/fonts/Inter-SemiBold.otf"
    );

    private FontUtils() {
    }

    /**
     * Loads every bundled font resource and registers it with AWT.
     * On macOS (when not headless) the fonts are first registered with
     * CoreText as well.
     */
    public static void loadFonts() {
        Map<String, byte[]> fonts = readBundledFonts();

        // Skipped both off macOS and in headless mode; fonts still reach the AWT pass below either
        // way.
        if (ReadyTools.isMac() && !GraphicsEnvironment.isHeadless()) {
            registerWithCoreText(fonts);
        }

        fonts.forEach(FontUtils::registerWithAwt);
    }

    /**
     * Reads every bundled font into memory, keyed by its resource path.
     * Fonts that cannot be read are skipped.
     */
    private static Map<String, byte[]> readBundledFonts() {
        Map<String, byte[]> fonts = new LinkedHashMap<>();
        for (String path : FONT_PATHS) {
            // A path whose read fails is simply left out of the map, so later steps only see fonts
            // whose bytes were read.
            readFont(path).ifPresent(data -> fonts.put(path, data));
        }
        return fonts;
    }

    private static Optional<byte[]> readFont(String path) {
        try (InputStream in = FontUtils.class.getResourceAsStream(path)) {
            // getResourceAsStream returns null for a missing resource instead of throwing, so that
            // case is checked separately from IOException.
            if (in == null) {
                logger.warn("Font resource not found: {}", path);
                return Optional.empty();
            }
            return Optional.of(in.readAllBytes());
        } catch (IOException e) {
            logger.warn("Failed to read font resource: {}", path, e);
            return Optional.empty();
        }
    }

    private static void registerWithAwt(String path, byte[] data) {
        try {
            // Parses from the in-memory bytes, so the data read once serves both registration
            // passes without reopening the resource; a FontFormatException here is logged and only
            // this font is skipped.
            Font font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(data));
            // registerFont returns false when a font with the same name is already registered;
            // that is logged at info level, not treated as an error.
            if (!GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font)) {
                logger.info("Font {} from path {} was not registered, a font with the same name already exists",
                        font.getFontName(),
                        path);
            }
        } catch (FontFormatException | IOException e) {
            logger.warn("Failed to load font from path: {}", path, e);
        }
    }

    /**
     * Registers the font files with CoreText for the lifetime of this process only.
     * Copes gracefully if font registration fails.
     */
    private static void registerWithCoreText(Map<String, byte[]> fonts) {
        try {
            // Loading the library inside the try means that a missing native library or a JNA
            // linkage failure is caught as a LinkageError and logged, after which loadFonts still
            // goes on to the AWT pass.
            CoreText coreText = Native.load("ApplicationServices", CoreText.class);

            // CoreText registers fonts by file URL, so each font's bytes go to a temporary file
            // named after the last segment of its resource path; for example,
            // /fonts/Inter-Bold.otf becomes Inter-Bold.otf inside this directory.
            Path dir = Files.createTempDirectory("readyapi-fonts");
            // deleteOnExit deletes in reverse order of registration, so registering the directory
            // before its files lets the files go first and the directory, by then empty, last.
            dir.toFile().deleteOnExit();

            for (var font : fonts.entrySet()) {
                Path file = dir.resolve(FilenameUtils.getName(font.getKey()));
                Files.write(file, font.getValue());
                file.toFile().deleteOnExit();
                registerWithCoreText(coreText, file);
            }
        } catch (Exception | LinkageError e) {
            logger.warn("Failed to register fonts with CoreText; non-Latin text may be rendered as empty boxes", e);
        }
    }

    private static void registerWithCoreText(CoreText coreText, Path file) {
        // The path is passed as UTF-8 bytes together with an explicit length, so no terminating
        // zero byte is needed.
        byte[] pathBytes = file.toString().getBytes(StandardCharsets.UTF_8);
        Pointer url = coreText.CFURLCreateFromFileSystemRepresentation(Pointer.NULL, pathBytes, pathBytes.length, false);
        // Without a URL there is nothing to register or release, so the method returns before
        // touching errorRef.
        if (url == null) {
            logger.warn("Could not create CFURL for font file: {}", file);
            return;
        }

        PointerByReference errorRef = new PointerByReference();
        try {
            byte registered = coreText.CTFontManagerRegisterFontsForURL(url, CoreText.SCOPE_PROCESS, errorRef);
            if (registered == 0) {
                Pointer error = errorRef.getValue();
                if (error != null) {
                    logger.warn("CoreText refused to register font file: {} (CFError code {})", file, coreText.CFErrorGetCode(error));
                    // The CFError handed back through errorRef belongs to the caller, so it is
                    // released once its code has been read.
                    coreText.CFRelease(error);
                } else {
                    logger.warn("CoreText refused to register font file: {}", file);
                }
            }
        } finally {
            // The URL comes from a Create function and is owned here, so it is released in finally
            // whether registration succeeded, was refused or threw.
            coreText.CFRelease(url);
        }
    }
}
