/*
 * An interface of a project, as ProjectListenerEx is told of its moves.
 */
package com.eviware.soapui.model.iface;

public interface Interface
{
}
