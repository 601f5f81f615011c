/*
 * Delegates printing to a driver class that is loaded by name and called only through reflection,
 * so this class loads even when that class is missing. The static block looks up the constructor
 * and nine methods once; if the lookup fails they stay null. Each public method invokes its Method
 * on the instance made by the constructor and hands any Throwable to handleError, which prints it
 * and reports the printer as not ready to the listener. A failed call then returns nothing, or
 * null where a value is expected.
 */
package com.fentaza.iConnect.acl.cnv;

import java.awt.Font;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SysDriver {
    // utility stuff for calling the java2 driver or returning an error.
    private static final Class[] NO_ARGS_CLASS = new Class[0];
    private static final Object[] NO_ARGS_OBJ = new Object[0];
    /**
     * Receives printerStatus(false) on every failure; its instance is also passed to the driver's
     * constructor.
     */
    private DriverListener listener;
    /**
     * The driver instance, or null when construction failed, in which case every later call fails
     * and goes through handleError.
     */
    private Object java2SysDriver;
    private static Class java2SysDriverClass;
    private static Constructor ctr;
    private static Method testMethod;
    private static Method openJobMethod;
    private static Method closeJobMethod;
    private static Method openSectionMethod;
    private static Method closeSectionMethod;
    private static Method writeMethod;
    private static Method getPageContextMethod;
    private static Method printPageContextMethod;
    private static Method scaleMethod;
    // class loading should not bring in the j2 dependency,
    // so the j2 driver is only reached through reflection.
    static Class driverListenerClass;
    static Class stringClass;
    static Class byteArrayClass;
    static Class fontClass;

    static {
        // The class name is a string, so a missing driver class or a signature mismatch throws
        // here, where it is caught; ctr or a method then stays null.
        try {
            java2SysDriverClass = Class.forName("com.fentaza.iConnect.acl.cnv.j2.SysDriver");
            ctr = java2SysDriverClass.getConstructor(
                    new Class[]{driverListenerClass != null ? driverListenerClass : (driverListenerClass = Class.forName("com.fentaza.iConnect.acl.cnv.DriverListener"))});
            testMethod = java2SysDriverClass.getMethod("test",
                    new Class[]{stringClass != null ? stringClass : (stringClass = Class.forName("java.lang.String"))});
            openJobMethod = java2SysDriverClass.getMethod("openJob",
                    new Class[]{stringClass != null ? stringClass : (stringClass = Class.forName("java.lang.String"))});
            closeJobMethod = java2SysDriverClass.getMethod("closeJob",
                    NO_ARGS_CLASS);
            openSectionMethod = java2SysDriverClass.getMethod("openSection",
                    new Class[]{
                        Boolean.TYPE, stringClass != null ? stringClass : (stringClass = Class.forName("java.lang.String")), Integer.TYPE
                    });
            closeSectionMethod = java2SysDriverClass.getMethod("closeSection",
                    NO_ARGS_CLASS);
            writeMethod = java2SysDriverClass.getMethod("write",
                    new Class[]{byteArrayClass != null ? byteArrayClass
                        : (byteArrayClass = Class.forName("[B"))});
            getPageContextMethod = java2SysDriverClass.getMethod("getPageContext",
                    NO_ARGS_CLASS);
            printPageContextMethod = java2SysDriverClass.getMethod("printPageContext",
                    NO_ARGS_CLASS);
            scaleMethod = java2SysDriverClass.getMethod("scale",
                    new Class[]{
                        fontClass != null ? fontClass : (fontClass = Class.forName("java.awt.Font")),
                        Integer.TYPE, Integer.TYPE
                    });
        } catch (Throwable t) {
            // driver not available; reported when a driver is created
        }
    }

    /**
     * If the static lookup failed, ctr is null and newInstance throws, which lands in the catch
     * below.
     */
    public SysDriver(DriverListener l) {
        listener = l;
        // create a driver
        try {

            java2SysDriver = ctr.newInstance(new Object[]{
                listener
            });

        } catch (Throwable t) {
            // After reporting the error, the constructing thread is put to sleep, so the
            // constructor does not return while the driver is missing.
            handleError(t);
            java2SysDriver = null;
            // try to sleep forever
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
            }
        }
    }

    public void test(String sysPrtName) {
        try {
            testMethod.invoke(java2SysDriver, new Object[]{
                sysPrtName
            });
        } catch (Throwable t) {
            handleError(t);
        }
    }

    public void openJob(String sysPrtName) {
        try {
            openJobMethod.invoke(java2SysDriver, new Object[]{
                sysPrtName
            });
        } catch (Throwable t) {
            handleError(t);
        }
    }

    public void closeJob() {
        try {
            closeJobMethod.invoke(java2SysDriver, NO_ARGS_OBJ);
        } catch (Throwable t) {
            handleError(t);
        }
    }

    /**
     * The primitive arguments are boxed because Method.invoke takes an Object array.
     */
    public void openSection(boolean textSection, String sizeNameStr, int orientation) {
        try {
            openSectionMethod.invoke(java2SysDriver, new Object[]{
                new Boolean(textSection), sizeNameStr, new Integer(orientation)
            });
        } catch (Throwable t) {
            handleError(t);
        }
    }

    public void closeSection() {
        try {
            closeSectionMethod.invoke(java2SysDriver, NO_ARGS_OBJ);
        } catch (Throwable t) {
            handleError(t);
        }
    }

    public void write(byte[] data) {
        try {
            writeMethod.invoke(java2SysDriver, new Object[]{
                data
            });
        } catch (Throwable t) {
            handleError(t);
        }
    }

    /**
     * Returns null on any failure, so callers must check the result before using it.
     */
    public PageContext getPageContext() {
        try {
            return (PageContext) getPageContextMethod.invoke(java2SysDriver, NO_ARGS_OBJ);
        } catch (Throwable t) {
            handleError(t);
            return null;
        }
    }

    public void printPageContext() {
        try {
            printPageContextMethod.invoke(java2SysDriver, NO_ARGS_OBJ);
        } catch (Throwable t) {
            handleError(t);
        }
    }

    /**
     * Returns null on any failure, as getPageContext does.
     */
    public Font scale(Font f, int w, int h) {
        try {
            return (Font) scaleMethod.invoke(java2SysDriver, new Object[]{
                f, new Integer(w), new Integer(h)
            });
        } catch (Throwable t) {
            handleError(t);
            return null;
        }
    }

    /**
     * An InvocationTargetException wraps an exception thrown inside the driver, so that inner
     * exception is printed first, then the wrapper itself.
     */
    private void handleError(Throwable t) {
        if (t instanceof InvocationTargetException) {
            ((InvocationTargetException) t).getTargetException().printStackTrace();
            t.printStackTrace();
        }
        System.out.println("System printing not available:" + t.getMessage());

        // report the printer as not ready
        listener.printerStatus(false);

    }
}
