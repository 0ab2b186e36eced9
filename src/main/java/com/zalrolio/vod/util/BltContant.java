/*
 * Shared constants: integer codes for Bluetooth open, close, discovery, searching and clear
 * events, plus the Serial Port Profile UUID for RFCOMM connections.
 */
package com.zalrolio.vod.util;

import java.util.UUID;

public class BltContant {
    public static final int BLUE_TOOTH_OPEN = 1000;// 蓝牙打开
    public static final int BLUE_TOOTH_CLOSE = 1001;// 蓝牙关闭
    public static final int BLUE_TOOTH_SEARTH = 1002;// 搜索新设备
    public static final int BLUE_TOOTH_MY_SEARTH = 1003;// 正在搜索
    public static final int BLUE_TOOTH_CLEAR = 1004;// 清除蓝牙

    /**
     * Not declared final, so any code can reassign it.
     */
    public static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
