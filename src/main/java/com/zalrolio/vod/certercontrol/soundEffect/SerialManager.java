/*
 * Drives a device over the serial port /dev/ttyS1 at 115200 baud. One shared instance opens the
 * port when constructed, starts a background thread that reads replies, and offers methods that
 * write framed byte commands. The inner Cmd class builds each outgoing frame as A5 5A, a command
 * byte, a length byte, the data, then 0x16, and the frame is written either as raw bytes or as hex
 * text converted back to bytes. The reader thread hands each received chunk to a registered
 * DataReciever; if none is set, it answers single-byte replies to continue the mic volume
 * sequence, with micVolStage recording which step comes next. destory stops the reader loop and
 * closes the streams and the port.
 */
package com.zalrolio.vod.certercontrol.soundEffect;

import com.zalrolio.vod.serialport.SerialPort;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialManager {
    private static final String TAG = SerialManager.class.getSimpleName();
    private SerialPort mSerialPort;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private ReadThread mReadThread;
    private byte[] buffer = new byte[128];
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    public volatile static SerialManager singleton;
    /**
     * Set by destory; the reader thread tests it before each blocking read.
     */
    private boolean isStop = false;
    /**
     * Set to 1 by sendMicVol and back to 0 by sendMicVol2; a "03" reply triggers the second step
     * only while this is 1.
     */
    int micVolStage = 0;
    private String mPort = "/dev/ttyS1";
    private int mBaudrate = 115200;
    /**
     * When non-null, it receives every read chunk, and the built-in reply handling in ReadThread
     * is skipped.
     */
    private DataReciever mDataReciever = null;

    /**
     * The null check is repeated inside the lock, so concurrent first callers still create only
     * one instance.
     */
    public static SerialManager getInstance() {
        if (singleton == null) {
            synchronized (SerialManager.class) {
                if (singleton == null) {
                    singleton = new SerialManager();
                }
            }
        }
        return singleton;
    }


    /**
     * Opening happens here, so every construction opens the port and starts its own reader, not
     * only the one made through getInstance.
     */
    public SerialManager() {
        open();
    }

    private void open() {
        try {
            // Any exception is only logged and leaves the stream fields null, so later sends
            // return false and no reader runs.
            mSerialPort = new SerialPort(new File(mPort), mBaudrate, 0);
            mInputStream = mSerialPort.getInputStream();
            mOutputStream = mSerialPort.getOutputStream();
            if (mOutputStream != null) {
                LogUtil.i(TAG + " " + "SerialPort打开成功");
                mReadThread = new ReadThread();
                mReadThread.start();
                LogUtil.i(TAG + " " + "start receiver thread");
            } else {
                LogUtil.e(TAG + " " + "SerialPort打开失败");
            }
        } catch (Exception e) {
            LogUtil.i(TAG + " " + "init serial fail");
            e.printStackTrace();
        }
    }

    /**
     * The flag is set first so the loop stops at its next check; nulling mInputStream makes the
     * reader return at its null check, and a read that throws IOException also ends it.
     */
    public void destory() {
        isStop = true;
        if (mInputStream != null) {
            try {
                mInputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mOutputStream != null) {
            try {
                mOutputStream.close();
                mOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }

    }

    /**
     * Returns false when there is no output stream or when write throws any exception; the frame
     * is logged as hex before writing.
     */
    public boolean send(byte[] msg) {
        boolean ret = true;
        try {
            LogUtil.i(TAG + " " + "start send msg:" + StringUtil.byte2hex(msg, msg.length));
            if (mOutputStream != null) {
                mOutputStream.write(msg);
                LogUtil.i(TAG + " " + "send msg success");
            } else {
                ret = false;
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The hex text is turned into bytes by StringUtil.hex2byte, and each byte is logged as a
     * signed decimal; returns false when there is no stream or on IOException.
     */
    public boolean send(String msg) {
        boolean success = false;
        try {
            LogUtil.i(TAG + " " + "send:" + msg);
            byte[] bytesTempSend = StringUtil.hex2byte(msg);
            for (byte temp : bytesTempSend) {
                LogUtil.i(TAG + " " + (temp));
            }
            if (mOutputStream == null) {
                LogUtil.e(TAG + " " + "send failure");
                return success;
            }
            mOutputStream.write(bytesTempSend);
            LogUtil.i(TAG + " " + "send succeed");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG + " " + "send failure");
            return success;
        }
    }

    /**
     * Example: Cmd(1, {1,1,0}) with the default length 3 gives the frame A5 5A 01 03 01 01 00 16,
     * whose hex form is returned.
     */
    public String sendInit() {
        Cmd cmd = new Cmd((byte) 1, new byte[]{1, 1, 0});
        String msg = cmd.getHexString();
        send(msg);
        return msg;
    }

    public String seedInitMic() {
        String frame = "A55A8727FF01002C010100D402D402D5FE3CFF0000640064006400010001000100E803E803E803430E430E16";
        send(frame);
        return frame;

    }

    /**
     * When no DataReciever is set, a one-byte reply that reads "8B" makes the reader call
     * sendMicVol, which starts the mic volume sequence.
     */
    public String sendInitVol() {
        Cmd cmd = new Cmd((byte) 0x8B, new byte[]{0x02, (byte) 0xB2, 0X3F});
        String msg = cmd.getHexString();
        send(msg);
        return msg;
    }

    /**
     * ControlState.getMicVol goes through Util.vol2micByte (50 becomes 12) into the data {10, vol,
     * 0}; stage 1 lets a "03" reply trigger sendMicVol2.
     */
    public String sendMicVol() {
        micVolStage = 1;
        int systemVol = ControlState.getMicVol();
        LogUtil.i(TAG + " " + "sendMicVol=" + systemVol);
        byte volByte = Util.vol2micByte(systemVol);
        Cmd cmd = new Cmd((byte) 3, new byte[]{10, volByte, 0});
        String msg = cmd.getHexString();
        send(msg);
        return msg;
    }

    /**
     * Same volume byte, with 12 as the first data byte; resetting the stage makes any further "03"
     * reply be ignored.
     */
    public String sendMicVol2() {
        micVolStage = 0;
        byte volByte = Util.vol2micByte(ControlState.getMicVol());
        Cmd cmd = new Cmd((byte) 3, new byte[]{12, volByte, 0});
        String msg = cmd.getHexString();
        send(msg);
        return msg;
    }

    /**
     * Each sendModeN passes a mode object's du561_effect array to LoadAudioMode and returns its
     * result.
     */
    public boolean sendMode1() {
        modeKtv modeKtv = new modeKtv();
        return LoadAudioMode(modeKtv.du561_effect);
    }

    public boolean sendMode2() {
        modePopular modePop = new modePopular();
        return LoadAudioMode(modePop.du561_effect);
    }

    public boolean sendMode3() {
        modeProfession modeProfession = new modeProfession();
        return LoadAudioMode(modeProfession.du561_effect);
    }

    public boolean sendMode4() {
        modeScene modeScene = new modeScene();
        return LoadAudioMode(modeScene.du561_effect);
    }

    /**
     * Example: A5 5A 03 03 0A 0C 00 16 yields control 03 and length 3, finds 0x16 at index 7,
     * copies indices 4 to 6, and sends one frame; the result is true only if every frame sent
     * succeeded, and also when no frame is found.
     */
    private boolean LoadAudioMode(byte[] buff) {
        boolean ret = true;
        byte control;
        byte packet_len;
        byte[] packet_buf;
        byte end_code;
        int position = 0;
        int data_len = buff.length;
        LogUtil.i(TAG + " " + "LoadAudioMode len=" + buff.length);
        while (position < data_len) {
            LogUtil.i(TAG + " " + "position=" + position);
            if (buff[position] == (byte) 0xA5 && buff[position + 1] == (byte) 0x5A) {
                LogUtil.i(TAG + " " + "begin=" + byte2hex(buff[position]) + " , " + byte2hex(buff[position + 1]));
                position += 2;
                control = buff[position];
                LogUtil.i(TAG + " " + "control=" + byte2hex(control) + " b=" + control);
                packet_len = buff[++position];
                int packetLen = StringUtil.byte2Int(packet_len);
                LogUtil.i(TAG + " " + "packet_len=" + byte2hex(packet_len) + "  b=" + packetLen);
                packet_buf = new byte[packetLen];
                // After ++position points at the first data byte, the end marker must sit
                // packetLen bytes further on.
                end_code = buff[++position + packetLen];
                LogUtil.i(TAG + " " + "end_code=" + byte2hex(end_code) + " b=" + end_code);
                // On a mismatch, position stays at the first data byte and scanning resumes from
                // there.
                if (end_code == 0x16) {
                    for (int j = 0; j < packetLen; j++) {
                        packet_buf[j] = buff[position++];
                    }
                    // The three-argument constructor copies the length byte from the source
                    // instead of using the default 3.
                    SerialManager.Cmd cmd = SerialManager.this.new Cmd(control, packet_len, packet_buf);
                    LogUtil.i(TAG + " " + "count hex=" + cmd.getHexString());
                    ret &= send(cmd.getByte());
                } else {
                    LogUtil.i(TAG + " " + "parser error");
                }
            } else {
                // Bytes outside a frame are skipped one at a time, including the 0x16 left after a
                // copied frame.
                position++;
            }
        }
        return ret;
    }


    public String byte2hex(byte data) {
        return StringUtil.byte2hex(new byte[]{data}, 1);
    }


    class Cmd {
        private byte[] begin = new byte[]{(byte) 0xA5, (byte) 0x5A};
        private byte command;
        /**
         * The two-argument constructor keeps this 3 whatever the data length; its callers pass
         * three data bytes.
         */
        private byte length = 3;
        private byte[] data;
        private byte end = 0x16;

        public Cmd(byte command, byte length, byte[] data) {
            this.command = command;
            this.length = length;
            this.data = data;
        }

        public Cmd(byte command, byte[] data) {
            this.command = command;

            this.data = data;
        }

        public byte[] getByte() {
            // Five extra bytes: two start bytes, the command, the length and the end marker.
            byte[] buffer = new byte[5 + data.length];
            buffer[0] = begin[0];
            buffer[1] = begin[1];
            buffer[2] = command;
            buffer[3] = length;
            for (int i = 0; i < data.length; i++) {
                buffer[i + 4] = data[i];
            }
            buffer[buffer.length - 1] = end;
            return buffer;
        }

        public String getHexString() {
            byte[] b = getByte();
            return StringUtil.byte2hex(b, b.length);
        }
    }


    private class ReadThread extends Thread {

        @Override
        public void run() {
            while (!isStop && !isInterrupted()) {
                int size;
                try {
                    if (mInputStream == null) {
                        return;
                    }
                    LogUtil.d(TAG + " " + "read ready");
                    // Blocks until data arrives; the shared 128-byte buffer is reused on every
                    // read.
                    size = mInputStream.read(buffer);
                    LogUtil.d(TAG + " " + "read size=" + size);
                    if (size > 0) {
                        LogUtil.d(TAG + " " + "read Hex=" + StringUtil.byte2hex(buffer, size));
                        for (int i = 0; i < size; i++) {
                            LogUtil.d(TAG + " " + "buf[" + i + "]=" + buffer[i]);
                        }

                        // The copy gives the receiver an array that the next read will not
                        // overwrite.
                        byte[] b = new byte[size];
                        for (int i = 0; i < size; i++) {
                            b[i] = buffer[i];
                        }
                        if (mDataReciever != null) {
                            mDataReciever.data(b, size);
                        }else {
                            String rec = StringUtil.byte2hex(b,size);
                            // Matches only when the whole chunk is a single byte; multi-byte
                            // chunks fall through without reply.
                            if (rec.equals("03")){
                                if (micVolStage == 1) {
                                    sendMicVol2();
                                }
                            }
                            else if(rec.equals("8B")) {
                                sendMicVol();
                            }

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            LogUtil.d(TAG + " " + "read end");
        }
    }

    /**
     * Receives a copy of each chunk read from the port, together with its length.
     */
    public interface DataReciever {
        public void data(byte[] data, int size);
    }
}
