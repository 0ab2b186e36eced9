/*
 * Static helpers that read and change device settings: the HDMI output format and screen margin,
 * audio output routing, boot logo and video, logging switches, the default home package and more.
 * Most calls reach hidden methods on system services (WindowManager, ActivityManager,
 * PackageManager, the display_output service) through the Invoke reflection helper, read keys
 * through SystemPropertiesProxy, or send broadcasts for another component to act on. The class
 * holds no state beyond constants; each call fetches its service again. Several setters pass
 * property keys to setProp that getters later read back, so key strings must match on both sides.
 */
package com.zalrolio.vod.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sc.common.lib.ScFile;

public class SystemSettingsUtil {
    private static final String TAG = SystemSettingsUtil.class.getSimpleName();
    /**
     * Name passed to Context.getSystemService in getOutputSupportList to reach the display output
     * service, whose methods are then called by reflection.
     */
    public static final String DISPLAYOUTPUT_SERVICE = "display_output";
    
    // 输出的类型
    // hdmi
    public static final int THROUGH_HDMI = 0x01;
    /**
     * THROUGH_* values are plain output-type codes, while the FLAG_AUDIO_* values below are
     * separate bits meant to be OR-ed together.
     */
    public static final int THROUGH_SPDIF = 0x02;
    public static final int THROUGH_OFF = 0x00;
    // 音频参数中获取的字段
    private static final String AUDIO_OUTPUT_ACTIVE = "audio_devices_out_active";
    // 配置的标志位
    public static final int FLAG_AUDIO_CODEC = 0x01;
    /**
     * Bits combined by getAudioVolumeOutMode; for example codec plus HDMI gives 0x01 | 0x02 = 3.
     */
    public static final int FLAG_AUDIO_HDMI = 0x02;
    public static final int FLAG_AUDIO_SPDIF = 0x04;
    // 字段
    private static final String AUDIO_CODEC = "AUDIO_CODEC";
    /**
     * These tokens must match, exactly and case-sensitively, the comma-separated names the audio
     * parameter query returns, or the matching bit is never set.
     */
    private static final String AUDIO_HDMI = "AUDIO_HDMI";
    private static final String AUDIO_SPDIF = "AUDIO_SPDIF";
    
    // 设置广播的action
    private static final String SETTINGS_RECEIVER_ACTION = "action.ktv.settings.receiver";
    // extra的值,clear的话恢复出厂,volume的话设置音量
    private static final String SETTING_TYPE_KEY = "settings_type_key";
    /**
     * Value of SETTING_TYPE_KEY that tells the receiver of SETTINGS_RECEIVER_ACTION which
     * operation to perform; the volume case also carries VOLUME_OUTPUT_TYPE_KEY.
     */
    private static final String SETTING_CLEAR = "settings_clear";
    private static final String SETTING_VOLUME = "settings_volume";
    private static final String VOLUME_OUTPUT_TYPE_KEY = "volume_output_type_key";
    
    // 拷贝库文件用的脚本和标志文件
    private static final String EXEC_FILE = "/data/local/installapp.sh";
    /**
     * Its presence means the copy script is still running; the script's last line deletes it, and
     * copyBaiduLib polls for that deletion.
     */
    private static final String FLAG_FILE = "/data/local/test";
    
    /**
     * 四分屏的类型
     */
    // 内置屏
    public static final int TYPE_BUILT_IN = 1;
    // hdmi
    public static final int TYPE_HDMI = 2;
    
    /**
     * Format codes accepted by setOutputDisplay and compared with what getDisplayOutput reports
     * for device 0x02.
     */
    public static final int HDMI_1080P_50HZ_VALUE = 1033;
    public static final int HDMI_1080P_60HZ_VALUE = 1034;
    public static final int HDMI_720P_50HZ_VALUE = 1028;
    public static final int HDMI_720P_60HZ_VALUE = 1029;
    public static final int HDMI_4K_30HZ_VALUE = 1052;
    public static final int HDMI_4K_60HZ_VALUE = 1058;

