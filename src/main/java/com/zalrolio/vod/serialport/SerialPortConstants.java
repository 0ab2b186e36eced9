/*
 * Holds the serial port path and speed plus two groups of fixed command strings. Receive lists
 * codes for incoming data, and Send lists codes for outgoing data. The Send entries are the
 * defaults SPSend falls back to, so changing one here changes what the matching SPSend getter
 * returns whenever no override is stored.
 */
package com.zalrolio.vod.serialport;

public class SerialPortConstants {

    /**
     * Not final, so any code can reassign it at run time, and every later read sees the new path.
     */
    public static String DEVICE = "/dev/ttyS2"; //串口位置

    /**
     * Declared final, so its value is fixed when compiled.
     */
    public static final int BAUDRATE = 4800; //串口波特率

    /**
     * Receive and Send are inner classes, but their fields are compile-time constants, so they are
     * read as SerialPortConstants.Receive.X without an instance. Java copies such values into the
     * classes that use them, so those classes must be recompiled after a change.
     */
    public class Receive{ //接收数据值

        /** vod声音相关 **/
        public static final String VOD_VOL_UP = "D011"; //vod音量增大

        public static final String VOD_VOL_DOWN = "D013"; //vod音量降低

        public static final String MIC_VOL_UP = "D009"; //mic音量增大

        public static final String MIC_VOL_DOWN = "D00B"; //mic音量减小

        public static final String ADD_TONE = "D015"; //音调加

        public static final String SUBTRACT_TONE = "D047"; //音调减

        public static final String MUTE = "D054"; //静音

        public static final String SGLR_Original = "D041"; //原唱伴唱切换

        public static final String AURA_ZS = "D042"; //韵律中

        public static final String AURA_KS = "a"; //韵律开

        public static final String AURA_DC = "D043"; //韵律低

        public static final String AURA_HH = "D045"; //韵律话

        public static final String RECEIVE_SERVE_HJ = "D044"; //服务呼叫

        public static final String RECEIVE_SERVE_HJ_LAMP = "D027"; //服务呼叫灯

        public static final String PLAY_STOP = "D04E"; //播放暂停

        public static final String REWD = "D040"; //重唱

        public static final String NEXT = "D04F"; //下一首

        public static final String AUTO_TONE = "D08b";

        /** 照明控制相关 **/
        public static final String LIGHT_YM = "a"; //灯光映明

        public static final String LIGHT_RH = "D00A"; //灯光日会

        public static final String LIGHT_ML = "D006"; //灯光魔笠

        public static final String LIGHT_XXMS = "a"; //灯光星星马赛

        public static final String LIGHT_ZDMS = "D008"; //灯光醉的马赛

        public static final String LIGHT_DG = "D00C"; //灯光大哥

        public static final String LIGHT_OPEN = "D007"; //灯光开

        public static final String LIGHT_CLOSE = "a"; //灯光关
    }
    /**
     * Each SPSend getter falls back to one of these values. The mode entries carry a SEND_ prefix
     * that SPSend's method names leave out.
     */
    public class Send{ //发送数据值

        /** AMP相关 **/
        public static final String AMP_VOL_UP = "D64DB30FF0"; //AMP音量增大

        public static final String AMP_VOL_DOWN = "D64DB310EF"; //AMP音量减小

        public static final String MIC_VOL_UP = "D64DB31BE4"; //MIC音量增大

        public static final String MIC_VOL_DOWN = "D64DB31FE0"; //MIC音量减小

        public static final String AMP_TONE_UP = "D64DB306F9"; //AMP音调增加

        public static final String AMP_TONE_RESET = "D64DB309F6"; //AMP音调重置

        public static final String AMP_TONE_DOWN = "D64DB319E6"; //AMP音调减小

        /** lamp相关 **/
        public static final String LIGHT_YM = "D808"; //灯光还原

        public static final String LIGHT_RH = "D801"; //灯光日会

        public static final String LIGHT_ML = "D802"; //灯光魔笠

        public static final String LIGHT_XXMS = "D807"; //灯光星星马赛

        public static final String LIGHT_ZDMS = "D806"; //灯光醉的马赛

        public static final String LIGHT_DG = "D800"; //灯光大哥

        public static final String LIGHT_OPEN = "D803"; //灯光开

        public static final String LIGHT_CLOSE = "D805"; //灯光关

        /** 会厅灯光 **/
        public static final String HX_CJ = "2A"; //会厅场景

        public static final String HX_MY = "2B"; //会厅魔音

        public static final String HX_XC = "2C"; //会厅星辰

        public static final String HX_KTV = "2D"; //会厅KTV

        /** 招呼灯 **/
        public static final String SERVE_LIGHT_UP = "D500"; //招呼灯滚动

        public static final String SERVE_LIGHT_OFF = "D501"; //招呼灯关闭

        /** 房台序列发送码 **/
        public static final  String FIRE_ALARM = "a";

        public static final  String SERVE_KF = "9aaa";

        public static final  String SERVE_GF = "9a55";

        /** 模式 **/
        public static final String SEND_KTV_MODE ="d1"; //KTV模式

        public static final String SEND_MOVIE_MODE ="d2"; //电影模式

        public static final String SEND_ANDROID_MODE ="d3"; //安卓模式

        public static final String SEND_TV_MODE ="d4"; //电视模式

        public static final String SEND_DISCO_MODE ="d5"; //迪厅模式

        public static final String SEND_ROMANCE_MODE ="d6"; //浪漫模式

        public static final String SEND_FEELINGS_MODE ="d7"; //情歌模式

        public static final String SEND_STOP_MODE ="d8"; //停机状态

    }
}
