package com.welvitro.ready.ui.components.designkit.labels;

/**
 * Heading sizes, as font sizes in points.
 */
public enum LabelSize {
	H3(20),
	H5(14);

	private final int fontSize;

	LabelSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}
}
