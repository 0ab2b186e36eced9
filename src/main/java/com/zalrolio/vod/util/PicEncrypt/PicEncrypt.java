/*
 * Detects image data by a header in its first bytes and decodes it in place, and holds helpers for
 * digit-scrambled passwords. isEnc is the entry point: depending on the device serial from
 * MyApplication.getSn it tries decrypt4, then decrypt3 or decrypt2, then decrypt, stopping at the
 * first that recognises its header. Each decoder checks a marker in the leading bytes and on a
 * match XORs a fixed-length prefix of the buffer with key bytes from ScEncrypt. Keys for decrypt2,
 * decrypt3 and decrypt4 are cached per key string in one static map, so ScEncrypt is asked once
 * per string.
 */
package com.zalrolio.vod.util.PicEncrypt;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import sc.common.lib.ScEncrypt;
import sc.common.lib.ScFile;

public class PicEncrypt
{
    /**
     * Key for the 0xff-header format, loaded by decrypt on first use and fetched again while it is
     * still null.
     */
    private static byte[] KEY = null;
    private static ConcurrentHashMap<String, byte[]> KEYS = new ConcurrentHashMap<String, byte[]>();
    /**
     * When true, decrypt4 logs its key string, key length and the hex of the buffer prefix before
     * and after decoding.
     */
    public static boolean debug = false;

    private static synchronized ConcurrentHashMap<String, byte[]> getKeys()
    {
        if (KEYS == null)
        {
            KEYS = new ConcurrentHashMap<String, byte[]>();
        }
        return KEYS;
    }

    /**
     * The buffer must start with four 0xff bytes, and then bytes 4 to 4+KEY.length-1 are XORed
     * with KEY. If there is no key, the buffer is shorter than KEY.length+4 or the marker is
     * absent, it returns false and leaves the buffer unchanged. With a 16-byte key the buffer
     * needs 20 bytes, and bytes 4..19 change.
     */
    private static boolean decrypt(byte[] buffer)
    {
        boolean isEnc = false;
        if (KEY == null)
        {
            KEY = ScEncrypt.getEncryptKey();
        }
        if (KEY == null || buffer.length < KEY.length + 4)
        {
            return false;
        }

        isEnc = true;
        for (int i = 0; i < 4; i++)
        {
            if (buffer[i] != (byte) 0xff)
            {
                isEnc = false;
                break;
            }
        }

        if (isEnc)
        {
            for (int i = 0; i < KEY.length; i++)
            {
                buffer[i + 4] ^= KEY[i];
            }
        }
        return isEnc;
    }

    /**
     * The key string is serial characters 2 and 3, so "AB12..." gives "12". The first four buffer
     * bytes must equal the first four key bytes. Bytes 4 to KEY2.length-1 are then XORed with the
     * key byte at the same index, so the marker stays as it is. A serial under four characters or
     * a buffer shorter than the key gives false.
     */
    private static boolean decrypt2(byte[] buffer)
    {
        boolean isEnc = false;
        byte[] KEY2 = null;

        String sn = MyApplication.getSn();
        if (sn == null || sn.length() < 4)
        {
            return isEnc;
        }
        String key = sn.substring(2, 4);

        ConcurrentHashMap<String, byte[]> keys = getKeys();
        if (keys.containsKey(key))
        {
            KEY2 = keys.get(key);
        }
        else
        {
            KEY2 = ScEncrypt.getEncryptKey2(key);
            keys.put(key, KEY2);
        }

        if (buffer.length >= KEY2.length)
        {
            isEnc = true;
            for (int i = 0; i < 4; i++)
            {
                if (buffer[i] != KEY2[i])
                {
                    isEnc = false;
                    break;
                }
            }
        }
        else
        {
            return isEnc;
        }

        if (isEnc)
        {
            for (int i = 4; i < KEY2.length; i++)
            {
                buffer[i] ^= KEY2[i];
            }
        }

        return isEnc;
    }

    /**
     * Tries serial characters 4 to 6 first ("ABCD567XXXXX" gives "567") and then the fixed string
     * "100". A serial under seven characters gives false and leaves the buffer unchanged.
     */
    private static boolean decrypt3(byte[] buffer)
    {
        boolean isEnc = false;

        String sn = MyApplication.getSn();
        if (sn != null && sn.length() >= 7)
        {
            String key = sn.substring(4, 7);
            if (!decrypt3(key, buffer))
            {
                isEnc = decrypt3("100", buffer);
            }
            else
            {
                isEnc = true;
            }
        }

        return isEnc;
    }

