/*
 * Paints SBSpinnerIcon into images and compares their pixels to check two things: that the icon
 * uses the theme's SBSpinner colours, and that its animation advances only while a showing label
 * displays it. All painting runs on the event dispatch thread through paint, and the theme is
 * installed first so that those colour keys resolve.
 */
package com.welvitro.ready.ui.components.designkit.spinner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.formdev.flatlaf.FlatLaf;
import com.welvitro.looknfeel.ModernLight;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SBSpinnerIconTest {

    @BeforeAll
    static void installTheme() throws Exception {
        // Registering the package lets ModernLight read the properties files that define the
        // SBSpinner keys; without it, getColor below could return null.
        FlatLaf.registerCustomDefaultsSource("com.welvitro.looknfeel");
        UIManager.setLookAndFeel(new ModernLight());
    }

    @Test
    void paintsTheThemeColoursInPlaceOfTheSvgOnes() throws Exception {
        int[] pixels = paint(new SBSpinnerIcon(SpinnerSize.EXTRA_LARGE), new JPanel());

        // The match is on exact ARGB values, so at least one pixel must be painted fully in each
        // colour.
        assertTrue(contains(pixels, UIManager.getColor("SBSpinner.arcColor").getRGB()));
        assertTrue(contains(pixels, UIManager.getColor("SBSpinner.trackColor").getRGB()));
        // Neither literal colour may appear anywhere in the image.
        assertFalse(contains(pixels, 0xFF0077C4));
        assertFalse(contains(pixels, 0xFFE4E6E6));
    }

    @Test
    void turnsOnlyWhileAShowingLabelDisplaysIt() throws Exception {
        SBSpinnerIcon icon = new SBSpinnerIcon(SpinnerSize.EXTRA_LARGE);
        JLabel label = new JLabel(icon);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(label);
            frame.pack();
            frame.setVisible(true);
        });
        try {
            int[] before = paint(icon, label);
            // After 300 ms the timer has moved the animation on, so the two images differ.
            Thread.sleep(300);
            assertFalse(Arrays.equals(before, paint(icon, label)));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }

        // The timer stops once the label is no longer showing; painting elsewhere does not start it again.
        Thread.sleep(200);
        int[] stopped = paint(icon, new JPanel());
        // Both paints use a panel that is not showing, so equal images show that the animation has
        // halted.
        Thread.sleep(300);
        assertArrayEquals(stopped, paint(icon, new JPanel()));
    }

    private static int[] paint(SBSpinnerIcon icon, Component component) throws Exception {
        // Carries the pixel array out of the lambda that runs on the event dispatch thread.
        AtomicReference<int[]> pixels = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // TYPE_INT_ARGB makes getRGB return the same packed values that the colour assertions
            // compare against.
            BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.createGraphics();
            icon.paintIcon(component, g, 0, 0);
            g.dispose();
            pixels.set(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
        });
        return pixels.get();
    }

    private static boolean contains(int[] pixels, int argb) {
        return Arrays.stream(pixels).anyMatch(pixel -> pixel == argb);
    }
}
