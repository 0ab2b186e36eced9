/*
 * Calls a method by name through reflection. The search covers the object's class and then its
 * superclasses, takes declared methods of any visibility, and makes the chosen one accessible. One
 * overload matches exact parameter types; the other takes the first method whose parameter count
 * and argument types fit. Failures are logged and returned as null, so null also stands for a void
 * method or a null result.
 */
package com.zalrolio.vod.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 反射调用对象的方法 (含隐藏 API 和厂商扩展), 失败时返回 null
 */
public class Invoke {
	private static final String TAG = "Invoke";

	/**
	 * 按参数类型查找并调用 obj 的方法 name
	 */
	public static Object invokeMethod(Object obj, String name, Object[] args, Class<?>[] argTypes) {
		if (obj == null) {
			return null;
		}
		try {
			Method m = findMethod(obj.getClass(), name, argTypes);
			m.setAccessible(true);
			// An exception thrown by the target method arrives wrapped in
			// InvocationTargetException and is logged the same way as a lookup failure.
			return m.invoke(obj, args);
		} catch (Exception e) {
			Log.e(TAG, "invokeMethod " + obj.getClass().getName() + "." + name + " " + e);
			return null;
		}
	}

	/**
	 * 按参数个数和实参类型查找并调用 obj 的方法 name (包装类型也匹配基本类型参数)
	 */
	public static Object invokeMethod(Object obj, String name, Object[] args) {
		if (obj == null) {
			return null;
		}
		if (args == null) {
			args = new Object[0];
		}
		// Subclass methods are tried before superclass ones. Within one class, the order of
		// getDeclaredMethods is unspecified, so which of several fitting overloads is chosen is
		// not defined.
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
					try {
						m.setAccessible(true);
						return m.invoke(obj, args);
					} catch (Exception e) {
						Log.e(TAG, "invokeMethod " + c.getName() + "." + name + " " + e);
						return null;
					}
				}
			}
		}
		Log.e(TAG, "invokeMethod " + obj.getClass().getName() + "." + name + " not found");
		return null;
	}

	private static Method findMethod(Class<?> clz, String name, Class<?>[] argTypes) throws NoSuchMethodException {
		for (Class<?> c = clz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, argTypes);
			} catch (NoSuchMethodException e) {
				// 在父类中继续查找
			}
		}
		// Last lookup through getMethod. If it also fails, its NoSuchMethodException reaches the
		// catch in invokeMethod.
		return clz.getMethod(name, argTypes);
	}

	private static boolean matches(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any reference parameter but no primitive one, because null
			// cannot be unboxed.
			if (args[i] == null) {
				if (types[i].isPrimitive()) {
					return false;
				}
			} else if (!box(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> t) {
		if (!t.isPrimitive()) {
			return t;
		}
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == float.class) return Float.class;
		if (t == double.class) return Double.class;
		if (t == boolean.class) return Boolean.class;
		if (t == short.class) return Short.class;
		if (t == byte.class) return Byte.class;
		if (t == char.class) return Character.class;
		// After the eight checks above, void.class is the only primitive left.
		return Void.class;
	}
}
