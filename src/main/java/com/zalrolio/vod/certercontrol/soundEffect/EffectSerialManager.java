/*
 * Drives a sound-effect controller over a serial port as a process-wide singleton. init stores the
 * port and baud rate, starts a HandlerThread with mHandler, then opens the port and starts
 * ReadThread. ReadThread turns incoming bytes into hex text, cuts it into frames by their length
 * byte, and posts each frame as H_MESSAGE, so replies are handled one at a time on the handler
 * thread. The public send methods build hex command strings, mostly through ControlProtocol, and
 * write them at once through the synchronized sendInternal. Replies update ControlState, answer
 * pairing and shutdown requests, and on acknowledgment advance the mCmdList queue.
 */
package com.zalrolio.vod.certercontrol.soundEffect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.serialport.SerialPort;
import com.zalrolio.vod.serialport.SerialSend;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;
import com.sc.tv.vod.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Every method except getInstance and init needs init to have run first, since writes go to
 * mOutputStream and failures are reported through mHandler, both set up by init.
 */
public class EffectSerialManager {

    public static final String TAG = EffectSerialManager.class.getSimpleName();

    private static final int MSG_TIME = 1000;

    private static final boolean isResend = false; //是否重试，发送数据无应答时，是否需要重新发送

    private static final boolean isLite = false; //是否精简模式
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile EffectSerialManager singleton = null;//单例

    /**
     * Only gates the detailed frame logging inside ReadThread; it has no effect on parsing or
     * dispatch.
     */
    private static boolean isOpen = true;

    private Context mContext = MyApplication.getInstance();
    /**
     * Filled by ReadThread; one read takes at most 128 bytes, and longer frames are joined across
     * reads through the recInfo text.
     */
    private byte[] buffer = new byte[128];

    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;

    private String mPort;
    private int mBaudrate;

    /**
     * Becomes true on the first RECV_RESPONSE and is not reset anywhere in this class; read
     * through isConnecting().
     */
    private boolean isConnecting = false;
    /**
     * Set by destory and checked by ReadThread both in its loop condition and before each read.
     */
    private boolean isStop = false;
    /**
     * Tells the read thread which second half to send when a lone "03" arrives: 1 after sendMax1,
     * 2 after sendMin1, 0 when nothing is pending.
     */
    int type = 0;

    /**
     * The unlocked read skips locking once the instance exists; the second read inside the lock
     * stops two threads from both creating one. The instance is not connected here, so init must
     * follow.
     */
    public static EffectSerialManager getInstance() {
        EffectSerialManager instance = singleton;
        if (instance == null) {
            synchronized (EffectSerialManager.class) {
                instance = singleton;
                if (instance == null) {
                    singleton = new EffectSerialManager();
                    instance = singleton;
                }
            }
        }
        return instance;
    }

    /**
     * One command as hex digits; retry starts at 0 and nothing in this class changes it.
     */
    private static class Cmd {
        public final String cmd;
        public int retry;

        public Cmd(String value) {
            cmd = value;
            retry = 0;
        }
    }

    /**
     * Its head is treated as the command awaiting acknowledgment: sendNextCmd writes the head
     * without removing it, and a RECV_RESPONSE or H_RESEND removes it.
     */
    private final ArrayList<Cmd> mCmdList = new ArrayList<Cmd>();
    private static long sendTime = 0;

    public static final int H_TOAST = 2;//提示信息
    public static final int H_MESSAGE = 3;//消息
    public static final int H_SEND = 4;//发送消息
    public static final int H_RESEND = 5;//重试发送消息
    public Handler mHandler;

