/*
 * Static, stateless helpers for the serial sound-effect protocol. They compute a checksum over a
 * frame's middle bytes and look up the device byte values for user volume levels and tone steps,
 * with one reverse mapping from device volume back to a level.
 */
package com.zalrolio.vod.certercontrol.soundEffect;

public class Util {
    /**
     * 获取校验和
     */
    public static void putCheckSum(byte[] buf) {
        // Adds the bytes from index 3 up to, but not including, the last one as signed values,
        // keeps the low 8 bits and negates them, so that the checked bytes plus the stored byte
        // sum to 0 mod 256. Example: middle bytes 01 02 give 3, and 0x100 - 3 = 0xFD is written to
        // the last byte. A sum of 0 gives 256, which the cast to byte turns into 0.
        byte check = 0;
        int sum = 0;
        for (int i = 3; i < buf.length - 1; i++) {
            sum += buf[i];
        }
        check = (byte) (sum & 0xFF);

        check = (byte) (0x100 - check);

        buf[buf.length - 1] = check;

    }

    /**
     * Same calculation as putCheckSum, but the value is returned instead of written; buffers
     * shorter than five bytes sum nothing and give 0.
     */
    public static byte getCheckSumVal(byte[] buf) {
        byte check = 0;
        int sum = 0;
        for (int i = 3; i < buf.length - 1; i++) {
            sum += buf[i];
        }
        check = (byte) (sum & 0xFF);

        return (byte) (0x100 - check);
    }

    /**
     * Only multiples of ten from 0 to 100 are mapped (70 becomes 21, 100 becomes 32); any other
     * value returns 0.
     */
    public static int systemVol2mcuVol(int systemVolume) {
        int mcuVolume = 0;
        switch (systemVolume) {
            case 100:
                mcuVolume = 32;
                break;
            case 90:
                mcuVolume = 28;
                break;
            case 80:
                mcuVolume = 24;
                break;
            case 70:
                mcuVolume = 21;
                break;
            case 60:
                mcuVolume = 18;
                break;
            case 50:
                mcuVolume = 15;
                break;
            case 40:
                mcuVolume = 12;
                break;
            case 30:
                mcuVolume = 9;
                break;
            case 20:
                mcuVolume = 6;
                break;
            case 10:
                mcuVolume = 3;
                break;
            case 0:
                mcuVolume = 0;
                break;
        }
        return mcuVolume;
    }

    /**
     * Rounds down to the nearest step of the forward table, so 25 gives 80, anything at 32 or
     * above gives 100, and anything below 3, including negatives, gives 0; the listed steps
     * round-trip exactly.
     */
    public static int mcuVol2systemVol(int mcu) {
        int result = 0;
        if (mcu >= 32) {
            result = 100;
        } else if (mcu >= 28) {
            result = 90;
        } else if (mcu >= 24) {
            result = 80;
        } else if (mcu >= 21) {
            result = 70;
        } else if (mcu >= 18) {
            result = 60;
        } else if (mcu >= 15) {
            result = 50;
        } else if (mcu >= 12) {
            result = 40;
        } else if (mcu >= 9) {
            result = 30;
        } else if (mcu >= 6) {
            result = 20;
        } else if (mcu >= 3) {
            result = 10;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Cuts from -6 to -1 become their magnitude 1 to 6, and boosts from 1 to 6 become 0x80 plus
     * the step, so the high bit tells the two apart (6 becomes 0x86, which is -122 as a Java
     * byte); 0 and any value out of range give 0.
     */
    public static byte vol2BassTreble(int vol) {
        int val = 0;
        switch (vol) {
            case -6:
                val = 6;
                break;
            case -5:
                val = 5;
                break;
            case -4:
                val = 4;
                break;
            case -3:
                val = 3;
                break;
            case -2:
                val = 2;
                break;
            case -1:
                val = 1;
                break;
            case 1:
                val = 0x81;
                break;
            case 2:
                val = 0x82;
                break;
            case 3:
                val = 0x83;
                break;
            case 4:
                val = 0x84;
                break;
            case 5:
                val = 0x85;
                break;
            case 6:
                val = 0x86;
                break;
        }
        return (byte) val;
    }

    /**
     * Levels 0 to 90 in steps of ten map to 7 to 16, rising by one per step, while 100 maps to 18,
     * skipping 17; any other level gives 0.
     */
    public static byte vol2micByte(int vol) {
        int val = 0;
        switch (vol) {
            case 0:
                val = 7;
                break;
            case 10:
                val = 8;
                break;
            case 20:
                val = 9;
                break;
            case 30:
                val = 10;
                break;
            case 40:
                val = 11;
                break;
            case 50:
                val = 12;
                break;
            case 60:
                val = 13;
                break;
            case 70:
                val = 14;
                break;
            case 80:
                val = 15;
                break;
            case 90:
                val = 16;
                break;
            case 100:
                val = 18;
                break;
            default:
                val = 0;
                break;
        }
        return (byte) val;
    }
}
