/*
 * Loads a class by name from another installed app's code file, found through the package manager,
 * with this class's own loader as parent.
 */
package com.cylalix.audio.driver.core.VI.reflect;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import dalvik.system.PathClassLoader;

/**
 * Loads classes from another installed app's APK.
 */
public class PluginClassLoader {
    private final PackageManager packageManager;

    public PluginClassLoader(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public Class loadPluginClass(String packageName, String className)
            throws PackageManager.NameNotFoundException, ClassNotFoundException {
        ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
        // Each call makes a new loader, so classes from separate calls come from separate loaders.
        return new PathClassLoader(info.sourceDir, getClass().getClassLoader()).loadClass(className);
    }
}
