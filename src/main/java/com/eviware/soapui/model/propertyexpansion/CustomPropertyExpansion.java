/*
 * Exposes a count plus getting and setting of values by index, so callers walk indexes from zero
 * up to getCustomPropertyCount() minus one.
 */
package com.eviware.soapui.model.propertyexpansion;

/**
 * Custom property expansions to let ModelElements contribute custom expansions
 */
public interface CustomPropertyExpansion {
    public int getCustomPropertyCount();

    public Object getCustomPropertyValue(int index);

    public boolean setCustomPropertyValue(int index, Object value);
}