    /**
     * Uses the same marker check and XOR range as decrypt2, with keys from getEncryptKey3. When
     * MyApplication.isDebug is set, the passed key is not used: the key string is rebuilt from the
     * buffer's first four bytes, and a header that fails the check leaves KEY3 null, so the method
     * returns false.
     */
    private static boolean decrypt3(String key, byte[] buffer)
    {
        boolean isEnc = false;
        byte[] KEY3 = null;
        ConcurrentHashMap<String, byte[]> keys = getKeys();
        if (!MyApplication.isDebug)
        {
            if (keys.containsKey(key))
            {
                KEY3 = keys.get(key);
            }
            else
            {
                KEY3 = ScEncrypt.getEncryptKey3(key);
                keys.put(key, KEY3);
            }
        }
        else
        {
            // 0-2位为key，第3位用于校验
            if (buffer.length > 7)
            {
                // Byte 3 must equal byte 0 plus 3, and bytes 1 and 2 are shifted down by 1 and 2.
                // For example, header 0x31 0x33 0x35 0x34 passes and gives the key "123".
                if (buffer[0] + 3 == buffer[3])
                {
                    key = "" + (char) buffer[0] + (char) (buffer[1] - 1) + (char) (buffer[2] - 2);
                    if (keys.containsKey(key))
                    {
                        KEY3 = keys.get(key);
                    }
                    else
                    {
                        KEY3 = ScEncrypt.getEncryptKey3(key);
                        keys.put(key, KEY3);
                    }
                }
            }
            else
            {
                return false;
            }
        }

        // A null key or a buffer shorter than the key ends here with false and no bytes changed.
        if (KEY3 != null && buffer.length >= KEY3.length)
        {
            isEnc = true;
            for (int i = 0; i < 4; i++)
            {
                if (buffer[i] != KEY3[i])
                {
                    isEnc = false;
                    break;
                }
            }
        }
        else
        {
            return isEnc;
        }

        if (isEnc)
        {
            for (int i = 4; i < KEY3.length; i++)
            {
                buffer[i] ^= KEY3[i];
                buffer[i] &= (byte)0xff;
            }
        }

        return isEnc;
    }

    /**
     * Follows the same two-step key choice as decrypt3(byte[]): serial characters 4 to 6, then
     * "100".
     */
    private static boolean decrypt4(byte[] buffer)
    {
        boolean isEnc = false;

        String sn = MyApplication.getSn();
        if (sn != null && sn.length() >= 7)
        {
            String key = sn.substring(4, 7);
            if (!decrypt4(key, buffer))
            {
                isEnc = decrypt4("100", buffer);
            }
            else
            {
                isEnc = true;
            }
        }

        return isEnc;
    }

    /**
     * Follows the same steps as decrypt3(String, byte[]), with keys from getEncryptKey4 and debug
     * logging added.
     */
    private static boolean decrypt4(String key, byte[] buffer)
    {
        boolean isEnc = false;
        byte[] KEY3 = null;

        if (debug)
        {
            KtvLog.d("PicEncrypt decrypt4 key=" + key);
        }
        ConcurrentHashMap<String, byte[]> keys = getKeys();
        if (!MyApplication.isDebug)
        {
            if (keys.containsKey(key))
            {
                KEY3 = keys.get(key);
            }
            else
            {
                KEY3 = ScEncrypt.getEncryptKey4(key);
                keys.put(key, KEY3);
            }
        }
        else
        {
            // 0-2位为key，第3位用于校验
            if (buffer.length > 7)
            {
                if (buffer[0] + 3 == buffer[3])
                {
                    key = "" + (char) buffer[0] + (char) (buffer[1] - 1) + (char) (buffer[2] - 2);
                    if (keys.containsKey(key))
                    {
                        KEY3 = keys.get(key);
                    }
                    else
                    {
                        KEY3 = ScEncrypt.getEncryptKey4(key);
                        keys.put(key, KEY3);
                    }
                }
            }
            else
            {
                return false;
            }
        }

        if (debug)
        {
            KtvLog.d("PicEncrypt KEY2=" + KEY3);
            if (KEY3 != null)
            {
                KtvLog.d("PicEncrypt KEY2.length=" + KEY3.length + "  buffer=" + buffer.length);
                if (buffer.length < KEY3.length)
                {
                    KtvLog.d("PicEncrypt buffer=" + StringUtil.byte2hex(buffer, buffer.length));
                }
                else
                {
                    KtvLog.d("PicEncrypt buffer=" + StringUtil.byte2hex(buffer, KEY3.length));
                }
            }
        }

        if (KEY3 != null && buffer.length >= KEY3.length)
        {
            isEnc = true;
            for (int i = 0; i < 4; i++)
            {
                if (buffer[i] != KEY3[i])
                {
                    isEnc = false;
                    break;
                }
            }
            if (debug)
            {
                KtvLog.d("PicEncrypt isEnc=" + isEnc);
            }
        }
        else
        {
            return isEnc;
        }

        if (isEnc)
        {
            for (int i = 4; i < KEY3.length; i++)
            {
                buffer[i] ^= KEY3[i];
                buffer[i] &= (byte)0xff;
            }
            if (debug)
            {
            	KtvLog.d("PicEncrypt buffer=" + StringUtil.byte2hex(buffer, KEY3.length));
            }
        }

        return isEnc;
    }

