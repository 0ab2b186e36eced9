/*
 * Checks whether the app may run on this device and returns one of the status constants. checkRC4
 * reads a small file and decodes it with HloveyRC4. The result must split on dashes into exactly
 * four fields: a braced, comma-separated list of signing-certificate MD5 digests, the app id, a
 * property name and a fourth field that is not read. The package's own certificate digest, the app
 * id and the device property are checked in that order, and the first mismatch decides the code.
 */
package com.zalrolio.vod.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HloveRC4Util {
    /**
     * Zero is also the starting result, so a missing file or a malformed decoded text returns
     * FILE_EXCEPTION.
     */
    public static final int FILE_EXCEPTION=0;//文件异常
    public static final int SIGN_ERROR=1;//签名异常
    public static final int APPID_ERROR=2;//appId异常
    public static final int PRODUCT_ERROR=3;//产品异常
    public static final int  DEVICE_ERROR=4;//设备异常
    public static final int SUCCESS=5;//校验成功

    public static int checkRC4() {
        int result=0;
        String check = readFile("/system/etc/check.txt");
        if (!TextUtils.isEmpty(check)) {
            String string = HloveyRC4(check);
            if (!TextUtils.isEmpty(string) && string.contains("-")) {
                String[] strs = string.split("-");
                if (strs.length == 4) {
                    if (!TextUtils.isEmpty(strs[0])) {
                        // The digest list must contain a comma to be checked. A first field
                        // without a comma leaves the result at 0.
                        if (strs[0].contains(",")) {
                            // Braces are removed before splitting, so a field such as {A,B} yields
                            // the entries A and B.
                            String[] sigs = strs[0].replace("{", "").replace("}", "").split(",");
                            boolean isSign = false;
                            String sig = getSignMd5Str();
                            if (!TextUtils.isEmpty(sig)) {
                                // encryptionMD5 produces lowercase hex, so the digest is
                                // upper-cased before the exact comparison with the listed entries.
                                sig = sig.toUpperCase();
                            }
                            for (String item : sigs) {
                                if (sig.equals(item)) {
                                    isSign = true;   //验证必须为指定KEY签名的包
                                    break;
                                }
                            }
                            if (!isSign) {
                                result=SIGN_ERROR;
                            } else {
                                string = strs[1];
                                // The numeric app id is compared in its decimal string form.
                                if (!("" + MyApplication.UPGRADE_APP_ID).equals(string)) {
                                     result=APPID_ERROR;
                                } else {
                                    string = strs[2];
                                    if (!("ro.product.device").equals(string)) {
                                        result=PRODUCT_ERROR;
                                    } else {
                                        // The property is read only after the file has named this
                                        // same property as its third field.
                                        string = SystemPropertiesProxy.get("ro.product.device");
                                        if (!("rk3368_box").equals(string)) {
                                            result=DEVICE_ERROR;
                                        } else {
                                            result=SUCCESS;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取注册签名
     *
     * @return 签名的MD5字符串
     */
    private static String getSignMd5Str() {
        String sign = "";
        PackageManager packageManager = MyApplication.getInstance().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] sigs = packageInfo.signatures;
            // Only the first signing certificate of the package is digested.
            Signature sig = sigs[0];
            sign = encryptionMD5(sig.toByteArray());//md5处理
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte and 32 in all, or an empty
     * string if MD5 is unavailable.
     */
    private static String encryptionMD5(byte[] bytestr) {
        byte[] digesta;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.reset();
            alga.update(bytestr);
            digesta = alga.digest();
            for (int i = 0; i < digesta.length; i++) {
                // A byte such as 0x0A gives the single digit "a", so a "0" is prepended. Without
                // it, the digests would vary in length and fail to match.
                if (Integer.toHexString(0xFF & digesta[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & digesta[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & digesta[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }


    /**
     * RC4 对称加密有效 安全性弱，容易被破解
     *
     * @param aInput 待解密内容
     */
    private static String HloveyRC4(String aInput) {
        String aKey="1234567890";
        int[] iS = new int[256];
        byte[] iK = new byte[256];

        // The 256-entry table starts as the identity and is then shuffled by the key bytes, which
        // are repeated to fill 256 slots.
        for (int i = 0; i < 256; i++)
            iS[i] = i;

        for (short i = 0; i < 256; i++) {
            iK[i] = (byte) aKey.charAt((i % aKey.length()));
        }

        int j = 0;

        for (int i = 0; i < 255; i++) {
            j = (j + iS[i] + iK[i]) % 256;
            int temp = iS[i];
            iS[i] = iS[j];
            iS[j] = temp;
        }

        int i = 0;
        j = 0;
        char[] iInputChar = aInput.toCharArray();
        char[] iOutputChar = new char[iInputChar.length];
        // Each input char is XORed with a value from 0 to 255 taken from the shuffled table.
        // Applying the same function to the output gives back the input.
        for (short x = 0; x < iInputChar.length; x++) {
            i = (i + 1) % 256;
            j = (j + iS[i]) % 256;
            int temp = iS[i];
            iS[i] = iS[j];
            iS[j] = temp;
            int t = (iS[i] + (iS[j] % 256)) % 256;
            int iY = iS[t];
            char iCY = (char) iY;
            iOutputChar[x] = (char) (iInputChar[x] ^ iCY);
        }

        return new String(iOutputChar);
    }

    /**
     * Reads at most 1024 bytes in one read call and decodes them with the default charset. A
     * missing file gives an empty string; an empty file makes read return -1, and the resulting
     * exception is caught, which also leaves the string empty.
     */
    private static String readFile(String path) {
        String resStr = "";
        File file = new File(path);
        if (file.exists()) {
            try {
                byte[] buf = new byte[1024];
                FileInputStream input = new FileInputStream(path);
                int count = input.read(buf);
                input.close();
                resStr = new String(buf, 0, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resStr;
    }


}
