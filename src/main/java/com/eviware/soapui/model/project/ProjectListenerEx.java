/*
 * Adds to ProjectListener a callback reporting an interface's move by index and direction.
 */
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.iface.Interface;

public interface ProjectListenerEx extends ProjectListener
{
    void interfaceMoved( Interface iface, int index, int dir );
}
