/*
 * A LoadUI test of a project, as LoadUIProject lists, adds and removes them.
 */
package com.eviware.soapui.model.load;

public interface LoadTestModelItem
{
}
