/*
 * Defines the text protocol shared with websocket clients: the separators, the direction heads,
 * the command names for each direction, and a map from key command names to Android key codes.
 * addHead marks outbound messages with the "server" head, and delHead strips the "client" head
 * from inbound ones. Within a message ':' separates the head, the command and the records, and '|'
 * separates the fields of one record. CommandUtil swaps any separator found inside a value for the
 * control characters defined here so that splitting stays unambiguous.
 */
package com.zalrolio.vod.websocket.service;

import android.view.KeyEvent;

import java.util.HashMap;

public class Command {

    public final static String SEP = ":";
    public final static String SEP2 = "|";
    /**
     * Regex form of "|" for String.split; a bare "|" is an empty alternation in a regex and would
     * split between every character.
     */
    public final static String SEP2_SPIT = "\\|";
    /**
     * Stands in for ':' inside a value when CommandUtil joins records with SEP.
     */
    public final static String SEP_REPLACE = String.valueOf((char) 0x1E);
    /**
     * Stands in for '|' inside a field; CommandUtil.getMsg2 turns it back into '|' after
     * splitting.
     */
    public final static String SEP_REPLACE2 = String.valueOf((char) 0x1F);
    public final static String CLIENT = "client";
    public final static String SERVER = "server";
    public final static String KEEP = "99";

    /**
     * For example "select_change" becomes "server:select_change".
     */
    public static String addHead(String sendMsg) {
        return Command.SERVER + Command.SEP + sendMsg;
    }

    /**
     * Drops the "client" head and the single character after it, so "client:next" gives "next". A
     * null message or any other head gives null.
     */
    public static String delHead(String sendMsg) {
        String msg = null;
        if (sendMsg != null && sendMsg.startsWith(Command.CLIENT)) {
            msg = sendMsg.substring(Command.CLIENT.length() + 1);
        }
        return msg;
    }

    /**
     * 客户端发来的指令
     */
    public static class Client {
        /**
         * Command names that clients send; several string values are also used in Server, such as
         * "pause" and "vol_up".
         */
        public final static String LANG = "lang";
        public final static String SINGER_SPELL = "singer_spell";
        public final static String SINGER_QUERY = "singer_query";
        public final static String SINGER_COUNT = "singer_count";
        public final static String SINGER_NAME = "singer_name";
        public final static String SONG_SPELL = "song_spell";
        public final static String SONG_QUERY = "song_query";
        public final static String SONG_NAME = "song_name";
        public final static String SONG_COUNT = "song_count";
        public final static String SELECT_QUERY = "select_query";
        public final static String SELECT_DELETE = "select_delete";
        public final static String SELECT_REPLAY = "select_replay";
        public final static String SELECT_UPDATE_XH = "select_update_xh";
        public final static String SELECT_ADD = "select_add";
        public final static String CLOUD_LIST = "cloud_list";
        public final static String CLOUD_FIRST = "cloud_first";
        public final static String CLOUD_DEL = "cloud_del";
        public static final String CLOUD_REDOWNLOAD = "cloud_redownload";
        public final static String YcBc = "yc_bc";
        public final static String Pause = "pause";
        public final static String VolUp = "vol_up";
        public final static String VolDn = "vol_dn";
        public final static String Voice = "voice";
        public final static String Next = "next";
        public final static String Mute = "mute";//静音
        public final static String ToneUp = "tone_up";
        public final static String ToneDn = "tone_dn";
        public final static String ToneReset = "tone_reset";
        public final static String Replay = "replay";
        public final static String COLLECT_LOGIN = "collect_login";
        public final static String COLLECT_NAME = "collect_name";
        public final static String COLLECT_SPELL = "collect_spell";
        public final static String COLLECT_COUNT = "collect_count";
        public final static String COLLECT_QUERY = "collect_query";
        public final static String COLLECT_ADD = "collect_add";
        public final static String COLLECT_DEL = "collect_del";
        public final static String COLLECT_LIST = "collect_list";
        public final static String KEY_DOWN = "down";
        public final static String KEY_UP = "up";
        public final static String KEY_LEFT = "left";
        public final static String KEY_RIGHT = "right";
        public final static String KEY_MUTE = "mute";
        public final static String KEY_OK = "ok";
        public final static String KEY_MENU = "menu";
        public final static String KEY_HOME = "home";
        public final static String KEY_VOLUME_ADD = "volume_add";
        public final static String KEY_VOLUME_REMOVE = "volume_remove";
        public final static String KEY_BACK = "back";
        public final static String QF_XIANHUA = "qf_xianhua";//送花
        public static final String QF_CHANGJING = "qf_changjing";//场景
        public static final String QF_YINXIAO = "qf_yinxiao";//音效
        public static final String QF_BIAOQING = "qf_biaoqing";//表情
        public static final String QF_TUYA = "qf_tuya";//涂鸦
        public static final String QF_DANMU = "qf_danmu";//弹幕
        public static final String USBSONG_GET = "usbsong_get";//获取u盘歌单
        public static final String USBSONG_PLAY = "usbsong_play";//播放u盘歌曲
        public static final String SETTING_INFO = "setting_info";//获取菜单设置状态
        public static final String SYNC_DATA = "sync_data";//数据同步
        public static final String RECORD_LIST = "record_list";//录音记录列表
        public static final String RECORD_PLAY = "record_play";//回放录音
        public static final String RECORD_DEL = "record_del";//删除录音回放
        public static final String RECORD_START = "record_start";//开始录音
        public static final String RECORD_END = "record_end";//停止录音
        public static final String RECORD_RESTART = "record_restart";//重新录音
        public static final String GET_CONFIG = "get_config";//获取配置数据
        /**
         * Maps the key command names to KeyEvent codes, for example "ok" to KEYCODE_DPAD_CENTER.
         * It is filled once by the static block when Client is first loaded. A lookup for a
         * non-key command such as "song_query" returns null.
         */
        public static final HashMap<String, Integer> CMD_KEYMAP = new HashMap<String, Integer>();

