package com.welvitro.readyapi.js;

import com.eviware.soapui.support.components.JxBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.teamdev.jxbrowser.frame.Frame;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Detection runs the WebGL renderer check first, then the file, lscpu and BIOS vendor checks in
 * that order.
 */
public class JSCheckIfRunningInVM {
    private static final Logger log = LoggerFactory.getLogger(JSCheckIfRunningInVM.class);

    /**
     * This method checks whether the application is running in a virtual machine (VM). It uses JavaScript
     * to inspect WebGL renderer information for known virtualization indicators.
     *
     * @return true if a VM environment is detected, false otherwise.
     */
    public static Boolean isRunningInVM() {

        // JavaScript code to detect WebGL renderer information typical of a VM environment
        String script = """
                const DOMElement = {
                  element: null,
                  context: null,
                
                  createElement(el) {
                    this.element = document.createElement(el);
                    return this;
                  },
                
                  webglContext() {
                    this.context = this.element.getContext('webgl');
                    return this;
                  },
                
                  debugInfo() {
                    return this.context.getExtension('WEBGL_debug_renderer_info');
                  },
                
                  vendorInfo() {
                    return this.context.getParameter(this.debugInfo().UNMASKED_VENDOR_WEBGL);
                  },
                
                  rendererInfo() {
                    return this.context.getParameter(this.debugInfo().UNMASKED_RENDERER_WEBGL);
                  },
                
                  isVirtual() {
                    const targetRenderers = ['swiftshader', 'llvmpipe', 'llvm', 'virtualbox', 'parallels'];
                    const isVirtualRenderer = targetRenderers.some((renderer) => this.rendererInfo().toLowerCase().includes(renderer));
                    return isVirtualRenderer;
                  }
                }
                
                const context = DOMElement.createElement('canvas').webglContext();
                
                context.isVirtual();
                """;

        JxBrowserComponent jxBrowserComponent = new JxBrowserComponent(false, WebViewBasedBrowserComponent.PopupStrategy.DISABLED);
        try {
            Optional<Frame> frameOptional = jxBrowserComponent.getBrowser().mainFrame();
            if (frameOptional.isPresent()) {
                Object scriptEval = frameOptional.get().executeJavaScript(script);
                // Any result that is not a Boolean, including null, goes to the fallback. This covers
                // a script that threw before returning, such as when WebGL or the debug renderer
                // extension is unavailable.
                if (scriptEval instanceof Boolean jsEval) {
                    return jsEval;
                }
                //Fallback if anything goes wrong in JS execution
                return isRunningInVMFallback();
            } else {
                //Fallback if no frame is present
                return isRunningInVMFallback();
            }
        } finally {
            // The browser is only needed for this one check
            jxBrowserComponent.getBrowser().close();
        }
    }


    /**
     * Fallback method for detecting VM environments based on files, the lscpu tool and the BIOS vendor.
     * This is used if the JavaScript-based detection fails or is not available.
     *
     * @return true if the system is running in a VM, false otherwise.
     */
    private static Boolean isRunningInVMFallback() {
        // Check for VMware tools directory (typical in VMware environments)
        File vmwareToolsFile = new File("/etc/vmware-tools");
        // Only the directory's existence is checked. A hit skips the remaining checks.
        if (vmwareToolsFile.exists()) {
            return true;
        }

        // Run the command-line tool `lscpu` to check for the "hypervisor" flag (set only inside a VM)
        try {
            // On systems without lscpu, exec throws. The catch below logs it and moves on to the
            // BIOS vendor check.
            Process process = Runtime.getRuntime().exec("lscpu");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Any line containing the flag counts, and the first match ends the scan
                    // with true.
                    if (line.contains("hypervisor")) {
                        return true;
                    }
                }
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        // Check the BIOS vendor that the kernel reports for one indicating VMware
        try {
            // Where the file is missing, the read throws and the catch below logs it.
            String vendor = Files.readString(Path.of("/sys/class/dmi/id/bios_vendor"));
            if (vendor.toLowerCase().contains("vmware")) {
                return true;
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        // Reached only when every check found nothing or failed. An error in a check never yields
        // true.
        return false;
    }
}
