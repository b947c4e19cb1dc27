package com.welvitro.ready.ui.components.designkit.labels;

import javax.swing.JLabel;

/**
 * A label of the design kit, made by {@link SBLabelFactory}.
 */
public class SBLabel extends JLabel {
}
