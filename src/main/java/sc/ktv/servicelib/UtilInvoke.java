package sc.ktv.servicelib;

import java.lang.reflect.Method;

/**
 * Calls a method by name, for the vendor player members the SDK does not declare.
 */
public class UtilInvoke {

	/** The method's result, or null when it is void or cannot be called. */
	public static Object invokeMethod(Object owner, String methodName, Object[] args, Class<?>[] argsClass) {
		if (owner == null) {
			return null;
		}
		try {
			Method method = owner.getClass().getMethod(methodName, argsClass);
			return method.invoke(owner, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
