/*
 * Starting points for design-kit labels. Each method fixes the text or icon and a font style, and
 * returns an SBLabelBuilder whose size can still be set before build.
 */
package com.welvitro.ready.ui.components.designkit.labels;

import java.awt.Font;

import javax.swing.Icon;

public class SBLabelFactory {

	private SBLabelFactory() {
	}

	public static SBLabelBuilder createBoldLabel(String text) {
		return new SBLabelBuilder(text, null, Font.BOLD);
	}

	/**
	 * No text, plain style.
	 */
	public static SBLabelBuilder createLabelWithIcon(Icon icon) {
		return new SBLabelBuilder(null, icon, Font.PLAIN);
	}

	/**
	 * The label shows the text as given.
	 */
	public static SBLabelBuilder createDefaultLabelNoUppercase(String text) {
		return new SBLabelBuilder(text, null, Font.PLAIN);
	}
}
