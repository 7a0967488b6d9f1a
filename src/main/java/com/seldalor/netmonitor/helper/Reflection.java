/*
 * Resolves a class by name, optionally binds a receiver, then looks up a method declared on that
 * class itself (getDeclaredMethod, so inherited methods are not found) and makes it accessible, so
 * private methods can be called. MethodCall captures the receiver when method() runs, so bind must
 * come before method.
 */
package com.seldalor.netmonitor.helper;

import java.lang.reflect.Method;

/**
 * Small fluent reflection helper: {@code Reflection.on(className).bind(target).method(name, types).call(args)}.
 * Without a bound target the method is called statically.
 */
public class Reflection {

    private final Class<?> mClass;
    private Object mTarget;

    private Reflection(Class<?> clazz) {
        mClass = clazz;
    }

    public static Reflection on(String className) throws ClassNotFoundException {
        return new Reflection(Class.forName(className));
    }

    public Reflection bind(Object target) {
        mTarget = target;
        return this;
    }

    public MethodCall method(String name, Class<?>... paramTypes) throws NoSuchMethodException {
        Method method = mClass.getDeclaredMethod(name, paramTypes);
        method.setAccessible(true);
        return new MethodCall(method, mTarget);
    }

    public static class MethodCall {
        private final Method mMethod;
        private final Object mTarget;

        MethodCall(Method method, Object target) {
            mMethod = method;
            mTarget = target;
        }

        public Object call(Object... args) throws Exception {
            // A null receiver works only for static methods; an exception thrown by the called
            // method arrives wrapped in InvocationTargetException.
            return mMethod.invoke(mTarget, args);
        }
    }
}
