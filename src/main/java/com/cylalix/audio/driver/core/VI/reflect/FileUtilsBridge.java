package com.cylalix.audio.driver.core.VI.reflect;

import android.content.pm.PackageManager;

import com.cylalix.audio.driver.core.VI.util.Logger2;
import com.cylalix.audio.driver.core.VI.util.SampleUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches a class loaded at runtime through reflection. Each call returns quietly when no class is
 * set, and exceptions are printed rather than thrown.
 */
public class FileUtilsBridge {
    public static final int STATE_NONE = -1;
    public static final int STATE_READY = 1;
    private static PluginClassLoader loader;
    /**
     * Only install and register set this to STATE_READY. Nothing here sets it back to STATE_NONE.
     */
    public static int state = STATE_NONE;
    public static Class fileUtilsClass;

    private synchronized static Object obtainInstance() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return fileUtilsClass.getDeclaredMethod("getInstance").invoke(fileUtilsClass);
    }

    /**
     * Returns null when no class is set or the call fails.
     */
    public synchronized static Object createInstance(int id, int sampleNum) {
        if (fileUtilsClass == null) {
            return null;
        }
        Object obj = null;
        try {
            obj = fileUtilsClass.getDeclaredMethod("createInstance", int.class, int.class).invoke(fileUtilsClass, id, sampleNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static void saveData(int id, String tag) {
        if (fileUtilsClass == null) {
            return;
        }
        try {
            // The reflected method names must match the loaded class exactly, including "saveDate"
            // and "appendDate".
            fileUtilsClass.getDeclaredMethod("saveDate", int.class, String.class).invoke(fileUtilsClass, id, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the package or class is not found, fileUtilsClass and state keep their previous values.
     */
    public static void install(PackageManager packageManager) {
        loader = new PluginClassLoader(packageManager);
        try {
            fileUtilsClass = loader.loadPluginClass("com.cylalix.dovila.filetool", "com.cylalix.dovila.filetool.FileUtils");
            state = STATE_READY;
            Logger2.log("FileUtilsReflect", "fileUtils installed");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the class directly without plugin loading. A later install replaces it.
     */
    public static void register(Class backhandClass) {
        Logger2.log("FileUtilsReflect", "fileUtils registered!");
        fileUtilsClass = backhandClass;
        state = STATE_READY;
    }

    public static void setIp(String ip) {
        if (fileUtilsClass == null) {
            Logger2.error("FileUtilsReflect", "fileUtilsClass is null!");
            return;
        }
        try {
            Method method = fileUtilsClass.getDeclaredMethod("setIp", String.class);
            method.invoke(fileUtilsClass, ip);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void appendData(short[] samples) {
        if (fileUtilsClass == null) {
            return;
        }

        try {
            SampleUtils.shortsToBytes(samples, 0, samples.length);
            Object fileUtilInstance = obtainInstance();
            // Unlike the other calls, this one is made on the object from getInstance, and the
            // array is passed as its single argument.
            fileUtilsClass.getDeclaredMethod("appendDate", short[].class).invoke(fileUtilInstance, new Object[]{samples});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
