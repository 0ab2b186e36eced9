/*
 * Holds a fixed lookup from exact spoken-reply phrases to prerecorded wav file names, filled once
 * by the static initializer when the class loads. A get with a phrase returns a name such as
 * "10.wav", or null when that text has no recording.
 */
package com.zalrolio.speech.model;

import java.util.HashMap;

public class TtsUtil {
    /**
     * Keys must match character for character, punctuation included, or the lookup misses. The
     * final modifier fixes only the reference; the HashMap itself stays mutable.
     */
    public static final HashMap<String, String> mTtsNameMap;

    static {
        mTtsNameMap = new HashMap<>();
        mTtsNameMap.put("叮当在呢", "1.wav");
        mTtsNameMap.put("冬菇在呢", "2.wav");
        mTtsNameMap.put("歌曲已播放", "3.wav");
        mTtsNameMap.put("歌曲已经是最优先了", "4.wav");
        mTtsNameMap.put("歌曲已是伴唱，不需要再切换", "5.wav");
        mTtsNameMap.put("歌曲已是原唱，不需要再切换", "6.wav");
        mTtsNameMap.put("歌曲已暂停", "7.wav");
        mTtsNameMap.put("请选择歌曲", "8.wav");
        mTtsNameMap.put("请选择置顶的歌曲", "9.wav");
        mTtsNameMap.put("声音已经最大了", "10.wav");
        mTtsNameMap.put("声音已经最小了", "11.wav");
        mTtsNameMap.put("未找到已点歌曲", "12.wav");
        mTtsNameMap.put("小O在呢", "13.wav");
        mTtsNameMap.put("小明在呢", "14.wav");
        // These two keys differ by one character and share 15.wav, so file names are not unique
        // across keys and the map cannot be inverted without losing a key.
        mTtsNameMap.put("小微在呢", "15.wav");
        mTtsNameMap.put("小薇在呢", "15.wav");
        mTtsNameMap.put("序号不存在，请重新选择", "16.wav");
        mTtsNameMap.put("已打开灯光", "17.wav");
        mTtsNameMap.put("已打开评分功能", "18.wav");
        mTtsNameMap.put("已打开语音功能", "19.wav");
        mTtsNameMap.put("已关闭评分功能", "20.wav");
        mTtsNameMap.put("已关掉灯光", "21.wav");
        mTtsNameMap.put("已恢复声调", "22.wav");
        mTtsNameMap.put("已经是第一页了", "23.wav");
        mTtsNameMap.put("已经是最后一页了", "24.wav");
        mTtsNameMap.put("已切换到伴唱", "25.wav");
        mTtsNameMap.put("已切换到男声调", "26.wav");
        mTtsNameMap.put("已切换到女声调", "27.wav");
        mTtsNameMap.put("已切换到上一页", "28.wav");
        mTtsNameMap.put("已切换到下一首歌曲", "29.wav");
        mTtsNameMap.put("已切换到下一页", "30.wav");
        mTtsNameMap.put("已切换到原唱", "31.wav");
        mTtsNameMap.put("已取消静音", "32.wav");
        mTtsNameMap.put("已设置静音", "33.wav");
        mTtsNameMap.put("已设置为KTV模式", "34.wav");
        mTtsNameMap.put("已设置为唱将模式", "35.wav");
        mTtsNameMap.put("已设置为动感灯光模式", "36.wav");
        mTtsNameMap.put("已设置为明亮灯光模式", "37.wav");
        mTtsNameMap.put("已设置为魔音模式", "38.wav");
        mTtsNameMap.put("已设置为柔和灯光模式", "39.wav");
        mTtsNameMap.put("已设置为现场模式", "40.wav");
        mTtsNameMap.put("已设置为选秀灯光模式", "41.wav");
        mTtsNameMap.put("已设置为幽秘灯光模式", "42.wav");
        mTtsNameMap.put("已设置为自动灯光模式", "43.wav");
        mTtsNameMap.put("已是男声调，不需要再切换了哟", "44.wav");
        mTtsNameMap.put("已是女声调，不需要再切换了哟", "45.wav");
        mTtsNameMap.put("已为您快进歌曲", "46.wav");
        mTtsNameMap.put("已为您快退歌曲", "47.wav");
        mTtsNameMap.put("已重唱歌曲", "48.wav");
        // The mute phrase has its own file, 49.wav, apart from the "set to 0" entry that follows.
        mTtsNameMap.put("音量为静音", "49.wav");
        // Volume confirmations run from 0 to 100 in steps of 5 and map to 50.wav through 70.wav,
        // so level n uses file 50 + n/5; for example 35 gives 50 + 7 = 57.wav. Levels between the
        // steps have no entry.
        mTtsNameMap.put("音量已设置为0", "50.wav");
        mTtsNameMap.put("音量已设置为5", "51.wav");
        mTtsNameMap.put("音量已设置为10", "52.wav");
        mTtsNameMap.put("音量已设置为15", "53.wav");
        mTtsNameMap.put("音量已设置为20", "54.wav");
        mTtsNameMap.put("音量已设置为25", "55.wav");
        mTtsNameMap.put("音量已设置为30", "56.wav");
        mTtsNameMap.put("音量已设置为35", "57.wav");
        mTtsNameMap.put("音量已设置为40", "58.wav");
        mTtsNameMap.put("音量已设置为45", "59.wav");
        mTtsNameMap.put("音量已设置为50", "60.wav");
        mTtsNameMap.put("音量已设置为55", "61.wav");
        mTtsNameMap.put("音量已设置为60", "62.wav");
        mTtsNameMap.put("音量已设置为65", "63.wav");
        mTtsNameMap.put("音量已设置为70", "64.wav");
        mTtsNameMap.put("音量已设置为75", "65.wav");
        mTtsNameMap.put("音量已设置为80", "66.wav");
        mTtsNameMap.put("音量已设置为85", "67.wav");
        mTtsNameMap.put("音量已设置为90", "68.wav");
        mTtsNameMap.put("音量已设置为95", "69.wav");
        mTtsNameMap.put("音量已设置为100", "70.wav");
        // These three keys use an ASCII comma after the greeting, so a reply built with any other
        // comma will not find them.
        mTtsNameMap.put("叮当在呢,已为您切换到粤语点歌", "71.wav");
        mTtsNameMap.put("冬菇在呢,已为您切换到粤语点歌", "72.wav");
        mTtsNameMap.put("小薇在呢,已为您切换到普通话点歌", "73.wav");
    }

}
