/*
 * Keeps expansion properties in a string-keyed map bound to one model item, and sends lookups that
 * miss the map through PropertyExpander, so names not stored here can still resolve.
 */
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Default implementation of the PropertyExpansionContext interface
 *
 */
public class DefaultPropertyExpansionContext extends StringToObjectMap implements PropertyExpansionContext {
    private ModelItem levelObject;

    public DefaultPropertyExpansionContext(ModelItem levelObject) {
        this.levelObject = levelObject;
    }


    public String expand(String value) {
        return PropertyExpander.expandProperties(this, value);
    }

    public ModelItem getModelItem() {
        return levelObject;
    }


    public Object getProperty(String name) {
        // Reads the map directly, so unlike get() it never falls back to expansion and returns
        // null for names not stored.
        return super.get(name);
    }


    public String[] getPropertyNames() {
        // Lists only stored names; values that get() can only reach through expansion are not
        // included, and hasProperty likewise checks stored keys only.
        return keySet().toArray(new String[size()]);
    }


    @Override
    public Object get(Object key) {
        Object value = super.get(key);

        // On a miss, the key text is expanded first; if that returns the key unchanged, it is
        // wrapped as ${key} and expanded again, with a blank result becoming null. For example,
        // with "foo" not stored, expand("foo") gives back "foo", so "${foo}" is expanded, and an
        // empty result yields null.
        if (value == null) {
            value = expand((String) key);
            if (key.equals(value)) {
                value = expand("${" + key + "}");
                if (StringUtils.isBlank((String) value)) {
                    value = null;
                }
            }
        }

        return value;
    }

    public boolean hasProperty(String name) {
        return containsKey(name);
    }


    public Object removeProperty(String name) {
        return remove(name);
    }


    public void setProperty(String name, Object value) {
        put(name, value);
    }


    public void setProperties(PropertyExpansionContext context) {
        for (String name : context.getPropertyNames()) {
            setProperty(name, context.getProperty(name));
        }
    }


    public StringToObjectMap getProperties() {
        // Returns this object itself, so changes made through the returned map change this
        // context.
        return this;
    }
}