    /**
     * A dedicated looper thread means reply parsing, and the writes it triggers, run off the
     * caller's thread and in arrival order.
     */
    private void initHandler() {
        HandlerThread thread = new HandlerThread(EffectSerialManager.class.getSimpleName());
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case H_TOAST:
                        // arg1 carries a string resource id; the text is only logged, not shown on
                        // screen.
                        LogUtil.d(TAG + " " + "Toast:" + mContext.getString(msg.arg1));
                        break;
                    case H_MESSAGE:
                        String recInfo = (String) msg.obj;
                        onDataReceived(recInfo);
                        // falls through: also sends the next queued command
                    case H_SEND:
                        synchronized (mCmdList) {
                            if (mCmdList.size() > 0) {
                                // Removes the head before writing it, so unlike sendNextCmd the
                                // command is not kept waiting for an acknowledgment.
                                send(mCmdList.remove(0));
                            }
                        }
                        break;
                    case H_RESEND:
                        // Drops the current head and then writes whichever command becomes the new
                        // head, rather than writing the dropped one again.
                        if (mCmdList.size() > 0) {
                            Cmd cmd = (Cmd) msg.obj;
                            synchronized (mCmdList) {
                                if (mCmdList.size() > 0) {
                                    mCmdList.remove(0);
                                }
                            }
                            sendNextCmd();
                        }
                        break;
                    default:
                }
            }
        };
    }

    /**
     * initHandler must run before open, because open posts H_TOAST through mHandler when the port
     * cannot be opened. Each call starts another HandlerThread and opens the port again.
     */
    public void init(String port, int baudrate) {
        this.mPort = port;
        this.mBaudrate = baudrate;
        initHandler();
        open();
    }

    private void onDataReceived(String recInfo) {
        // 处理接收到的数据帧
        byte command = ControlProtocol.getRecvCmdData(recInfo);

        LogUtil.d(TAG + " " + "command:" + command);

        // Unknown command bytes fall through to the final branch, where they are only logged.
        if (command == ControlProtocol.RECV_RESPONSE) {
            // 如果是收到应答命令则发送下一条命令
            LogUtil.d(TAG + " " + "RECV RESPONSE OK ! | CN:收到应答命令");

            isConnecting = true;
            // Clearing queued H_RESEND messages keeps them from discarding a further head entry
            // after this response has already removed one.
            mHandler.removeMessages(H_RESEND);
            // The acknowledged command is the head, so it is removed here; sendNextCmd then writes
            // the new head while leaving it in the queue.
            synchronized (mCmdList) {
                if (mCmdList.size() > 0) {
                    mCmdList.remove(0);
                } else {
                    LogUtil.d(TAG + " " + "接收到01消息，但队列里面没有消息");
                }
            }
            sendNextCmd();

        } else if (command == ControlProtocol.RECV_PAIR) {
            //配对状态
            LogUtil.d(TAG + " " + "RECV PAIR | CN:收到配对状态命令");
            byte[] paramDatas = ControlProtocol.getRecvParamData(recInfo);
            // One pairing response is written for each parameter byte, whatever its value, so a
            // frame with three parameter bytes produces three responses.
            for (int i = 0; i < paramDatas.length; i++) {
                if (paramDatas[i] == ControlProtocol.RECV_SUC) {
                    LogUtil.d(TAG + " " + "RECV SUC | CN:配对成功");
                } else if (paramDatas[i] == ControlProtocol.RECV_FAILED) {
                    LogUtil.d(TAG + " " + "RECV FAILED | CN:配对失败");
                }
                sendResponsePairCmd();
            }

        } else if (command == ControlProtocol.RECV_SHUTDOWN) {
            //处理关机命令
            LogUtil.d(TAG + " " + "RECV SHUTDOWN | CN:收到关机命令");
            sendResponseShutdownCmd();
        } else if (command == ControlProtocol.RECV_QUERY_MCU) {
            //处理查询
            LogUtil.d(TAG + " " + "RECV QUERY MCU | CN:收到MCU状态的命令");

            // Index 0 is skipped; indices 1 to 5 hold mic volume, echo, bass, treble and dodge
            // state, each read only when present, so a short frame updates just its leading
            // fields.
            byte[] paramDatas = ControlProtocol.getRecvParamData(recInfo);
            if (paramDatas.length > 1) {
                int mcuVol = StringUtil.byte2Int(paramDatas[1]);
                // Only the mic volume is mapped from the controller's scale to the system scale;
                // the other fields are stored as received.
                int sysVol = Util.mcuVol2systemVol(mcuVol);
                LogUtil.d(TAG + " " + "RECV paramDatas[1]=" + paramDatas[1] + " int="
                        + mcuVol + " sysVol=" + sysVol);
                ControlState.setMicVol(sysVol);
            }
            if (paramDatas.length > 2) {
                int mcuVol = StringUtil.byte2Int(paramDatas[2]);
                LogUtil.d(TAG + " " + "RECV paramDatas[2]=" + paramDatas[2] + " int="
                        + mcuVol);
                ControlState.setMicEcho(mcuVol);
            }
            if (paramDatas.length > 3) {
                int mcuVol = StringUtil.byte2Int(paramDatas[3]);
                LogUtil.d(TAG + " " + "RECV paramDatas[3]=" + paramDatas[3] + " int="
                        + mcuVol);
                ControlState.setBass(mcuVol);
            }
            if (paramDatas.length > 4) {
                int mcuVol = StringUtil.byte2Int(paramDatas[4]);
                LogUtil.d(TAG + " " + "RECV paramDatas[4]=" + paramDatas[4] + " int="
                        + mcuVol);
                ControlState.setTreble(mcuVol);
            }
            if (paramDatas.length > 5) {
                int state = StringUtil.byte2Int(paramDatas[5]);
                LogUtil.d(TAG + " " + "RECV paramDatas[5]=" + paramDatas[5] + " int="
                        + state);
                ControlState.setMicDodge(state);
            }
        } else {
            LogUtil.d(TAG + " " + "接收到未知命令=" + command + " int="
                    + StringUtil.byte2Int(command));
        }
    }

    private void open() {
        try {
            mSerialPort = new SerialPort(new File(mPort), mBaudrate, 0);
            mInputStream = mSerialPort.getInputStream();
            mOutputStream = mSerialPort.getOutputStream();

            // The reader starts only when an output stream was obtained; otherwise later writes
            // hit a null stream and sendInternal returns false.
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
            // Relies on mHandler, which init creates before calling open.
            mHandler.obtainMessage(H_TOAST, R.string.CreditCardMachineCanNotBeUsed, 0)
                    .sendToTarget();
        }
    }

    /**
     * isStop is set before anything is closed so ReadThread's checks see it; each stream is nulled
     * only if its close succeeded, and the reader is interrupted last.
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
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
    }

    private class ReadThread extends Thread {
        public void run() {
            String bufStr;
            String recInfo = "";
            // Runs until destory sets isStop, the thread is interrupted, or a read fails.
            while (!isStop && !isInterrupted()) {
                try {
                    if (mInputStream != null && !isStop) {
                        LogUtil.d(TAG + " " + "read ready");

                        // Blocks until bytes arrive; a result of 0 or -1 appends nothing and the
                        // loop reads again.
                        int size = mInputStream.read(buffer);

                        LogUtil.d(TAG + " " + "read size=" + size);

                        if (size > 0) {
                            // The frame arithmetic below treats each byte as two hex characters,
                            // and new text is appended to whatever was left from earlier reads.
                            bufStr = SerialSend.byte2String(buffer, size);
                            recInfo = recInfo + bufStr;
                            while (!TextUtils.isEmpty(recInfo)) {
                                if (isOpen) {
                                    LogUtil.i(TAG + " " + "read=" + recInfo);
                                }
                                // At least 6 hex chars are needed to read the size byte. Breaking
                                // here keeps the partial text for the next read. A lone
                                // "03" left over first sends the second half of a pending sendMax1
                                // or sendMin1 pair, chosen by type.
                                if (recInfo.length() < 6) {
                                    if (isOpen) {
                                        LogUtil.i(TAG + " " + "read len="
                                                + recInfo.length()
                                                + " bufStr=" + bufStr);
                                    }
                                    if (recInfo.equals("03")) {
                                        if (type == 1) {
                                            sendMax2();
                                        } else if (type == 2) {
                                            sendMin2();
                                        }
                                        recInfo = "";
                                    }
                                    break;
                                }
                                // Characters 4 and 5 form the third byte, the length field. A
                                // frame is that value plus 4 bytes, so a length byte of 02 gives
                                // (2 + 4) * 2 = 12 hex characters.
                                int lengthByte = Integer.parseInt(recInfo.substring(4, 6), 16);
                                int len = (lengthByte + 4) * 2;
                                if (isOpen) {
                                    LogUtil.i(TAG + " " + "read len=" + len
                                            + " bufStr=" + bufStr);
                                }
                                // A complete frame is posted to the handler thread and cut off,
                                // and the loop tries the remainder, so several frames from one
                                // read are dispatched in order.
                                if (recInfo.length() >= len) {
                                    String currRecInfo = recInfo.substring(0, len);
                                    if (isOpen) {
                                        LogUtil.i(TAG + " " + "curr recInfo="
                                                + currRecInfo);
                                    }
                                    mHandler.obtainMessage(H_MESSAGE, currRecInfo)
                                            .sendToTarget();
                                    recInfo = recInfo.substring(len);
                                    if (isOpen) {
                                        LogUtil.i(TAG + " " + "next recInfo="
                                                + recInfo);
                                    }
                                } else {
                                    // Partial frame: it stays in recInfo until later reads
                                    // complete it.
                                    break;
                                }
                            }
                        }
                    } else {
                        // Ends the thread once destory has nulled the stream or set isStop.
                        LogUtil.d(TAG + " " + "mInputStream is null or isStop");
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (isOpen) {
                        LogUtil.d(TAG + " " + "read fail");
                    }
                    // A read error ends the thread; nothing here restarts it, so later replies go
                    // unread until init is called again.
                    mHandler.obtainMessage(H_TOAST,
                            R.string.CreditCardMachineCanNotBeUsed, 0)
                            .sendToTarget();
                    return;
                }
            }
            if (isOpen) {
                LogUtil.d(TAG + " " + "read end");
            }
        }
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public boolean sendStartupCmd() {
        String cmd = "A55A010301010016";
        return send(new Cmd(cmd));
    }

    public boolean sendInitVol() {
        String cmd = "A55A820302993216";
        return send(new Cmd(cmd));
    }

    /**
     * Records that the second half, sendMax2, is still due; sendMax2 and sendMin2 both set type
     * back to 0.
     */
    public boolean sendMax1() {
        type = 1;
        String cmd = "A55A03030A1C0016";
        return send(new Cmd(cmd));
    }

    public boolean sendMax2() {
        type = 0;
        String cmd = "A55A03030C1C0016";
        return send(new Cmd(cmd));
    }

    public boolean sendMin1() {
        type = 2;
        String cmd = "A55A03030A070016";
        return send(new Cmd(cmd));
    }

    public boolean sendMin2() {
        type = 0;
        String cmd = "A55A03030C070016";
        return send(new Cmd(cmd));
    }

    public boolean sendShutdownCmd() {
        String cmd = ControlProtocol.shutdownCmd();
        return send(new Cmd(cmd));
    }

    /**
     * Converts the system-scale volume to the controller's scale before building the frame;
     * sendMicCmd does the same, while sendMicEchoCmd passes its value unchanged.
     */
    public boolean sendMusicCmd(int vol) {
        int mcuVol = Util.systemVol2mcuVol(vol);
        LogUtil.i(TAG + " " + "sendMusicCmd vol=" + vol + " mcuVol=" + mcuVol);
        String cmd = ControlProtocol.musicCmd(mcuVol);
        return send(new Cmd(cmd));
    }

    public boolean sendMicCmd(int vol) {
        int mcuVol = Util.systemVol2mcuVol(vol);
        LogUtil.i(TAG + " " + "sendMicCmd vol=" + vol + " mcuVol=" + mcuVol);
        String cmd = ControlProtocol.micCmd(mcuVol);
        return send(new Cmd(cmd));
    }

    public boolean sendMicEchoCmd(int vol) {
        LogUtil.i(TAG + " " + "sendMicEchoCmd vol=" + vol);
        String cmd = ControlProtocol.micEchoCmd(vol);
        return send(new Cmd(cmd));
    }

    /**
     * Bass and treble both go through Util.vol2BassTreble, which yields the single byte placed in
     * the frame.
     */
    public boolean sendBassCmd(int vol) {
        LogUtil.i(TAG + " " + "sendBassCmd vol=" + vol);
        byte mcuVol = Util.vol2BassTreble(vol);
        String cmd = ControlProtocol.bassCmd(mcuVol);
        return send(new Cmd(cmd));
    }

    public boolean sendTrebleCmd(int vol) {
        LogUtil.i(TAG + " " + "sendTrebleCmd vol=" + vol);
        byte mcuVol = Util.vol2BassTreble(vol);
        String cmd = ControlProtocol.trebleCmd(mcuVol);
        return send(new Cmd(cmd));
    }

    public boolean sendPairExistCmd() {
        LogUtil.i(TAG + " " + "sendPairExistCmd");
        String cmd = ControlProtocol.pairExistCmd();
        return send(new Cmd(cmd));
    }

    public boolean sendPairCHACmd() {
        LogUtil.i(TAG + " " + "sendPairCHACmd");
        String cmd = ControlProtocol.pairCHACmd();
        return send(new Cmd(cmd));
    }

    public boolean sendPairCHBCmd() {
        LogUtil.i(TAG + " " + "sendPairCHBCmd");
        String cmd = ControlProtocol.pairCHBCmd();
        return send(new Cmd(cmd));
    }

    public boolean sendDodgeONCmd() {
        LogUtil.i(TAG + " " + "sendDodgeONCmd");
        String cmd = ControlProtocol.dodgeONCmd();
        return send(new Cmd(cmd));
    }

    public boolean sendDodgeOFFCmd() {
        LogUtil.i(TAG + " " + "sendDodgeOFFCmd");
        String cmd = ControlProtocol.dodgeOFFCmd();
        return send(new Cmd(cmd));
    }

    public boolean sendQueryStateCmd() {
        LogUtil.i(TAG + " " + "sendQueryStateCmd");
        String cmd = ControlProtocol.QueryStateCmd();
        return send(new Cmd(cmd));
    }

    /**
     * Also called from onDataReceived on the handler thread to answer a shutdown request from the
     * controller.
     */
    public boolean sendResponseShutdownCmd() {
        LogUtil.i(TAG + " " + "sendResponseShutdownCmd");
        String cmd = ControlProtocol.sendResponseShutdownCmd();
        return send(new Cmd(cmd));
    }

    public boolean sendResponsePairCmd() {
        LogUtil.i(TAG + " " + "sendResponsePairCmd");
        String cmd = ControlProtocol.sendResponsePairCmd();
        return send(new Cmd(cmd));
    }

    /**
     * Writes at once and returns whether the write succeeded; the command is not added to
     * mCmdList, so no acknowledgment is tracked for it.
     */
    private boolean send(Cmd cmd) {
        LogUtil.i(TAG + " " + "send cmd:" + cmd.cmd);
        return sendInternal(cmd);
    }

    /**
     * Synchronized on the instance, so frames from the handler thread and from callers are written
     * whole and never interleave. Any exception, a null output stream included, is caught,
     * reported as H_TOAST, and returns false.
     */
    private synchronized boolean sendInternal(Cmd cmd) {
        boolean ret = false;
        try {
            byte[] cmdBytes = StringUtil.hex2byte(cmd.cmd);
            LogUtil.d(TAG + " " + "send internal:" + cmd.cmd);
            for (byte cmdByte : cmdBytes) {
                LogUtil.i(TAG + " " + cmdByte);
            }
            mOutputStream.write(cmdBytes);
            ret = true;
            LogUtil.i(TAG + " " + "send succeed");
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.obtainMessage(H_TOAST, R.string.CreditCardMachineCanNotBeUsed, 0)
                    .sendToTarget();
        }
        return ret;
    }

    /**
     * Peeks rather than removes, so the head stays queued until acknowledged or dropped by
     * H_RESEND; the write happens outside the list lock.
     */
    private void sendNextCmd() {
        Cmd cmd = null;
        synchronized (mCmdList) {
            if (mCmdList.size() > 0) {
                cmd = mCmdList.get(0);
                LogUtil.i(TAG + " " + "sendNextCmd cmd:" + cmd.cmd);
            }
        }
        if (cmd != null) {
            sendInternal(cmd);
        }
    }

    // 设置线程暂停时间
    private void mysleep(long millis) {
        // An interrupt ends the sleep early and is only printed.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Widens the int to long and uses the long version.
     */
    private void mysleep(int millis) {
        mysleep((long) millis);
    }
}
