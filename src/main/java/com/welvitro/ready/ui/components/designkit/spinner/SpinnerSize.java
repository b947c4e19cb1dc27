/*
 * Spinner sizes in pixels, from 12 to 96; SBSpinnerIcon uses the value as both width and height.
 */
package com.welvitro.ready.ui.components.designkit.spinner;

public enum SpinnerSize {
    EXTRA_EXTRA_SMALL(12),
    EXTRA_SMALL(16),
    SMALL(20),
    MEDIUM(24),
    LARGE(48),
    EXTRA_LARGE(96);

    private final int size;

    SpinnerSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
