/*
 * Runs SpinnerShowcase.main and inspects the window it opens: the number of spinners shown, some
 * label texts, and that the theme button switches to ModernDark and recolours the content panels.
 * All component checks run on the event dispatch thread; an assertion failing there comes out as
 * an exception from invokeAndWait, which still fails the test, and the frame is disposed whatever
 * happens.
 */
package com.welvitro.ready.ui.components.designkit.spinner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvitro.looknfeel.ModernDark;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class SpinnerShowcaseTest {

    @Test
    void showsTheSpinnersAndSwitchesToTheDarkTheme() throws Exception {
        SpinnerShowcase.main(new String[0]);
        // Waits for the window that main queued on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
        });
        // Found by title among the showing frames; orElseThrow fails the test if the window did
        // not open.
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f.isShowing() && f.getTitle().equals("SBSpinnerIcon Showcase"))
                .findFirst()
                .orElseThrow();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Eight components, labels or buttons, must carry an SBSpinnerIcon.
                assertEquals(8, components(frame).filter(SpinnerShowcaseTest::displaysSpinner).count());
                List<String> labels = components(frame).filter(JLabel.class::isInstance)
                        .map(c -> ((JLabel) c).getText())
                        .toList();
                assertTrue(labels.containsAll(List.of("MEDIUM (24px)", "EXTRA_EXTRA_SMALL (12px)", "EXTRA_LARGE (96px)",
                        "Waiting for Authorization")), labels::toString);
                // Read before the switch, for comparison with the dark value.
                Color lightBackground = UIManager.getColor("global.styles.background");

                button(frame, "Switch to Dark Mode").doClick();

                assertInstanceOf(ModernDark.class, UIManager.getLookAndFeel());
                // Only a lookup: it throws if no button now reads Switch to Light Mode, so it
                // checks that the toggle relabelled itself.
                button(frame, "Switch to Light Mode");
                Color darkBackground = UIManager.getColor("global.styles.background");
                assertNotEquals(lightBackground, darkBackground);
                JScrollPane content = (JScrollPane) components(frame).filter(JScrollPane.class::isInstance).findFirst().orElseThrow();
                // Every panel in the viewport, nested ones included, must have taken the dark
                // background.
                assertTrue(components(content.getViewport()).filter(JPanel.class::isInstance)
                        .allMatch(panel -> panel.getBackground().equals(darkBackground)));
            });
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Depth-first, with each container listed before its descendants.
     */
    private static Stream<Component> components(Container container) {
        return Arrays.stream(container.getComponents())
                .flatMap(c -> c instanceof Container child ? Stream.concat(Stream.of(c), components(child)) : Stream.of(c));
    }

    private static boolean displaysSpinner(Component c) {
        return c instanceof JLabel label && label.getIcon() instanceof SBSpinnerIcon
                || c instanceof AbstractButton button && button.getIcon() instanceof SBSpinnerIcon;
    }

    /**
     * Matches the exact text and throws NoSuchElementException when no button has it.
     */
    private static JButton button(Container container, String text) {
        return (JButton) components(container).filter(c -> c instanceof JButton b && text.equals(b.getText()))
                .findFirst()
                .orElseThrow();
    }
}