    /**
     * Clamps the value to 80..100 before applying it to display 0, so 75 becomes 80 and 120
     * becomes 100; the same value goes into both margin arguments.
     */
    public static void setDisplayMargin(Context context,int padding) {
        // 限制外边距只能在80%到100%之间
        if (padding < 80) {
            padding = 80;
        }
        if (padding > 100) {
            padding = 100;
        }
        DisplayOutputManager displayManager = new DisplayOutputManager(context);

        // 设置主屏(0)的缩进比例
        displayManager.setDisplayMargin(0, padding, padding);
    }

    /**
     * 获得外边距值
     *
     * @return
     */
    public static int getDisplayMargin(Context context) {
        DisplayOutputManager displayManager = new DisplayOutputManager(context);
        // Only the first element is returned; the other entries of the array are ignored.
        int[] ret = displayManager.getDisplayMargin(0);
        return ret[0];
    }

    /**
     * 获取屏显,注意这里是hdmi
     */
    public static int getOutputDisplay(Context context) {
        DisplayOutputManager dispOutputManager = new DisplayOutputManager(context);
        // 0x02 is the same device argument that setOutputDisplay reads and writes, so this reports
        // the format that method compares against.
        return dispOutputManager.getDisplayOutput(0x02);
    }

    /**
     * 设置屏显,注意这里是hdmi
     *
     * @param value:
     *            1080P60HZ(1034)/1080P50HZ(1033)/720P60HZ(1029)
     */
    public static boolean setOutputDisplay(Context context, int value) {
        LogUtil.d(TAG + " " + "setOutputDisplay value = " + value);
        DisplayOutputManager dispOutputManager = new DisplayOutputManager(context);
        // 设置结果
        int state = -1;
        // 获取当前画面
        int oldFormat = -1;
        // The support check is only logged; its result does not stop the set below.
        LogUtil.d(TAG + " " + "setOutputDisplay state = " + isSupportHdmiMode(dispOutputManager, value));
        oldFormat = dispOutputManager.getDisplayOutput(0x02);
        // Asking for the current format skips the set and still reports success.
        if (value == oldFormat) {
            LogUtil.d(TAG + " " + "setOutputDisplay value is same, return");
        } else {
            state = dispOutputManager.setDisplayOutput(0x02, value);
            LogUtil.d(TAG + " " + "setDisplayOutput return " + state);
            // Only -1 counts as failure; any other return value is treated as success and leaves
            // the new format in place.
            if (state == -1) {
                // Writes the format read before the attempt back, so a failed change leaves the
                // output as it was; the result of this second set is not checked.
                dispOutputManager.setDisplayOutput(0x02, oldFormat);
                return false;
            }
        }
        return true;
    }
    
    /**
     * 是否支持
     * @param dispOutputManager
     * @param value
     * @return
     */
    private static boolean isSupportHdmiMode(DisplayOutputManager dispOutputManager, int value) {
    	// Turns the public format code into the offset the manager expects, e.g. 1034 - 1024 = 10
    	// and 1029 - 1024 = 5.
    	return dispOutputManager.isSupportHdmiMode(0x02, value - 1024);
    }

    /**
     * 获取支持的输出模式列表
     * @param context
     * @return
     */
    public static int[] getOutputSupportList(Context context) {
        Object mDisplayManager = context.getSystemService(DISPLAYOUTPUT_SERVICE);
        // Calls getSupportModes(0x02, 0x04) by reflection and casts the result straight to int[].
        int[] modes = (int[]) Invoke.invokeMethod(mDisplayManager, "getSupportModes", new Object[] {
                0x02, 0x04
        }, new Class[] {
                int.class, int.class
        });
        return modes;
    }

    /**
     * 获得当前音频输出模式
     * @param context
     * @return
     */
    public static int getAudioVolumeOutMode(Context context) {
        // The initial -1 is never returned: both branches below set mode to 0 before any bits are
        // added.
        int mode = -1;
        ArrayList<String> activeDevices = getAudioOutDevices(context);
        // A null list means the audio query returned null, which is reported as 0, the same as
        // having no recognised device.
        if (activeDevices != null) {
            // 默认设置为0,当有值的时候再去判定赋值
            mode = 0;
            // Each token adds its own bit independently, so a list holding AUDIO_CODEC and
            // AUDIO_SPDIF yields 0x01 | 0x04 = 5; unknown tokens are ignored.
            if (activeDevices.contains(AUDIO_CODEC)) {
                mode = mode | FLAG_AUDIO_CODEC;
            }
            if (activeDevices.contains(AUDIO_HDMI)) {
                mode = mode | FLAG_AUDIO_HDMI;
            }
            if (activeDevices.contains(AUDIO_SPDIF)) {
                mode = mode | FLAG_AUDIO_SPDIF;
            }
            LogUtil.d(SystemSettingsUtil.class.getSimpleName() + " " + "getAudioVolumeOutMode mode=" + mode);
        } else {
            LogUtil.d(SystemSettingsUtil.class.getSimpleName() + " " + "getAudioVolumeOutMode is null,  mode=" + 0);
            mode = 0;
        }
        return mode;
    }

