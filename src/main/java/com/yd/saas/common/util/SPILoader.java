/*
 * Collects, in the class loader's resource order, the provider class names listed in each services
 * file for a service type. Each file is read as UTF-8: text after '#' is dropped, blank lines are
 * skipped, and a name already seen is not added again. Any failure is logged, and the names read
 * before it are still returned.
 */
package com.yd.saas.common.util;

import com.yd.saas.config.utils.LogcatUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Reads the class names that the service-provider lists META-INF/services/&lt;service type&gt;
 * name, in every jar and folder of the class loader, without loading the classes.
 */
public class SPILoader {

    public static List<String> loadSPINames(ClassLoader classLoader, Class<?> service) {
        List<String> names = new ArrayList<>();
        // Null inputs give an empty list instead of an exception.
        if (classLoader == null || service == null) {
            return names;
        }
        try {
            Enumeration<URL> urls = classLoader.getResources("META-INF/services/" + service.getName());
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // try-with-resources closes each stream even when reading it throws.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int comment = line.indexOf('#');
                        if (comment >= 0) {
                            line = line.substring(0, comment);
                        }
                        line = line.trim();
                        // A name listed by several jars keeps the place of its first appearance.
                        if (!line.isEmpty() && !names.contains(line)) {
                            names.add(line);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-SPI", "loadSPINames " + service.getName() + ": " + e);
        }
        return names;
    }
}
