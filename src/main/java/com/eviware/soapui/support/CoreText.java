/*
 * JNA binds each method to the native function of the same name in the loaded library; FontUtils
 * uses them to build a file URL, register it, read any error code and release the CoreFoundation
 * objects it receives.
 */
package com.eviware.soapui.support;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * Minimal JNA binding to the CoreText font-registration calls used by
 * {@link FontUtils} on macOS.
 *
 */
interface CoreText extends Library {

    /**
     * {@code kCTFontManagerScopeProcess}: register the font for this process only.
     */
    int SCOPE_PROCESS = 1;

    Pointer CFURLCreateFromFileSystemRepresentation(Pointer allocator, byte[] buffer, long bufferLength, boolean isDirectory);

    /**
     * Returns a CoreFoundation Boolean as a byte, where zero means failure and the error reference
     * may then be filled in.
     */
    byte CTFontManagerRegisterFontsForURL(Pointer fontURL, int scope, PointerByReference error);

    long CFErrorGetCode(Pointer error);

    void CFRelease(Pointer cf);
}
