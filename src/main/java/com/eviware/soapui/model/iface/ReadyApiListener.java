/*
 * Marks a listener of the application's model, such as MockServiceLifecycleListener.
 */
package com.eviware.soapui.model.iface;

public interface ReadyApiListener
{
}
