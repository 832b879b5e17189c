/*
 * Keeps one process-wide instance whose behaviour lies almost entirely in native methods, with
 * static fields for a context, three callbacks, a handler thread and four cached strings. The
 * factory a(Context) is the only method with a Java body, and it makes the instance once under
 * lock.
 */
package com.bun.miitmdid.supplier.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Supplier处理辅助类
 */
public class SupplierHelper {

    /**
     * Set only by the first call to a(Context); later calls leave it unchanged.
     */
    private static Context appContext = null;

    private static boolean initialized = false;
    private static SupplierHelper instance = null;
    private static IdSupplier idSupplier = null;
    private static IdCallback firstCallback = null;
    private static IdCallback secondCallback = null;
    private static IdCallback thirdCallback = null;
    /**
     * Created eagerly so it exists before any call to a(Context) synchronizes on it.
     */
    private static Object lock = new Object();
    private static HandlerThread handlerThread = null;
    private static Handler handler = null;
    private static String cachedFirstValue = null;
    private static String cachedSecondValue = null;
    private static String cachedThirdValue = null;
    private static String cachedFourthValue = null;

    /**
     * Private, so instances come only from a(Context).
     */
    private SupplierHelper() {
    }

    private native void b(int resultCode, String idValue);

    public native void a(int resultCode, String idValue);

    public native String a(String property);

    public native String b(String property);

    public native String b();

    public native boolean a();

    /**
     * Checking and creating inside one synchronized block stops two threads from each building an
     * instance. Example: a first call with context A stores A; a later call with B returns the
     * same instance, and appContext stays A.
     */
    public static SupplierHelper a(Context context) {
        synchronized (lock) {
            if (instance == null) {
                appContext = context;
                instance = new SupplierHelper();
            }
            return instance;
        }
    }

    public native static void c();

    private static native void a(Context context, int resultCode, String idValue);

    private static native void f();

    public static native String a(String propName, String defaultValue);

    static native String access$9700(String value);

    static native IdSupplier access$10200();

    static native Object access$11600();
}
