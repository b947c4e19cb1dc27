/*
 * Listener of a project's changes; ProjectListenerEx adds interface moves to it.
 */
package com.eviware.soapui.model.project;

public interface ProjectListener
{
}
