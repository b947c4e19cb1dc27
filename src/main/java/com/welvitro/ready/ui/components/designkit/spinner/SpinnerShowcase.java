/*
 * A standalone demo window that shows the spinner in every size and in typical uses. main
 * registers the theme defaults, loads fonts, applies the light theme and builds the frame on the
 * event thread. Backgrounds are read from UIManager when panels are built. Because of that,
 * toggleTheme switches the look and feel, updates existing components, and then rebuilds the whole
 * content so the new colors apply. Both methods share the static frame and dark-mode flag.
 */
package com.welvitro.ready.ui.components.designkit.spinner;

import com.eviware.soapui.support.FontUtils;
import com.formdev.flatlaf.FlatLaf;
import com.welvitro.looknfeel.ModernDark;
import com.welvitro.looknfeel.ModernLight;
import com.welvitro.looknfeel.ReadyApiFlatlafConfig;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class SpinnerShowcase {
    private static final String BACKGROUND_COLOR_KEY = "global.styles.background";
    private static final String BORDER_COLOR_KEY = "global.styles.border";

    /**
     * Static state shared by the button action and rebuildContent; only touched on the event
     * thread.
     */
    private static boolean isDarkMode = false;
    private static JFrame frame;

    public static void main(String[] args) throws UnsupportedLookAndFeelException {
        // Registered before the look and feel is set so FlatLaf also reads this package's defaults
        // files.
        FlatLaf.registerCustomDefaultsSource("com.welvitro.looknfeel");

        FontUtils.loadFonts();
        UIManager.setLookAndFeel(new ModernLight());
        ReadyApiFlatlafConfig.setTheme(new ModernLight());

        // Swing components are built on the event dispatch thread.
        SwingUtilities.invokeLater(SpinnerShowcase::createAndShowUI);
    }

    private static void createAndShowUI() {
        frame = new JFrame("SBSpinnerIcon Showcase");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1100, 500);
        frame.setLocationRelativeTo(null);

        rebuildContent();

        frame.setVisible(true);
    }

    /**
     * Removes everything first so a rebuild after a theme switch does not stack a second copy of
     * the content.
     */
    private static void rebuildContent() {
        frame.getContentPane().removeAll();

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        mainPanel.setBackground(backgroundColor());

        SBLabel titleLabel = SBLabelFactory.createBoldLabel("SB Design Kit - SBSpinnerIcon Showcase")
                .labelSize(LabelSize.H3)
                .build();
        titleLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Unbounded width with preferred height lets BoxLayout stretch the title across the panel
        // without growing it vertically.
        titleLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, titleLabel.getPreferredSize().height));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        mainPanel.add(titleLabel);

        JPanel themePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        themePanel.setBackground(backgroundColor());
        themePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        // The label names the mode the button will switch to, not the current one.
        String toggleText = isDarkMode ? "Switch to Light Mode" : "Switch to Dark Mode";
        themePanel.add(SBButtonBuilder.createSecondaryButton()
                .setText(toggleText)
                .setAction(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        toggleTheme();
                    }
                })
                .build());
        themePanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, themePanel.getPreferredSize().height));
        mainPanel.add(themePanel);
        mainPanel.add(Box.createVerticalStrut(20));

        createSection(mainPanel, "Sizes", createSizesRow());
        createSection(mainPanel, "Usage", createUsageRow());

        JScrollPane scrollPane = new JScrollPane(mainPanel);
        scrollPane.setBorder(null);
        // Each scroll-wheel or arrow step moves 16 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        frame.add(scrollPane);

        frame.revalidate();
        frame.repaint();
    }

    private static void toggleTheme() {
        isDarkMode = !isDarkMode;
        try {
            if (isDarkMode) {
                UIManager.setLookAndFeel(new ModernDark());
                ReadyApiFlatlafConfig.setTheme(new ModernDark());
            } else {
                UIManager.setLookAndFeel(new ModernLight());
                ReadyApiFlatlafConfig.setTheme(new ModernLight());
            }
        } catch (UnsupportedLookAndFeelException ex) {
            // Wrapped as unchecked because actionPerformed cannot throw a checked exception.
            throw new RuntimeException(ex);
        }
        // Updates components that already exist; the explicitly set backgrounds still hold the old
        // theme's colors, hence the rebuild.
        FlatLaf.updateUI();
        rebuildContent();
    }

    private static JPanel createSizesRow() {
        JPanel row = createRowPanel();
        // One label per size, captioned below the icon, for example "MEDIUM (24px)".
        for (SpinnerSize size : SpinnerSize.values()) {
            SBLabel label = SBLabelFactory.createLabelWithIcon(new SBSpinnerIcon(size)).build();
            label.setText(size.name() + " (" + size.getSize() + "px)");
            label.setHorizontalTextPosition(SwingConstants.CENTER);
            label.setVerticalTextPosition(SwingConstants.BOTTOM);
            row.add(label);
        }
        return row;
    }

    private static JPanel createUsageRow() {
        JPanel row = createRowPanel();

        JButton installingButton = SBButtonBuilder.createSecondaryButton()
                .setText("Installing...")
                .build();
        // The no-argument constructor gives the 16 px size, and because the button holds this icon
        // it animates too.
        installingButton.setIcon(new SBSpinnerIcon());
        row.add(installingButton);

        SBLabel statusLabel = SBLabelFactory.createLabelWithIcon(new SBSpinnerIcon()).build();
        statusLabel.setText("Waiting for Authorization");
        row.add(statusLabel);

        return row;
    }

    private static JPanel createRowPanel() {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 10));
        row.setBackground(backgroundColor());
        return row;
    }

    private static void createSection(JPanel mainPanel, String headerText, JPanel content) {
        JPanel section = new JPanel();
        section.setLayout(new BoxLayout(section, BoxLayout.Y_AXIS));
        section.setBackground(backgroundColor());
        section.setAlignmentX(Component.CENTER_ALIGNMENT);

        SBLabel header = SBLabelFactory.createDefaultLabelNoUppercase(headerText)
                .labelSize(LabelSize.H5)
                .build();
        header.setAlignmentX(Component.LEFT_ALIGNMENT);
        section.add(header);
        section.add(Box.createVerticalStrut(12));

        content.setAlignmentX(Component.LEFT_ALIGNMENT);
        content.setBorder(BorderFactory.createLineBorder(borderColor(), 1));
        // Capping at the preferred size keeps BoxLayout from stretching the bordered row across
        // the full width.
        content.setMaximumSize(content.getPreferredSize());
        section.add(content);

        // Same cap for the whole section, so header and row stay their natural size.
        section.setMaximumSize(section.getPreferredSize());
        mainPanel.add(section);
        mainPanel.add(Box.createVerticalStrut(20));
    }

    private static Color backgroundColor() {
        return UIManager.getColor(BACKGROUND_COLOR_KEY);
    }

    private static Color borderColor() {
        Color border = UIManager.getColor(BORDER_COLOR_KEY);
        // Falls back to light gray when the theme defines no border color.
        return border != null ? border : Color.LIGHT_GRAY;
    }
}
