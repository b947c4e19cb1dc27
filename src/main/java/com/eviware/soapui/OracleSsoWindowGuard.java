package com.eviware.soapui;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes the Oracle Enterprise SSO ({@code passlogix}) AWT event listeners from the default toolkit: once at
 * {@link #install()}, again whenever a window becomes active, and on request from a background daemon
 * {@code oracle-sso-guard} thread that keeps sweeping until the requests go quiet.
 */
public final class OracleSsoWindowGuard {

	private static final Logger LOG = LoggerFactory.getLogger(OracleSsoWindowGuard.class);

	private static final String MARKER = "passlogix";
	private static final long SWEEP_INTERVAL_MS = 350;
	private static final long QUIET_NANOS = TimeUnit.MILLISECONDS.toNanos(1000);

	private static final AtomicBoolean INSTALLED = new AtomicBoolean();
	private static final AtomicBoolean SWEEP_PENDING = new AtomicBoolean();
	private static final AtomicLong REQUEST_SEQ = new AtomicLong();
	private static volatile long lastRequestNanos;
	private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();

	private OracleSsoWindowGuard() {
	}

	/**
	 * Call as early as possible during startup (before the main window is created). Idempotent.
	 */
	public static void install() {
		// Only the first caller gets past this, so the focus hook is registered once, however
		// often install runs.
		if (!INSTALLED.compareAndSet(false, true)) {
			return;
		}
		// One initial sweep, then sweep again whenever a window becomes active
		sweep();
		// With no display there is no focus hook, so only the initial sweep runs.
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		try {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("activeWindow", evt -> {
				// A null new value means a window lost activation, so only activation triggers a
				// sweep.
				if (evt.getNewValue() != null) {
					sweep();
				}
			});
		} catch (VirtualMachineError e) {
			throw e;
		} catch (Throwable t) {
			LOG.debug("Could not install Oracle SSO guard window hook", t);
		}
	}

	/**
	 * A class full name (or package) belongs to the Oracle Enterprise SSO ({@code passlogix}) stack.
	 */
	public static boolean isPasslogix(String name) {
		if (name == null) {
			return false;
		}
		// When the name is shorter than the marker, max is negative and the loop is skipped. The
		// match is a case-insensitive substring test.
		int max = name.length() - MARKER.length();
		for (int i = 0; i <= max; i++) {
			if (name.regionMatches(true, i, MARKER, 0, MARKER.length())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requests repeated sweeps on a background daemon thread, which keeps running until no further request has
	 * arrived for a quiet period.
	 */
	public static void requestSweeps() {
		lastRequestNanos = System.nanoTime();
		REQUEST_SEQ.incrementAndGet();
		if (SWEEP_PENDING.compareAndSet(false, true)) {
			try {
				Thread worker = new Thread(new SweepWorker(), "oracle-sso-guard");
				worker.setDaemon(true);
				worker.start();
			} catch (Throwable e) {
				// Could not start the worker; a later request will try again
				SWEEP_PENDING.set(false);
			}
		}
	}

	static void sweep() {
		try {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			for (AWTEventListener listener : toolkit.getAWTEventListeners()) {
				// Listeners added with an event mask come back wrapped in a proxy. Unwrap them so
				// the class name tested is the registered listener's.
				AWTEventListener target = listener instanceof AWTEventListenerProxy proxy
						? proxy.getListener() : listener;
				if (target == null) {
					continue;
				}
				String name = target.getClass().getName();
				if (isPasslogix(name)) {
					toolkit.removeAWTEventListener(target);
					// One warning per class name, however many sweeps remove it.
					if (REPORTED.add(name)) {
						LOG.warn("Removed Oracle SSO AWT listener: {}", name);
					}
				}
			}
		} catch (VirtualMachineError e) {
			throw e;
		} catch (Throwable t) {
			LOG.debug("Oracle SSO listener sweep failed", t);
		}
	}

	private static final class SweepWorker implements Runnable {

		@Override
		public void run() {
			try {
				while (true) {
					Thread.sleep(SWEEP_INTERVAL_MS);
					sweep();
					// Read before the quiet check, so a request arriving after this point shows up
					// as a changed sequence below.
					long seenSeq = REQUEST_SEQ.get();
					// At 350 ms intervals with a 1000 ms quiet period, a single request gives
					// three sweeps: at 350, 700 and 1050 ms.
					if (System.nanoTime() - lastRequestNanos < QUIET_NANOS) {
						continue;
					}
					// Requests went quiet; keep going only if a new request slipped in meanwhile
					SWEEP_PENDING.set(false);
					// Once the flag is cleared, a new request may start its own worker. The
					// compareAndSet lets only one of the two carry on.
					if (REQUEST_SEQ.get() != seenSeq && SWEEP_PENDING.compareAndSet(false, true)) {
						continue;
					}
					return;
				}
			} catch (InterruptedException e) {
				// Clear the flag so a later request can start a fresh worker.
				SWEEP_PENDING.set(false);
			} catch (Throwable t) {
				SWEEP_PENDING.set(false);
				throw t;
			}
		}
	}
}
