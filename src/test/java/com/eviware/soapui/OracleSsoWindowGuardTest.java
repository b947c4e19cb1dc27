/*
 * Checks that OracleSsoWindowGuard takes AWT event listeners carrying the passlogix marker in
 * their class name off the default toolkit, both at install and on later requested sweeps, while
 * other listeners stay registered. The marker check ignores case, so the nested PassLogixAgent
 * class here counts.
 */
package com.eviware.soapui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class OracleSsoWindowGuardTest {

	/**
	 * Only its name marks it; the body does nothing.
	 */
	static class PassLogixAgent implements AWTEventListener {
		@Override
		public void eventDispatched(AWTEvent event) {
		}
	}

	static class OtherListener implements AWTEventListener {
		@Override
		public void eventDispatched(AWTEvent event) {
		}
	}

	@Test
	void removesPasslogixListenersAtInstallAndOnRequestedSweeps() throws InterruptedException {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		AWTEventListener passlogix = new PassLogixAgent();
		AWTEventListener other = new OtherListener();
		toolkit.addAWTEventListener(passlogix, AWTEvent.MOUSE_EVENT_MASK);
		toolkit.addAWTEventListener(other, AWTEvent.KEY_EVENT_MASK);

		OracleSsoWindowGuard.install();

		assertFalse(isRegistered(passlogix));
		assertTrue(isRegistered(other));

		// Added after install, so only a sweep can remove it.
		AWTEventListener late = new PassLogixAgent();
		toolkit.addAWTEventListener(late, AWTEvent.FOCUS_EVENT_MASK);
		OracleSsoWindowGuard.requestSweeps();
		// The sweep does not finish within the call, so the test polls every 50 ms for up to two
		// seconds before asserting.
		long deadline = System.currentTimeMillis() + 2000;
		while (isRegistered(late) && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertFalse(isRegistered(late));
		assertTrue(isRegistered(other));
		// Removed so that the default toolkit, which the whole test run shares, is left without
		// this listener.
		toolkit.removeAWTEventListener(other);
	}

	@Test
	void recognisesThePasslogixMarkerInAnyCase() {
		// Null gives false, and so do a partial marker and an unrelated name; mixed case still
		// matches.
		assertFalse(OracleSsoWindowGuard.isPasslogix(null));
		assertFalse(OracleSsoWindowGuard.isPasslogix("pass"));
		assertFalse(OracleSsoWindowGuard.isPasslogix("com.oracle.sso.Agent"));
		assertTrue(OracleSsoWindowGuard.isPasslogix("passlogix"));
		assertTrue(OracleSsoWindowGuard.isPasslogix("com.PassLogiX.Hook"));
	}

	private static boolean isRegistered(AWTEventListener listener) {
		// The toolkit hands every listener back wrapped in a proxy with its event mask.
		return Arrays.stream(Toolkit.getDefaultToolkit().getAWTEventListeners())
			.map(registered -> ((AWTEventListenerProxy) registered).getListener())
			.anyMatch(registered -> registered == listener);
	}
}
