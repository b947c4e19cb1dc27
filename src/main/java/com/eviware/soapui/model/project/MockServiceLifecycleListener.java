/*
 * Listener told about a generic mock service each time one is added or removed, receiving the
 * affected service itself.
 */
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.iface.ReadyApiListener;
import com.eviware.soapui.model.mock.GenericMockService;

public interface MockServiceLifecycleListener extends ReadyApiListener
{
	void mockServiceAdded( GenericMockService mockService );

	void mockServiceRemoved( GenericMockService mockService );
}
