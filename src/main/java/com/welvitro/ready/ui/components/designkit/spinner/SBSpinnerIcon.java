/*
 * Draws an SVG spinner that keeps turning while it is shown in a label or button, and swaps the
 * SVG's two fixed colors for theme colors. Painting registers the host component in a weak set and
 * starts a Swing timer. Each tick drops components that are hidden or no longer hold this icon. It
 * stops the timer once the set is empty; otherwise it updates the angle and repaints the rest. The
 * angle comes from one class-wide start time, so every instance is at the same point in its turn.
 */
package com.welvitro.ready.ui.components.designkit.spinner;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.UIManager;

public class SBSpinnerIcon implements Icon {
    private static final String SPINNER_PATH = "/loading_spinner.svg";

    private static final Color SVG_TRACK_COLOR = new Color(0xE4E6E6);
    private static final Color SVG_ARC_COLOR = new Color(0x0077C4);

    /**
     * Shared by all instances, so separate spinners rotate in step.
     */
    private static final long ANIMATION_START_NANOS = System.nanoTime();
    private final FlatSVGIcon svgIcon;
    private final long rotationDurationNanos;

    private final Color trackColor;
    private final Color arcColor;

    /**
     * Weak keys let discarded components drop out without being removed explicitly.
     */
    private final Set<Component> components;
    private final Timer timer;

    private double angle;

    public SBSpinnerIcon() {
        this(SpinnerSize.EXTRA_SMALL);
    }

    public SBSpinnerIcon(SpinnerSize size) {
        rotationDurationNanos = TimeUnit.MILLISECONDS.toNanos(UIManager.getInt("SBSpinner.rotationDuration"));
        svgIcon = (FlatSVGIcon) ImageLoaderSingleton.INSTANCE.loadAndScale(SPINNER_PATH, size.getSize(), size.getSize());
        svgIcon.setColorFilter(new FlatSVGIcon.ColorFilter(this::mapColor));

        components = Collections.newSetFromMap(new WeakHashMap<>());
        timer = new Timer(UIManager.getInt("SBSpinner.frameDelay"), e -> onTimerTick());

        trackColor = UIManager.getColor("SBSpinner.trackColor");
        arcColor = UIManager.getColor("SBSpinner.arcColor");
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Only a label or button whose icon is this instance gets registered; any other paint just
        // draws at the current angle.
        if (isDisplayingThisIcon(c)) {
            // register component
            components.add(c);
            // The angle is refreshed before the restart so the first frame does not reuse the
            // angle from when the timer last stopped.
            if(!timer.isRunning()) {
                updateAngle();
                timer.start();
            }
        }

        // Rotation is applied to a copy so the caller's Graphics keeps its transform.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.rotate(angle, x + getIconWidth() / 2.0, y + getIconHeight() / 2.0);
            svgIcon.paintIcon(c, g2, x, y);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public int getIconWidth() {
        return svgIcon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return svgIcon.getIconHeight();
    }

    /**
     * For example, a 1000 ms duration gives 1e9 ns; 2.25e9 ns elapsed leaves 0.25e9, so the angle
     * is π/2. The duration must be positive for the modulo to work.
     */
    private void updateAngle() {
        long elapsedNanos = System.nanoTime() - ANIMATION_START_NANOS;
        angle = 2 * Math.PI * (elapsedNanos % rotationDurationNanos) / rotationDurationNanos;
    }

    private void onTimerTick() {
        // remove components that are no longer showing or no longer displaying this icon
        components.removeIf(c -> !c.isShowing() || !isDisplayingThisIcon(c));

        if (components.isEmpty()) {
            timer.stop();
        } else {
            updateAngle();
            components.forEach(Component::repaint);
        }
    }

    /**
     * Identity check on the current icon, so a component whose icon was replaced stops animating
     * on the next tick.
     */
    private boolean isDisplayingThisIcon(Component c) {
        if (c instanceof JLabel label) {
            if(label.getIcon() == this) {
                return true;
            }
        } else if (c instanceof AbstractButton button) {
            if(button.getIcon() == this) {
                return true;
            }
        }
        return false;
    }

    // replaces the colors baked into the SVG with the theme colors
    private Color mapColor(Color color) {
        if (SVG_TRACK_COLOR.equals(color)) {
            return trackColor;
        } else if (SVG_ARC_COLOR.equals(color)) {
            return arcColor;
        }
        return color;
    }
}
