/*
 * Builds and extends the class loader for extension and custom .jar libraries.
 * getCustomLibraryUrls turns a path into URLs: a single file as is, or every .jar found by walking
 * a directory tree. create seeds a loader from the ext directory, and loadCustomJavaLibraries adds
 * more paths later. loadClass rejects passlogix-named classes before delegation. ensure and
 * restore bracket code that needs the core's extension loader as the thread's context loader,
 * switching it only when the current context chain holds no SoapUIExtensionClassLoader.
 */
package com.eviware.soapui;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link URLClassLoader} for extension and custom .jar libraries.
 */

public class SoapUIExtensionClassLoader extends URLClassLoader {

	private static final MessageSupport messages = MessageSupport.getMessages(SoapUIExtensionClassLoader.class);
	private static final Logger log = LoggerFactory.getLogger(SoapUIExtensionClassLoader.class);

	public SoapUIExtensionClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	// Made public so that URLs can be added from outside
	@Override
	public void addURL(URL url) {
		super.addURL(url);
	}

	/**
	 * Refuses to load the Oracle Enterprise SSO ({@code passlogix}) classes, and requests sweeps of its listeners
	 * left on the toolkit; see {@link OracleSsoWindowGuard}.
	 */
	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		// The check runs before parent delegation, so a matching name is refused even if a parent
		// could load it; the sweep request is made before the exception is thrown.
		if (OracleSsoWindowGuard.isPasslogix(name)) {
			OracleSsoWindowGuard.requestSweeps();
			throw new SecurityException("Access denied: " + name);
		}
		return super.loadClass(name, resolve);
	}

	/**
	 * Adds a .jar file to this {@link URLClassLoader}
	 *
	 */

	public void addFile(File file) throws MalformedURLException {
		addURL(file.toURI().toURL());
	}

	/**
	 * Caches one state per context loader, so the parent-chain walk runs once per distinct loader.
	 */
	private static final Map<ClassLoader, SoapUIClassLoaderState> CL_STATES = new ConcurrentHashMap<>();
	/**
	 * Returned when the thread has no context loader; its null loader makes both activate and
	 * restore do nothing.
	 */
	private static final SoapUIClassLoaderState NO_OP_STATE = new SoapUIClassLoaderState(null);

	public static SoapUIClassLoaderState ensure() {
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		if (contextClassLoader == null) {
			return NO_OP_STATE;
		}
		SoapUIClassLoaderState state = CL_STATES.computeIfAbsent(contextClassLoader, cl -> {
			ClassLoader cur = cl;
			while (cur != null && !(cur instanceof SoapUIExtensionClassLoader)) {
				cur = cur.getParent();
			}
			// Keeps the original loader only when the chain has no extension loader; otherwise
			// null, so no switch happens and nothing is restored.
			return new SoapUIClassLoaderState(cur == null ? cl : null);
		});
		return state.activate();
	}

	public static class SoapUIClassLoaderState {

		private ClassLoader cl;

		private SoapUIClassLoaderState(ClassLoader cl) {
			this.cl = cl;
		}

		private SoapUIClassLoaderState activate() {
			// Switches only if the core exists; without it, restore still resets the context
			// loader to the original value.
			if (cl != null && ApplicationEnvironment.getSoapUICore() != null) {
				Thread.currentThread().setContextClassLoader(
						ApplicationEnvironment.getSoapUICore().getExtensionClassLoader());
			}
			return this;
		}

		/**
		 * Must be called on the thread that called ensure, because it sets that thread's context
		 * loader.
		 */
		public void restore() {
			if (cl != null) {
				Thread.currentThread().setContextClassLoader(cl);
			}
		}
	}

	private static void addCustomLibraryFileUrl(List<URL> urls, File file)
			throws MalformedURLException {
		urls.add(file.toURI().toURL());
		log.info(messages.get("SoapUIExtensionClassLoader.AddingFileToClasspath", file.getAbsolutePath()));
	}

	private static void addCustomLibraryUrls(List<URL> urls, File customLibraryFile)
			throws MalformedURLException {
		if (customLibraryFile.isDirectory()) {
			// Subdirectories are walked to any depth. Only files with a .jar extension, in any
			// letter case, are added from a directory.
			for (File file : customLibraryFile.listFiles()) {
				if (file.isDirectory()) {
					addCustomLibraryUrls(urls, file);
				} else {
					if (FilenameUtils.getExtension(file.getName()).equalsIgnoreCase("jar")) {
						addCustomLibraryFileUrl(urls, file);
					}
				}
			}
		} else {
			// A path naming a plain file is added whatever its extension.
			addCustomLibraryFileUrl(urls, customLibraryFile);
		}
	}

	public static List<URL> getCustomLibraryUrls(String customLibraryPath) throws MalformedURLException {
		List<URL> urls = new ArrayList<>();

		if (StringUtils
				.isBlank(customLibraryPath)) {
			log.warn(messages.get("SoapUIExtensionClassLoader.CustomLibraryNotSpecified"));
			// A blank path yields an empty list after a warning, as does a missing path further
			// down.
			return urls;
		}

		File customLibraryFile = new File(customLibraryPath);

		if (!(customLibraryFile.exists())) {
			log.warn(messages.get("SoapUIExtensionClassLoader.CustomLibraryNotExist",
					customLibraryFile.getAbsolutePath()));
		} else {
			addCustomLibraryUrls(urls, customLibraryFile);
		}

		return urls;
	}

	public static SoapUIExtensionClassLoader create(String root, ClassLoader parent) throws MalformedURLException {
		//create a new classloader with additional paths
		String extDir = System.getProperty("soapui.ext.libraries");
		// The system property wins over the root. For example, root "/opt/app" without the
		// property reads "/opt/app/ext".
		if (extDir == null) {
			extDir = Paths.get(root, "ext").toString();
		}
		List<URL> urls = getCustomLibraryUrls(extDir);
		return new SoapUIExtensionClassLoader(urls.toArray(new URL[urls.size()]), parent);
	}

	public void loadCustomJavaLibraries(String[] customLibraries) throws MalformedURLException {
		for (String customLibrary : customLibraries) {
			// Each entry is resolved on its own, so one missing path only logs a warning and the
			// others are still added.
			List<URL> urls = getCustomLibraryUrls(customLibrary);
			for (URL url : urls) {
				this.addURL(url);
			}
		}
	}
}