    /**
     * Decodes buffer in place and reports whether any format matched. A 12-character serial whose
     * fourth character is '4' tries decrypt4 first. If nothing has matched yet, serials of 12 or
     * more characters try decrypt3 and shorter ones try decrypt2. decrypt is the last resort, and
     * it is also used when there is no serial.
     */
    public static boolean isEnc(String path, byte[] buffer)
    {
        boolean isEnc = false;
        String sn = MyApplication.getSn();
        if (sn != null && sn.length() == 12 && sn.substring(3, 4).equals("4") && decrypt4(buffer))
        {
            isEnc = true;
        }
        else
        {
            if (sn != null)
            {
                if (sn.length() >= 12)
                {
                    isEnc = decrypt3(buffer);
                }
                else
                {
                    isEnc = decrypt2(buffer);
                }
            }
            if(!isEnc)
            {
                isEnc = decrypt(buffer);
            }
        }

        return isEnc;
    }
    // 解密密码
    public static String decPwd(String pwd)
    {
        // Drops the first eight characters. Each remaining digit d becomes 9 minus ((d minus key[i
        // % 10]) mod 10), with a borrow of 10 keeping the difference in 0..9. Input shorter than
        // eight characters makes substring throw.
        String res = "";

        pwd = pwd.substring(8);

        int tmp, tmp1;
        char[] key = {'0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};
        char[] pwds = pwd.toCharArray();

        for (int i = 0; i < pwds.length; i++)
        {
            tmp = pwds[i] - 0x30;
            tmp1 = key[i % key.length] - 0x30;
            if (tmp < tmp1)
            {
                tmp += 10;
            }
            tmp -= tmp1;

            pwds[i] = (char) (9 - tmp + 0x30);
        }
        res = String.valueOf(pwds);

        return res;
    }

    /**
     * Reads the file's first four bytes and rebuilds the key string as the debug branch of
     * decrypt3 does. It returns null for a missing file, a short read, a failed check byte or an
     * I/O error.
     */
    private static String getPicPwd(String path)
    {
        String picPwd = null;

        if (!ScFile.exist(path))
        {// 文件路径错误
            return picPwd;
        }

        File file = new File(path);
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            byte[] buffer = new byte[4];
            if (in.read(buffer) == 4 && buffer[0] + 3 == buffer[3])
            {
                picPwd = "" + (char) buffer[0] + (char) (buffer[1] - 1) + (char) (buffer[2] - 2);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return picPwd;
    }
    // 验证密码
    private static boolean isRightPwd(String customId, String pwd)
    {
        // For each of the first eight positions, subtracts digit i+8 from digit i modulo 10; for
        // example, '7' and '9' give 7+10-9 = 8. The password is accepted when those eight digits
        // equal customId twice plus its first two characters, which can only match a
        // three-character customId. A pwd under 16 characters is rejected.
        boolean isRight = false;
        if(pwd.length() < 16)
        {
            return isRight;
        }
        String result = "";
        int pwdSub, customSub;
        for (int i = 0; i < 8; i++)
        {
            pwdSub = pwd.charAt(i) - 0x30;
            customSub = pwd.charAt(i + 8) - 0x30;
            if (pwdSub >= customSub)
            {
                result += (char) (pwdSub - customSub + 0x30);
            }
            else
            {
                result += (char) (pwdSub + 10 - customSub + 0x30);
            }
        }

        if (result.equals(customId + customId + customId.substring(0, 2)))
        {
            isRight = true;
        }
        return isRight;
    }

}
