/*
 * Holds what an SBLabelFactory method fixed (text, icon and font style) plus an optional size, and
 * turns them into an SBLabel.
 */
package com.welvitro.ready.ui.components.designkit.labels;

import java.awt.Font;

import javax.swing.Icon;

public class SBLabelBuilder {

	private final String text;
	private final Icon icon;
	private final int fontStyle;
	private LabelSize labelSize;

	/**
	 * Package-private, so labels are started from SBLabelFactory.
	 */
	SBLabelBuilder(String text, Icon icon, int fontStyle) {
		this.text = text;
		this.icon = icon;
		this.fontStyle = fontStyle;
	}

	public SBLabelBuilder labelSize(LabelSize labelSize) {
		this.labelSize = labelSize;
		return this;
	}

	public SBLabel build() {
		SBLabel label = new SBLabel();
		label.setText(text);
		label.setIcon(icon);
		Font font = label.getFont();
		// Without a label size the theme's font size stays.
		float size = labelSize != null ? labelSize.getFontSize() : font.getSize2D();
		// deriveFont sets style and size together, so a bold label with H3 gets the theme's font
		// in bold at 20 points.
		label.setFont(font.deriveFont(fontStyle, size));
		return label;
	}
}
