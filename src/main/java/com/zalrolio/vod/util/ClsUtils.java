/*
 * Calls BluetoothDevice pairing methods by name through reflection. Each method takes the class to
 * search and the device to call on, and returns the Boolean result of the reflected call. Lookup
 * and invocation exceptions are thrown on to the caller.
 */
package com.zalrolio.vod.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对的隐藏方法 (反射调用 BluetoothDevice)
 */
public class ClsUtils {

	/**
	 * 发起配对
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		// getMethod finds public methods, including inherited ones. setPin below uses
		// getDeclaredMethod, which only sees methods declared on btClass itself.
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(btDevice);
	}

	/**
	 * 设置配对密码
	 */
	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
		Method setPinMethod = btClass.getDeclaredMethod("setPin", byte[].class);
		// The PIN is passed as the bytes of str in the platform default charset. A null return
		// from the reflected method would throw NullPointerException when unboxed.
		return (Boolean) setPinMethod.invoke(btDevice, new Object[] { str.getBytes() });
	}

	/**
	 * 取消用户输入 (配对时不再弹出输入框)
	 */
	public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method cancelMethod = btClass.getMethod("cancelPairingUserInput");
		return (Boolean) cancelMethod.invoke(device);
	}
}
