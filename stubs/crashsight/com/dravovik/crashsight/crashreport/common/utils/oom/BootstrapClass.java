// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.utils.oom;

import java.lang.reflect.Method;

/**
 * Lifts the hidden-API restriction for this process (used on API 28 and 29 only): it reaches
 * VMRuntime.setHiddenApiExemptions through a reflectively obtained Class.getDeclaredMethod, so
 * the lookup is made by the system's own class.
 */
public class BootstrapClass {

    private static Method getDeclaredMethod;

    public static synchronized void refGetDeclaredMethod() throws NoSuchMethodException {
        if (getDeclaredMethod == null) {
            getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
        }
    }

    /** Exempts every hidden API; false when the runtime refuses. */
    public static boolean exemptAll() {
        try {
            refGetDeclaredMethod();
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", new Class<?>[0]);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions",
                    new Class<?>[] {String[].class});
            Object runtime = getRuntime.invoke(null);
            // "L" is the prefix of every class signature
            setExemptions.invoke(runtime, new Object[] {new String[] {"L"}});
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