        static {
            CMD_KEYMAP.put(KEY_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
            CMD_KEYMAP.put(KEY_UP, KeyEvent.KEYCODE_DPAD_UP);
            CMD_KEYMAP.put(KEY_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
            CMD_KEYMAP.put(KEY_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
            CMD_KEYMAP.put(KEY_MUTE, KeyEvent.KEYCODE_VOLUME_MUTE);
            CMD_KEYMAP.put(KEY_OK, KeyEvent.KEYCODE_DPAD_CENTER);
            CMD_KEYMAP.put(KEY_MENU, KeyEvent.KEYCODE_MENU);
            CMD_KEYMAP.put(KEY_HOME, KeyEvent.KEYCODE_HOME);
            CMD_KEYMAP.put(KEY_VOLUME_ADD, KeyEvent.KEYCODE_VOLUME_UP);
            CMD_KEYMAP.put(KEY_VOLUME_REMOVE, KeyEvent.KEYCODE_VOLUME_DOWN);
            CMD_KEYMAP.put(KEY_BACK, KeyEvent.KEYCODE_BACK);
        }
    }

    /**
     * 服务器发给客户端的指令
     */
    public static class Server {
        /**
         * Command names pushed from this side to clients, mostly change notices that tell a client
         * to refresh the related list.
         */
        public final static String Pause = "pause";
        public final static String VolUp = "vol_up";//音量加
        public final static String VolDn = "vol_dn";//音量减
        public final static String YcBc = "yc_bc";//原唱伴唱切换
        public final static String Mute = "mute";//静音
        public final static String SELECT_CHANGE = "select_change";//已点歌曲更改
        public final static String CLOUD_CHANGE = "cloud_change";//云点播歌单更改
        public final static String COLLECT_CHANGE = "collect_change";//收藏更改
        public static final String USBSONG_CHANGE = "usbsong_change";//ktv u盘歌单发生改变
        public static final String RECORD_CHANGE = "record_change";//K歌回放更改
        /**
         * Matching is done on the value "record_status", not on the constant's name.
         */
        public static final String RECORD_STATUE = "record_status";//录音状态
        public static final String CLOUD_PROGRESS = "cloud_progress";
    }
}
