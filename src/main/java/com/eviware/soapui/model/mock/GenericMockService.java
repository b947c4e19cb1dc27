/*
 * A mock service, as MockServiceLifecycleListener is told of its adding and removal.
 */
package com.eviware.soapui.model.mock;

public interface GenericMockService
{
}
