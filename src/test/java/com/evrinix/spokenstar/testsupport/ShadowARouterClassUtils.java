package com.evrinix.spokenstar.testsupport;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ARouter.init finds the route classes that arouter-compiler generated (package
 * com.alibaba.android.arouter.routes) by reading the APK's dex files. Under Robolectric there is
 * no dex (DexFile has no native side: the scan ends in a NullPointerException and ARouter logs
 * "No mapping files were found"). This shadow answers the same question from the class path, so
 * ARouter's own init path registers every generated Root/Providers/Interceptors class.
 * Registered for all tests in robolectric.properties (shadows=...).
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils")
public class ShadowARouterClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName)
            throws IOException {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        ClassLoader loader = ShadowARouterClassUtils.class.getClassLoader();
        Enumeration<URL> roots = loader.getResources(path);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files;
                try {
                    files = new File(url.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                if (files == null) continue;
                for (File f : files) {
                    add(names, packageName + "." + f.getName());
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String entry = e.nextElement().getName();
                    if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
                        add(names, entry.replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }

    private static void add(Set<String> names, String fileName) {
        if (fileName.endsWith(".class")) {
            names.add(fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