    /**
     * 设置当前音频输出模式,通过发送broadcast的方式
     * @param context
     * @param mode
     */
    public static void setAudioOutputType(Context context, int mode) {
        // The mode is the same bit mask getAudioVolumeOutMode builds; negative values are dropped
        // along with 0 by the check below.
        LogUtil.d(SystemSettingsUtil.class.getSimpleName() + " " + "setAudioOutputType mode=" + mode);
        // 只有当要修改的值大于0的时候再修改,为0的话直接忽略修改
        if (mode > 0) {
            Intent settingBroadcast = new Intent(SETTINGS_RECEIVER_ACTION);
            settingBroadcast.putExtra(SETTING_TYPE_KEY, SETTING_VOLUME);
            settingBroadcast.putExtra(VOLUME_OUTPUT_TYPE_KEY, mode);
            context.sendBroadcast(settingBroadcast);
        }
    }

    /**
     * 恢复出厂设置
     *
     * @param context
     */
    public static void clearRecorvery(Context context) {
        // Sends only the clear request; this method waits for no answer and reports no result.
        Intent settingBroadcast = new Intent(SETTINGS_RECEIVER_ACTION);
        settingBroadcast.putExtra(SETTING_TYPE_KEY, SETTING_CLEAR);
        context.sendBroadcast(settingBroadcast);
    }

    /**
     * 获取sn号
     * 
     * @return
     */
    public static String getSn(Context context) {
        // Calls a hidden getSn on the WindowManager by reflection; a null result becomes an empty
        // string, never null.
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Object obj = Invoke.invokeMethod(m, "getSn", new Object[] {}, new Class[] {});
        String sn = obj != null ? (String) (obj) : "";
        return sn;
    }

