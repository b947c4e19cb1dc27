/*
 * Reports whether the application runs on macOS, as commons-lang detects it.
 */
package com.welvitro.ready.util;

import org.apache.commons.lang3.SystemUtils;

public class ReadyTools {

	public static boolean isMac() {
		return SystemUtils.IS_OS_MAC;
	}
}
