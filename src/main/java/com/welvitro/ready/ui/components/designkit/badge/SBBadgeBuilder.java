/*
 * Fluent builder that collects the settings of a badge and creates an SBBadge from them in
 * build(), passing any unset field as null. Each setter stores one value and returns the same
 * builder so calls can chain. The state, label, shape and style setters are protected, so only
 * subclasses and the same package can set them.
 */
package com.welvitro.ready.ui.components.designkit.badge;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class SBBadgeBuilder {

	private static final String STATUS_DOT_ICON = "/dot_status.svg";

	private BadgeState state;
	private BadgeSize size;
	private BadgeShape shape;
	private BadgeStyle style;
	private String label;
	private Icon leftIcon;
	private Icon rightIcon;

	public SBBadgeBuilder size(BadgeSize size) {
		this.size = size;
		return this;
	}

	public SBBadgeBuilder leftIcon(Icon leftIcon) {
		this.leftIcon = leftIcon;
		return this;
	}

	public SBBadgeBuilder statusDot() {
		// Reads state, so state(...) must be called before statusDot(); the color key is the
		// state's prefix followed by "high.background".
		Color dotColor = UIManager.getColor(state.getPrefix() + "high.background");
		ImageIcon dot = ImageLoaderSingleton.INSTANCE.load(STATUS_DOT_ICON);
		// Only a FlatSVGIcon can be recolored; the filter maps every color in the SVG to dotColor,
		// and any other loaded icon is used unchanged.
		if (dot instanceof FlatSVGIcon flatSVGIcon) {
			flatSVGIcon.setColorFilter(new FlatSVGIcon.ColorFilter(color -> dotColor));
		}
		return leftIcon(dot);
	}

	public SBBadgeBuilder rightIcon(Icon rightIcon) {
		this.rightIcon = rightIcon;
		return this;
	}

	protected SBBadgeBuilder state(BadgeState state) {
		this.state = state;
		return this;
	}

	protected SBBadgeBuilder label(String label) {
		this.label = label;
		return this;
	}

	protected SBBadgeBuilder shape(BadgeShape shape) {
		this.shape = shape;
		return this;
	}

	protected SBBadgeBuilder style(BadgeStyle style) {
		this.style = style;
		return this;
	}

	public SBBadge build() {
		return new SBBadge(label, state, size, shape, style, leftIcon, rightIcon);
	}
}
