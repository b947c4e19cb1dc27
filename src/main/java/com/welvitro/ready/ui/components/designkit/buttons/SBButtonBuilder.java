/*
 * Builds a JButton from an optional action and text. Build applies the action first and the text
 * after it, and each call makes a new button, so one builder can make several.
 */
package com.welvitro.ready.ui.components.designkit.buttons;

import javax.swing.Action;
import javax.swing.JButton;

public class SBButtonBuilder {

	private String text;
	private Action action;

	/**
	 * Starts with no text and no action.
	 */
	public static SBButtonBuilder createSecondaryButton() {
		return new SBButtonBuilder();
	}

	public SBButtonBuilder setText(String text) {
		this.text = text;
		return this;
	}

	public SBButtonBuilder setAction(Action action) {
		this.action = action;
		return this;
	}

	public JButton build() {
		JButton button = new JButton(action);
		// Set after the action, whose name would otherwise replace the text.
		button.setText(text);
		return button;
	}
}