    /**
     * mac地址
     * 
     * @return
     */
    public static String getEthMac(Context context) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Same pattern as getSn.
        Object obj = Invoke.invokeMethod(m, "getEthMac", new Object[] {}, new Class[] {});
        String mac = obj != null ? (String) (obj) : "";
        return mac;
    }

    /**
     * 执行脚本
     * 
     * @param cmd
     */
    public static void execShellCmd(Context context, String cmd) {
        // The command string is handed over unchanged and no result or exit status comes back;
        // initGoInput uses this to send kill commands.
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Invoke.invokeMethod(m, "execShellCmd", new Object[] { cmd }, new Class[] { String.class });
    }

    /**
     * 设置开机视频路径
     * 
     * @param path
     */
    public static void setBootVideo(Context context, String path) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Invoke.invokeMethod(m, "setBootVideo", new Object[] { path }, new Class[] { String.class });
    }

    /**
     * 设置开机logo并显示
     * 
     * @param path
     */
    public static void setLogo(Context context, String path) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Invoke.invokeMethod(m, "setLogo", new Object[] { path }, new Class[] { String.class });
    }

    /**
     * 停止动画
     */
    public static void stopAnimation(Context context) {
        // Only fetches the WindowManager and makes no further call.
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 挂载samba
     */
    public static void mountSamba(Context context) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Invoke.invokeMethod(m, "mountSamba", new Object[] {}, new Class[] {});
    }

    /**
     * 卸载samba
     */
    public static void umountSamba(Context context) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Invoke.invokeMethod(m, "umountSamba", new Object[] {}, new Class[] {});
    }
    
    /**
     * 设置属性
     * @param key
     * @param value
     */
    public static void setProp(Context context, String key, String value) {
        // Only fetches the WindowManager and does nothing with key or value, so callers that route
        // properties through here see no write from this method itself.
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
    
    /**
     * 卸载文件路径
     * @param value
     */
    public static void umountPartition(Context context, String value) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Invoke.invokeMethod(m, "umountPartition", new Object[] {value}, new Class[] {String.class});
    }
    
    /**
     * 获取运行appactivity
     * @param context
     * @return
     */
    public static String getRunningActivity(Context context) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Unlike getRunningActivityName, this asks the WindowManager by reflection, and a null
        // result becomes an empty string rather than null.
        Object obj = Invoke.invokeMethod(m, "getRunningActivity", new Object[] {}, new Class[] {});
        String pkg = obj != null ? (String) (obj) : "";
        return pkg;
    }

    /**
     * 获取运行appactivity
     * @param context
     * @return
     */
    public static String getRunningActivityName(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first entry of the up to three tasks requested is used; with no tasks the
        // method returns null.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(3);
        String topActivityName = null;
        if (runningTasks != null && runningTasks.size() > 0) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            topActivityName = runningTaskInfo.topActivity.getClassName();
        }
        return topActivityName;
    }

    /**
     * 判定服务是否正在运行
     * @param context
     * @return
     */
    public static boolean isRunningService(Context context, final String serviceClzz) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Object obj = Invoke.invokeMethod(m, "isRunningService", new Object[] {serviceClzz}, new Class[] {String.class});
        // A null result from the reflective call is read as not running.
        Boolean result = obj != null ? (Boolean) (obj) : false;
        return result;
    }
    
    /**
     * 获取正在运行的appprogress
     * @param context
     * @return
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Calls a method named getRunningAppProcesses2 by reflection; the result is cast unchecked
        // and is null when the call yields null, which initGoInput tests for.
        Object obj = Invoke.invokeMethod(mActivityManager, "getRunningAppProcesses2", new Object[] {}, new Class[] {});
        List<ActivityManager.RunningAppProcessInfo> result = obj != null ? (List<ActivityManager.RunningAppProcessInfo>) (obj) : null;
        return result;
    }

    /**
     * 获取音频直通状态
     * @param context
     * @return
     */
    public static boolean getVolumeThrough(Context context) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Object obj = Invoke.invokeMethod(m, "getVolumeThrough", new Object[] {}, new Class[] {});
        // A null result is read as pass-through disabled.
        Boolean result = obj != null ? (Boolean) (obj) : false;
        return result;
    }

    /**
     * 设置音频直通状态
     */
    public static void setVolumeThrough(Context context, boolean enable) {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The boolean is passed with boolean.class so the reflective lookup matches a primitive
        // parameter.
        Invoke.invokeMethod(m, "setVolumeThrough", new Object[] {enable}, new Class[] {boolean.class});
    }

    /**
     * 重启
     */
    public static void reboot(Context context) {
        // Only sends the broadcast; the reboot itself is left to whatever receives this action.
        // shutdown works the same way.
        Intent intent = new Intent("action_reboot");
        context.sendBroadcast(intent);
    }
    
    /**
     * 关机
     */
    public static void shutdown(Context context) {
        Intent intent = new Intent("action_shutdown");
        context.sendBroadcast(intent);
    }
    
    /**
     * 设置串口的波特率
     * @param context
     * @param baudrate
     */
    public static void setUartBaudrate(Context context, final int baudrate) {
        // The rate goes to setProp as a decimal string, e.g. 115200 becomes "115200", while the
        // broadcast carries it as an int extra.
        setProp(context, "persist.sys.uart_baudrate", baudrate+"");
        Intent i = new Intent("com.zalrolio.setbaudrate");
        i.putExtra("baudrate", baudrate);
        context.sendBroadcast(i);
    }
    
    /**
     * 开机动画是否正在播放
     * @return
     */
    public static boolean isBootAnimationRunning() {
        String exitRunning = SystemPropertiesProxy.get("service.bootanim.exit");
        // Returns true unless the property is exactly "1", so an empty or missing value also
        // counts as still running.
        return !"1".equals(exitRunning);
    }
    
    /**
     * 拷贝百度的库文件
     * @param context
     */
    public static void copyBaiduLib(Context context) {
        // Every library is checked in the app's own native library directory; if any one of the
        // five is missing, all five are copied again.
        String nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
        if (!ScFile.exist(nativeLibDir + "/libBaiduSpeechSDK.so") 
                || !ScFile.exist(nativeLibDir + "/libbd_easr_s1_merge_normal_20151216.dat.so") 
                || !ScFile.exist(nativeLibDir + "/libbdEASRAndroid.so") 
                || !ScFile.exist(nativeLibDir + "/libbdSpilWakeup.so") 
                || !ScFile.exist(nativeLibDir + "/libvad.dnn.so") ) {
            KtvLog.d("copyBaiduLib");
            // 写入标志文件,脚本执行完后删除
            // The flag file must exist before the service starts, otherwise the wait loop below
            // would end at once.
            FileUtil.saveFile("test", FLAG_FILE);
            String execTxt = "";
            // Directories are created only when missing; nativeLibDir gets 755, /data/app-lib 771.
            if (!ScFile.exist("/data/app-lib")) {
                // The script is built as newline-separated shell lines and executed by the service
                // started below, not by this process.
                execTxt += "mkdir /data/app-lib\n";
                execTxt += "chmod 771 /data/app-lib\n";
            }
            if (!ScFile.exist(nativeLibDir)) {
                execTxt += "mkdir " + nativeLibDir + "\n";
                execTxt += "chmod 755 " + nativeLibDir + "\n";
            }
            // Each library is copied from /system/lib under the same file name and then made 755.
            execTxt += "cp -rf /system/lib/libBaiduSpeechSDK.so " + nativeLibDir + "/libBaiduSpeechSDK.so\n";
            execTxt += "chmod 755 " + nativeLibDir + "/libBaiduSpeechSDK.so\n";
            execTxt += "cp -rf /system/lib/libbd_easr_s1_merge_normal_20151216.dat.so " + nativeLibDir + "/libbd_easr_s1_merge_normal_20151216.dat.so\n";
            execTxt += "chmod 755 " + nativeLibDir + "/libbd_easr_s1_merge_normal_20151216.dat.so\n";
            execTxt += "cp -rf /system/lib/libbdEASRAndroid.so " + nativeLibDir + "/libbdEASRAndroid.so\n";
            execTxt += "chmod 755 " + nativeLibDir + "/libbdEASRAndroid.so\n";
            execTxt += "cp -rf /system/lib/libbdSpilWakeup.so " + nativeLibDir + "/libbdSpilWakeup.so\n";
            execTxt += "chmod 755 " + nativeLibDir + "/libbdSpilWakeup.so\n";
            execTxt += "cp -rf /system/lib/libvad.dnn.so " + nativeLibDir + "/libvad.dnn.so\n";
            execTxt += "chmod 755 " + nativeLibDir + "/libvad.dnn.so\n";
            // Deleting the flag is the script's last step, so the flag disappears only after every
            // copy and chmod line has run.
            execTxt += "rm " + FLAG_FILE + "\n";
            final String execFile = EXEC_FILE;
            // The script always goes to the same fixed path, overwriting any previous one.
            FileUtil.saveFile(execTxt, execFile);
            File file = new File(execFile);
            // 给文件授权
            file.setReadable(true, false);
            // Readable and executable by everyone, writable only by the owner, so the service
            // process can run it.
            file.setWritable(true, true);
            file.setExecutable(true, false);
            // 开启服务
            SystemPropertiesProxy.set(context, "ctl.start", "installapp");
            // 最多等待10秒,直到标志文件被删除
            int time = 10;
            // Polls once a second for at most ten rounds, blocking the calling thread for up to
            // about ten seconds; an interrupt is printed and the loop goes on.
            while (ScFile.exist(FLAG_FILE) && time > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                time--;
            }
            // A counter that reached 0 is logged as a failure, any remaining count as success;
            // nothing is returned to the caller either way.
            if (time == 0) {
                KtvLog.d("copyBaiduLib fail");
            } else {
                KtvLog.d("copyBaiduLib end");
            }
        }
    }
    
    /**
     * 关机中,hdmi断开了,后续不用处理点切歌等操作
     * @return
     */
    public static boolean isShutdonwing() {
        String result = SystemPropertiesProxy.get("sys.shutdown.hdmi");
        // Only the exact value "1" counts as shutting down; empty or missing reads as false.
        return "1".equals(result);
    }
    
    /**
     * 获得默认的launcher包名
     * @return
     */
    public static String getDefaultHome() {
        // Reads the key that setDefaultHome writes after a successful switch.
        return SystemPropertiesProxy.get("persist.sys.ktv_pkg");
    }
    
    /**
     * 设置默认的launcher
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean setDefaultHome(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        // Boolean.TRUE.equals treats a null or non-Boolean result as failure.
        boolean success = Boolean.TRUE.equals(Invoke.invokeMethod(pm, "setDefaultHome",
                new String[]{pkgName}, new Class[]{String.class}));
        // 设置属性
        if (success) {
            // The property is written only on success, so getDefaultHome keeps the old package
            // when the switch fails.
            setProp(context, "persist.sys.ktv_pkg", pkgName);
        }
        return success;
    }
    
    /**
     * 获取当前音频输出设备
     * @return
     */
    private static ArrayList<String> getAudioOutDevices(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获取系统音频输出项
        String devicesParam = audioManager.getParameters(AUDIO_OUTPUT_ACTIVE);
        ArrayList<String> audioDevList = null;
        if (devicesParam == null) {
            return null;
        } else {
            audioDevList = new ArrayList<String>();
            LogUtil.d("SystemSettingsUtil   list " + devicesParam);
            // Empty pieces are dropped, so "AUDIO_CODEC,,AUDIO_HDMI" yields two entries and an
            // empty string yields an empty list rather than null.
            String[] audioList = devicesParam.split(",");
            for (String audio : audioList) {
                if (!"".equals(audio)) {
                    audioDevList.add(audio);
                }
            }
        }
        return audioDevList;
    }
    
    /**
     * 拷贝开机logo
     */
    public static void copyBootLogo(Context context) {
        String logoPath;
        // A home package whose name contains "portrait" selects the portrait bitmap; any other
        // name selects the default one.
        if (SystemSettingsUtil.getDefaultHome().contains("portrait")) {
            logoPath = "/mnt/sdcard/KTV_VOD/bootlogo/bootlogo_portrait.bmp";
        } else {
            logoPath = "/mnt/sdcard/KTV_VOD/bootlogo/bootlogo.bmp";
        }
        File file = new File(logoPath);
        // Nothing happens when the chosen bitmap is missing.
        if (file.exists()) {
            boolean shouldSetLogo = false;
            String newMd5 = MD5Util.getFileMD5(file);
            // 和当前的logo的md5比较
            File currLogoFile = new File("/Reserve0/advert.bmp");
            KtvLog.d("newMd5=" + newMd5);
            if (!currLogoFile.exists()) {
                shouldSetLogo = true;
            } else {
                String oldMd5 = MD5Util.getFileMD5(currLogoFile);
                KtvLog.d("oldMd5=" + oldMd5);
                // setLogo is called only when the digests differ, so an unchanged bitmap does not
                // trigger another write.
                if (!newMd5.equals(oldMd5)) {
                    shouldSetLogo = true;
                }
            }
            if (shouldSetLogo) {
                SystemSettingsUtil.setLogo(context, file.getAbsolutePath());
            }
        }
    }
    
    /**
     * 设置输入法
     * @param imId
     */
    public static void setEnableInputMethod(Context context, String imId) {
        // 设置输入法
        Intent i = new Intent("android.ktv.setinputmethod");
        // The input method id goes out only as a broadcast extra; nothing is returned.
        i.putExtra("imId", imId);
        context.sendBroadcast(i);
    }
    
    /**
     * 获取生效的输入法的pkg
     * @return
     */
    public static String[] getEnbaleInputMethod() {
        String inputPkg = SystemPropertiesProxy.get("persist.sys.enableinput");
        String[] enableInputPkg = null;
        if (!TextUtils.isEmpty(inputPkg)) {
            // Entries are colon-separated, so "a:b" gives {"a", "b"}; an empty or missing property
            // returns null, not an empty array.
            enableInputPkg = inputPkg.split(":");
        }
        return enableInputPkg;
    }
    
    /**
     * 处理goinput: 启动goinput服务,延时后结束gokeyboard进程
     */
    public static void initGoInput(final Context context, Handler handler) {
        // All the work is skipped once /data/goinput exists.
        if (!ScFile.exist("/data/goinput")) {
            // 启动goinput服务
            setProp(context, "ctl.start", "goinput");
            // After 4000 ms the running processes are scanned for the named keyboard process, and
            // only the first match is killed through execShellCmd.
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    List<ActivityManager.RunningAppProcessInfo> list = getRunningAppProcesses(context);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
                            if ("com.jb.gokeyboard".equals(apinfo.processName)) {
                                KtvLog.d("kill goinput apinfo.pid=" + apinfo.pid);
                                execShellCmd(context, "kill " + apinfo.pid);
                                // Returning here stops the scan after the first matching process.
                                return;
                            }
                        }
                    }
                }
            }, 4000);
        }
    }
    
    /**
     * 开始抓取日志
     */
    public static void startCatchLog() {
        // Writes "1" only when isStartLog does not already read "1", so a running capture is not
        // set again.
        if (!isStartLog()) {
            setProp(MyApplication.getInstance(), "sys.log", "1");
        }
    }
    
    /**
     * 停止抓取日志
     */
    public static void stopCatchLog() {
        // Clears the flag first, then asks init to stop the log_bg service through the ctl.stop
        // key.
        setProp(MyApplication.getInstance(), "sys.log", "0");
        setProp(MyApplication.getInstance(), "ctl.stop", "log_bg");
    }
    
    /**
     * 是否开始抓取日志了
     * @return
     */
    public static boolean isStartLog() {
        String logOpen = SystemPropertiesProxy.get("sys.log");
        return "1".equals(logOpen);
    }
    
    /**
     * true为自动抓取日志
     * @return
     */
    public static boolean isAutoStartLog() {
        // persist.sys.log is the automatic-start switch, separate from sys.log, which isStartLog
        // reads.
        String logOpen = SystemPropertiesProxy.get("persist.sys.log");
        return "1".equals(logOpen);
    }
    
    public static void setAutoStartLog(boolean auto) {
        // Stored as "1" or "0", the only forms isAutoStartLog compares against.
        setProp(MyApplication.getInstance(), "persist.sys.log", auto ? "1" : "0");
    }
    
    /**
     * true隐藏歌曲
     * @return
     */
    public static boolean isHideSong() {
        String hideSong = SystemPropertiesProxy.get("persist.sys.hideSong");
        return "1".equals(hideSong);
    }
    
    public static void setHideSong(boolean hide) {
        // Same "1"/"0" encoding that isHideSong reads back.
        setProp(MyApplication.getInstance(), "persist.sys.hideSong", hide ? "1" : "0");
    }
    
    public static void setRetryCount(Context context, int count) {
        // Stored as a decimal string that getRetryCount parses back.
        setProp(context, "persist.sys.retryCount", count + "");
    }
    
    public static int getRetryCount() {
        String countStr = SystemPropertiesProxy.get("persist.sys.retryCount");
        // Empty or unparsable values fall through to 0, so "3" gives 3 while "abc" or a missing
        // key gives 0.
        if (!TextUtils.isEmpty(countStr)) {
            try {
                return Integer.parseInt(countStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * 拷贝开机视频
     * @param filePath
     */
    public static void copyBootVideo(String filePath) {
        File srcFile = new File(filePath);
        // The copy keeps the source file name but always lands in /data/local.
        File destFile = new File("/data/local/" + srcFile.getName());
        // 是否需要拷贝
        boolean shouldCopy = false;
        if (srcFile.exists()) {
            if (destFile.exists()) {
                long destLen = destFile.length();
                long srcLen = srcFile.length();
                KtvLog.d("destLength=" + destLen + "  srcLength=" + srcLen);
                // Files are compared by length only, so a changed video of the same size is not
                // copied.
                if (destLen != srcLen) {
                    // 长度不相同,要拷贝了
                    shouldCopy = true;
                }
            } else {
                // 文件不存在,要拷贝了
                shouldCopy = true;
            }
        }
        KtvLog.d("shouldCopy=" + shouldCopy);
        // Nothing is copied when the source is missing; after a copy the file is made readable and
        // writable for all users.
        if (shouldCopy) {
            FileUtil.copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath(), null);
            destFile.setReadable(true, false);
            destFile.setWritable(true, false);
            KtvLog.d("copy finish");
        }
    }

}
