/*
 * Keeps one shared object that looks for a Bluetooth device with a fixed remote-control name and
 * starts bonding with it. The constructor reads the adapter once from the application context, and
 * the scanning methods quietly do nothing when no adapter exists. scanBle registers
 * mFindBlueToothReceiver and starts classic discovery. The receiver calls pair for each matching
 * device it finds and unregisters itself once discovery has finished. pair talks to the default
 * adapter directly rather than the cached one, and it returns whether its bonding calls ran
 * without throwing.
 */
package com.zalrolio.vod.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.util.Iterator;
import java.util.Set;

public class BluetoothUtil {
	/**
	 * Created on the first getInstance call and then reused by every later caller.
	 */
	public static BluetoothUtil instance;
    BluetoothHeadset bluetoothHeadset;
    private BluetoothManager btm;
    private BluetoothAdapter bta;
    /**
     * Set to true by the LE scan callback on its first matching result so that later results are
     * ignored; nothing in this class sets it back to false.
     */
    private boolean isConnecting ;
    private BluetoothDevice btd;
    private Context context;
    public static BluetoothUtil getInstance() {
		if (instance == null) {
			instance = new BluetoothUtil();
		}
		return instance;
	}
    private BluetoothUtil() {
    	// The application context is used so that this long-lived singleton can hold it and
    	// register receivers without being tied to any activity.
    	context=MyApplication.getInstance().getApplicationContext();
		btm=(BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// When the Bluetooth service is unavailable, bta stays null, and every method that uses
		// bta checks for that first.
		if (btm!=null) {
			bta=btm.getAdapter();
		}
	}
    /**
     * Looks only at already-bonded devices and returns the first one whose name matches the remote
     * name; returns null when there is no adapter, the bonded set is empty or no name matches.
     */
    public BluetoothDevice checkDevices(){
    	Set<BluetoothDevice> pairedDevices;
    	if (bta!=null) {
    		pairedDevices = bta.getBondedDevices();
    		if (pairedDevices!= null&&pairedDevices.size() > 0) {
    		    for(BluetoothDevice device : pairedDevices) {
    		    	// The isEmpty check skips bonded devices whose name is not known yet.
    		    	if (!TextUtils.isEmpty(device.getName())&&device.getName().equals("ZLE_Remoter")) {
    		    		return device;
					}
    		    }
    		}
		}
    	return null;
    }
    /**
     * Starts discovery only when the adapter exists, is enabled and is not already discovering;
     * the outcome is only logged, and found devices reach mFindBlueToothReceiver only if scanBle
     * registered it.
     */
    public void findBluetoothDevice(){
    	if ((bta != null)) {
        	if (bta.isEnabled()) {
        		if (!bta.isDiscovering()) {
        			if (bta.startDiscovery()) {
					LogUtil.i("=======已成功启动寻找新设备的异步线程=======");
					}else{
					LogUtil.i("=======启动寻找新设备的异步线程失败=======");
					}
				} 
			}
		}
    }
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    	}
    };
	public void scanBle() {
		ThreadFactory.getNormalPool().execute(new Runnable() {
			public void run() {
				if (bta != null) {
					if (bta.isEnabled()) {
						IntentFilter filter = new IntentFilter(
								BluetoothDevice.ACTION_FOUND);
						// Unregistering first keeps repeated scanBle calls from stacking
						// registrations; the IllegalArgumentException thrown when the receiver is
						// not registered is ignored.
						try {
							context.unregisterReceiver(mFindBlueToothReceiver);
						} catch (IllegalArgumentException e) {
						}
						// 注册广播监听
						context.registerReceiver(
								mFindBlueToothReceiver, filter);
						// The same receiver is registered a second time with the
						// discovery-finished action, so a single object handles both broadcasts.
						filter = new IntentFilter(
								BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
						context.registerReceiver(
								mFindBlueToothReceiver, filter);
						// Cancelling a discovery that is already running lets the startDiscovery
						// call below begin a fresh scan.
						if (bta.isDiscovering()) {
							// 关闭扫描
							bta.cancelDiscovery();
						}
						// 扫描
						bta.startDiscovery();
					} else {
						// enable is asynchronous, so the re-queued scanBle may still find the
						// adapter off and queue itself again; this repeats until isEnabled reports
						// true.
						bta.enable();
						scanBle();
					}
				}
			}
		});
	}
	/**
	 * Handles the two broadcasts that scanBle registers: found devices with a matching name are
	 * passed to pair, and a discovery-finished broadcast ends the listening.
	 */
	private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			// 已发现设备
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				LogUtil.e("device   Name = " + device.getName()
						+ ", macAddr = " + device.getAddress());
			
				if (!TextUtils.isEmpty(device.getName())) {
					// Each matching broadcast calls pair with a fixed PIN; exceptions from pair
					// are caught here so the receiver keeps running.
					if ("ZLE_Remoter".equals(device.getName())) {
						try {
							pair(device.getAddress(), "000000");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {// 表明设备发现结束；
				Toast.makeText(ctx, "搜索结束", Toast.LENGTH_SHORT).show();
				// The receiver stays registered while a new discovery is running and is removed
				// once none is running or there is no adapter.
				if (bta == null || !bta.isDiscovering()) {
					try {
						// One unregister call removes both registrations made in scanBle, because
						// they share this receiver.
						context.unregisterReceiver(this);
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
	};
    /**
     * Acts only on the first result whose name matches: it records the device in btd, stops the LE
     * scan that uses this callback and pairs with a PIN that differs from the one used in the
     * broadcast path.
     */
    private BluetoothAdapter.LeScanCallback oldBtsc=new BluetoothAdapter.LeScanCallback() {
        // device:发现的蓝牙设备，rssi(Received Signal Strength Indication)：接收的信号强度指示，
        //scanRecord广播内容
		@Override
		public void onLeScan(BluetoothDevice device, int rssi,byte[] scanRecord) {  
            LogUtil.e("bt device  name = " + device.getName() + ", macAddr = " + device.getAddress());
            if (!TextUtils.isEmpty(device.getName())&&device.getName().equals("ZLE_Remoter") &&!isConnecting) {
                isConnecting = true;
                btd = device;
                bta.stopLeScan(oldBtsc);
        		pair(device.getAddress(),"123456"); 
            }  
            
        }
    };
    /**
     * Only logs the status value of each connection-state change.
     */
    private BluetoothGattCallback callback=new BluetoothGattCallback() {
        @Override  
        public void onConnectionStateChange(BluetoothGatt gatt, int status,int newState) {
            LogUtil.e("bt connectstatus = "+status);
        }
    };  
    /**  
     * 与蓝牙设备配对  
     * @param strAddr 蓝牙设备的地址  
     * @param strPsw  蓝牙设备的配对密码  
     * @return 是否成功执行配对步骤
     */    
    public boolean pair(String strAddr, String strPsw)    
    {    
        // Stays false unless the whole ClsUtils call sequence in a branch finishes without an
        // exception; true does not mean that bonding itself has completed.
        boolean result = false;    
            
        // Any discovery started by scanBle or findBluetoothDevice is stopped before bonding
        // begins.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();    
            
        // enable does not wait for the adapter to turn on; the code continues straight away.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled())    
        {    
            BluetoothAdapter.getDefaultAdapter().enable();    
        }    
            
        // A malformed address is only logged here; getRemoteDevice then throws
        // IllegalArgumentException, which reaches the caller.
        if (!BluetoothAdapter.checkBluetoothAddress(strAddr))    
        {       
        	LogUtil.d( "mylog devAdd un effient!");    
        }    
            
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(strAddr);    
            
        // For a device that is not bonded, the order is setPin, then createBond, then
        // cancelPairingUserInput.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED)
        {    
            try    
            {    
            	LogUtil.d( "mylog NOT BOND_BONDED");    
                ClsUtils.setPin(device.getClass(), device, strPsw);
                ClsUtils.createBond(device.getClass(), device);    
                ClsUtils.cancelPairingUserInput(device.getClass(), device);    
                result = true;    
            }    
            catch (Exception e)    
            {    
            	LogUtil.d( "mylog setPiN failed!");    
                e.printStackTrace();    
            }
                    
        }    
        else    
        {    
        	// For a device that is already bonded, createBond is called both before and after
        	// setPin.
        	LogUtil.d( "mylog HAS BOND_BONDED");    
            try    
            {    
            	ClsUtils.createBond(device.getClass(), device);    
                ClsUtils.setPin(device.getClass(), device, strPsw);
                ClsUtils.createBond(device.getClass(), device);    
                ClsUtils.cancelPairingUserInput(device.getClass(), device);    
                result = true;    
            }    
            catch (Exception e)    
            {    
            	LogUtil.d("mylog setPiN failed!");    
                e.printStackTrace();    
            }    
        }    
            
        return result;    
    }
}
