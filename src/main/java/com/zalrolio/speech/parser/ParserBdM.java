/*
 * Turns the JSON reply of a remote language-understanding service into a Cmd. getBaiduCmd parses
 * the reply and ranks its candidates by confidence. It then picks one intent in a fixed priority
 * and cuts slot values out of that candidate's match_info text. getVolumeCmd and getSelectSongCmd
 * build the Cmd for volume and song-selection intents. Separately, prevRecognizer rewrites the
 * opening syllables of a raw transcript to common command words by comparing pinyin, and
 * getTipText returns a random usage hint. All members are static, and the tables are only read.
 */
package com.zalrolio.speech.parser;

import android.text.TextUtils;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.util.DigitalUtil;
import com.zalrolio.vod.util.Hanzi2PinYin4j;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserBdM {
    
    
    /**
     * Pairs a command code with two match strings, a literal phrase and a bracketed slot tag;
     * match_info matches the entry when it contains either one.
     */
    private static class CommandCmd{
        final String keyword1;
        final String keyword2;
        final int cmd;
        public CommandCmd(int cmd, String word1, String word2){
            keyword1 = word1;
            keyword2 = word2;
            this.cmd = cmd;
        }
    }
    
    /**
     * Scanned in array order and the first hit wins, so "取消静音" must stay ahead of "静音", which it
     * contains. Any new keyword that contains another keyword must likewise come before it.
     */
    private static CommandCmd[] mCmds = new CommandCmd[]{
            new CommandCmd(DispatchMsg.SKIP, "切歌", "[D:kw_skip]"),
            new CommandCmd(DispatchMsg.SET_VOLUME, "调节音量", "[D:kw_volume]"),
            new CommandCmd(DispatchMsg.VOL_UP, "音量加", "[D:kw_volup]"),
            new CommandCmd(DispatchMsg.VOL_DOWN, "音量减", "[D:kw_voldown]"),
            new CommandCmd(DispatchMsg.CANCEL_MUTE, "取消静音", "[D:kw_unmute]"),
            new CommandCmd(DispatchMsg.MUTE, "静音", "[D:kw_mute]"),
            new CommandCmd(DispatchMsg.REPLAY, "重唱", "[D:kw_replay]"),
            new CommandCmd(DispatchMsg.ORIGINAL, "原唱", "[D:kw_yc]"),
            new CommandCmd(DispatchMsg.ACCOMPANY, "伴唱", "[D:kw_bc]"),
            new CommandCmd(DispatchMsg.TONE_FEMALE, "女音调", "[D:kw_female_tone]"),
            new CommandCmd(DispatchMsg.TONE_MALE, "男音调", "[D:kw_male_tone]"),
            new CommandCmd(DispatchMsg.TONE_RESET, "恢复音调", "[D:kw_reset_tone]"),
            new CommandCmd(DispatchMsg.FORWARD, "快进", "[D:kw_forward]"),
            new CommandCmd(DispatchMsg.REWIND, "快退", "[D:kw_fallback]"),    
            new CommandCmd(DispatchMsg.PAUSE, "暂停", "[D:kw_pause]"),
            new CommandCmd(DispatchMsg.PLAYER, "播放", "[D:kw_play]"),
            new CommandCmd(DispatchMsg.SET_VOLUME_MAX, "最大声", "[D:kw_max_vol]"),
    };
    
        
    /**
     * Hint sentences; getTipText returns one at random.
     */
    private static String mAnwser[] = new String[]{
            "可以说\"切歌\",\"下一首\"哟",
            "可以说\"原唱\",\"伴唱\"哟",
            "可以说\"男音调\",\"女音调\",\"恢复音调\"哟",
            "可以说\"暂停\",\"播放\"哟",
            "可以说\"大声一点\",\"小声一点\"哟",
            "可以说\"音量加\",\"音量减\"哟",
            "可以说\"静音\",\"放音\"哟",
            "可以说\"重唱\",\"重播\"哟",
            "可以说\"唱刘德华的忘情水\"",
            "可以说\"我想唱刘德华的忘情水\"",
            "可以直接说歌名哟，\"忘情水\"",
            "可以直接说歌星名哟，\"刘德华\"",
      };
    
    /**
     * Every call in this class passes an empty string, so mSpeech carries no transcript.
     */
    private static Cmd getUnknowCmd(String str) {
        Cmd cmd = new Cmd(DispatchMsg.DONOT_UNDERSTANDER);
        cmd.mSpeech = str;
        cmd.mShowString = ParserM.getUnknowText(str);
        return cmd;
    }
    
    
    
    // 低于50分的候选只有在排第一或唯一时才被采用
    private static JSONObject getResultJsonObject(ArrayList<JSONObject> list, String target){
        // Walks the list in its ranked order and returns the first entry whose intent equals
        // target. Example: with [FAQ_SONG 70, FAQ_COMMAND 40], a search for FAQ_COMMAND skips the
        // 40 at index 1 and returns null. An entry without a confidence throws, which the catch
        // turns into null.
        try {
            for(int i=0; i<list.size(); i++){
                JSONObject json = list.get(i);
                double confidence = json.getDouble("confidence");
                if(target.equals(json.optString("intent"))){
                    if(confidence < 50.0){
                        if(list.size() == 1 || i==0){
                            return json;
                        }
                    }else{
                        return json;
                    }
                }            
            }  
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static Cmd getBaiduCmd(String result) {  
        
        ArrayList<JSONObject> resultJsonList = new ArrayList<JSONObject>();
        try {            
            JSONObject json = new JSONObject(result);
            int error_code = json.optInt("error_code");
            // A missing error_code reads as 0, so parsing continues.
            if(error_code != 0){
                return getUnknowCmd("");
            }
            // A missing result leaves resultObj null and the next line throws. The getJSONObject
            // and getJSONArray calls also throw on missing keys, and every such throw ends in the
            // catch below as the unknown command.
            JSONObject resultObj = json.optJSONObject("result");
            json = resultObj.getJSONObject("response");
            JSONArray action_list = json.getJSONArray("action_list");
            if(action_list == null || action_list.length() == 0){
                return getUnknowCmd("");
            }
            
            JSONObject action_list0 = (JSONObject)action_list.get(0);
            String type = action_list0.optString("type");
            // A first action of type guide is treated as "not understood".
            if("guide".equals(type)){
                return getUnknowCmd("");
            }
            
            json = json.getJSONObject("qu_res");
            if(json == null){
                return getUnknowCmd("");
            }
        
            JSONArray candidates = json.getJSONArray("candidates");
            
            if(candidates == null || candidates.length() == 0){
                return getUnknowCmd("");
            }
            
            int max_index=-1; //目前最大的index
            double max_confidence=0.0;  //目前最大的分数
           
            // Each outer pass rescans all candidates and appends the highest-confidence one not
            // yet taken, so resultJsonList ends in descending confidence order. Example:
            // confidences 30, 80, 55 give 80, then 55, then 30. On a tie the lower index is kept,
            // because only a strictly greater score replaces the best so far. A candidate scoring
            // 0 or less is never taken. The contains check finds taken entries because
            // candidates.get returns the same stored object on each pass.
            for(int j=0; j<candidates.length(); j++){
                max_confidence = 0.0; //初始化最大的分数
                max_index = -1;    //初始化最大的分数对应的index
                for(int i=0; i<candidates.length(); i++){
                    JSONObject candidatesJSON = (JSONObject)candidates.get(i);
                    double confidence = candidatesJSON.getDouble("confidence");
                    if(max_confidence < confidence ){  //如果这个分数当前最大，且resultJsonList中还没有
                        if(!resultJsonList.contains(candidatesJSON)){
                            max_confidence = confidence;
                            max_index = i;
                        }
                    }
                }
                if(max_index>=0){
                    resultJsonList.add((JSONObject)candidates.get(max_index));
                }   
            }
            
            SpeechCfg.logd("resultJsonList.size="+resultJsonList.size());
            
            
            // Only logs the raw confidences; it does not affect the result.
            for(int i=0; i<candidates.length(); i++){
                JSONObject candidatesJSON = (JSONObject)candidates.get(i);
                double confidence = candidatesJSON.getDouble("confidence");
                SpeechCfg.logd("confidence="+confidence);
            }  
        } catch (Exception e) {
            e.printStackTrace();
            return getUnknowCmd("");
        }
        
        try {            
            JSONObject json = null;
            
            String FAQ_COMMAND = "FAQ_COMMAND";
            
            // Intents are tried in fixed priority: FAQ_COMMAND, FAQ_SELECT, FAQ_SINGER_SONG,
            // FAQ_SINGER, FAQ_SONG. Once one is found, its branch alone decides. If that branch
            // extracts nothing, later intents are not tried and the unknown command is returned.
            if((json=getResultJsonObject(resultJsonList, FAQ_COMMAND)) != null){
                SpeechCfg.logd(json.toString());
                String match_info = json.optString("match_info");
                if(match_info != null){
                    for(CommandCmd cmds:mCmds){
                        if(match_info.contains(cmds.keyword1) || match_info.contains(cmds.keyword2)){
                            // Setting the volume needs the number slot, so it goes through
                            // getVolumeCmd instead of a bare Cmd.
                            if(cmds.cmd == DispatchMsg.SET_VOLUME){
                                return getVolumeCmd(json);
                            }
                            return new Cmd(cmds.cmd);
                        }
                    }
                }
            }  else if((json=getResultJsonObject(resultJsonList, "FAQ_SELECT")) != null){
                SpeechCfg.logd(json.toString());
                // The whole candidate JSON text is passed, so the ordinal search sees every field,
                // not only match_info.
                return getSelectSongCmd(json.toString());
            }else if((json=getResultJsonObject(resultJsonList, "FAQ_SINGER_SONG")) != null){
                SpeechCfg.logd(json.toString());
                String match_info = json.optString("match_info");
                if(match_info != null){
                    // The singer is the text between the two markers, so the singer marker must
                    // come first. If the song marker comes before it, substring throws and the
                    // outer catch yields the unknown command. A marker at position 0 fails the > 0
                    // test. Example: ...|kw_singer:刘德华|kw_song:忘情水" gives singer 刘德华 and song 忘情水.
                    int singerIndex = match_info.indexOf("|kw_singer:");
                    int songIndex = match_info.indexOf("|kw_song:");
                    
                    String singer = null;
                    String song = null;
                    logd("singerIndex="+singerIndex+" songIndex="+songIndex);
                    if(singerIndex > 0 && songIndex > 0){
                        singer = match_info.substring(singerIndex+"|kw_singer:".length(), songIndex);
                        // The song ends at the first double quote; if there is none, song stays
                        // null and the Cmd carries only the singer.
                        for(int i=songIndex+"|kw_song:".length(); i<match_info.length(); i++){
                            if(match_info.charAt(i) == '"'){
                                song = match_info.substring(songIndex+"|kw_song:".length(),  i);
                                break;
                            }
                        }
                        logd("singer="+singer);
                        logd("song="+song);
                        return new Cmd(DispatchMsg.QUERY_SONG, singer, song);
                    }
                }   
            }else if((json=getResultJsonObject(resultJsonList, "FAQ_SINGER")) != null){
                SpeechCfg.logd(json.toString());
                String match_info = json.optString("match_info");
                if(match_info != null){
                   // Here the marker is searched without the leading bar, and the name stops at a
                   // double quote or a space. With neither after it, singer stays null.
                   int singerIndex = match_info.indexOf("kw_singer:");
                   if(singerIndex>0){
                       String singer = null;
                       for(int i=singerIndex+"kw_singer:".length(); i<match_info.length(); i++){
                           if(match_info.charAt(i) == '"' || match_info.charAt(i) == ' '){
                               singer = match_info.substring(singerIndex+"kw_singer:".length(),  i);
                               break;
                           }
                       }
                       return new Cmd(DispatchMsg.QUERY_SONG, singer, null);
                   }
                }   
            }else if((json=getResultJsonObject(resultJsonList, "FAQ_SONG")) != null){
                SpeechCfg.logd(json.toString());
                String match_info = json.optString("match_info");
                if(match_info != null){
                    // Same scan as the singer branch, producing a QUERY_SONG with only the song
                    // set.
                    int songIndex = match_info.indexOf("kw_song:");
                    if(songIndex>0){
                        String song = null;
                        for(int i=songIndex+"kw_song:".length(); i<match_info.length(); i++){
                            if(match_info.charAt(i) == '"' || match_info.charAt(i) == ' '){
                                song = match_info.substring(songIndex+"kw_song:".length(),  i);
                                break;
                            }
                        }
                        return new Cmd(DispatchMsg.QUERY_SONG, null, song);
                    }
                }   
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no ranked intent matched, a branch found no marker, or extraction threw.
        return getUnknowCmd("");
    }
    
    private static Cmd getVolumeCmd(JSONObject json){
        String result = json.optString("match_info");
        if(result != null){
            // "|kw_num:" is 8 characters long, so a marker at index 10 gives volumeStr the
            // characters from index 18 up to at most index 21. Only the leading run of characters
            // accepted by DigitalUtil.isNumberAndChinese is kept. That run is converted as plain
            // digits or as Chinese numerals; otherwise vol stays -1.
            int volumeIndex = result.indexOf("|kw_num:");
            logd("volumeIndex="+volumeIndex);
            if(volumeIndex>0){
                // If fewer than 3 characters follow the marker, only those that remain are taken.
                String volumeStr = result.substring(volumeIndex+"|kw_num:".length(),  Math.min(volumeIndex+"|kw_num:".length()+3, result.length()));
                int len = 0;
                for(int i=0; i<volumeStr.length(); i++){
                    if(DigitalUtil.isNumberAndChinese(volumeStr.charAt(i))){
                        len++;
                    }else{
                        break;
                    }
                }
                
                logd("volumeStr="+volumeStr);
                if(len>0){
                    volumeStr = volumeStr.substring(0,  len);
                    int vol = -1;
                    if(DigitalUtil.isAllNumber(volumeStr)){
                        vol = Integer.parseInt(volumeStr);
                    }else if(DigitalUtil.isAllChineseNumber(volumeStr)){
                        vol = DigitalUtil.chinese2Digital(volumeStr);
                    }
                    logd("volumeStr="+volumeStr+" vol="+vol);
                    return new Cmd(DispatchMsg.SET_VOLUME, vol);
                }else{
                    return new Cmd(DispatchMsg.SET_VOLUME, -1);
                }
                
            }else{
                return new Cmd(DispatchMsg.SET_VOLUME, -1);
            }
        }else{
            return new Cmd(DispatchMsg.SET_VOLUME, -1);
        }
    }
    
    /**
     * Maps the first quoted ordinal from 第一 to 第四 to a zero-based index string in both mShowString
     * and mSpeech. The checks run in that order, so text holding several ordinals yields the
     * earliest one in the list. Empty input, or input with no ordinal, falls back to "0".
     */
    public static Cmd getSelectSongCmd(String s){
        Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
        if (!TextUtils.isEmpty(s)) {
            if(s.contains("\"第一\"")){
                cmd.mShowString = "0";
                cmd.mSpeech = "0";
                return cmd;
            }else if(s.contains("\"第二\"")){
                cmd.mShowString = "1";
                cmd.mSpeech = "1";
                return cmd;
            }else if(s.contains("\"第三\"")){
                cmd.mShowString = "2";
                cmd.mSpeech = "2";
                return cmd;
            }else if(s.contains("\"第四\"")){
                cmd.mShowString = "3";
                cmd.mSpeech = "3";
                return cmd;
            }
            
        }
        cmd.mShowString = "0";
        cmd.mSpeech = "0";
        return cmd;
    }
    
    
    public static String prevRecognizer(String s, boolean isAutoList){
    	// With isAutoList, the first four characters are dropped only when more than four exist,
    	// so a string of four or fewer is kept whole. s must be non-null and non-empty here,
    	// because charAt(0) below throws otherwise and nothing in this method catches it.
    	if(isAutoList && s.length()>4){
    		s = s.substring(4);
    	}
    	
        //将容易误识别的开头矫正为 唱、原唱、伴唱、切歌、静音、放音
        String PrevSearch = "伴唱";
        String PrevSearch1 = "原唱";
        // Rewrites by sound. A first character whose pinyin is cang, cuang, chang or chuang
        // becomes 唱. Otherwise the first two pinyin are matched as a pair and replaced by 原唱, 伴唱,
        // 切歌, 静音 or 放音. Only the first matching rule applies, and the rest of s is kept. Example:
        // a transcript whose first two characters read yuan and chang becomes 原唱 plus the
        // remainder.
        String firstPinyin = Hanzi2PinYin4j.getPinyin(s.charAt(0));
        if(firstPinyin.equalsIgnoreCase("cang")||firstPinyin.equalsIgnoreCase("cuang")||firstPinyin.equalsIgnoreCase("chang")||firstPinyin.equalsIgnoreCase("chuang")){
        	s= "唱"+s.substring(1);
        } else if(s.length()>=2){
        	String secondPinyin = Hanzi2PinYin4j.getPinyin(s.charAt(1));
        	if((firstPinyin.equalsIgnoreCase("yan")|| firstPinyin.equalsIgnoreCase("yuan"))
        		&& (secondPinyin.equalsIgnoreCase("cang")||secondPinyin.equalsIgnoreCase("cuang")||secondPinyin.equalsIgnoreCase("chang")||secondPinyin.equalsIgnoreCase("chuang"))){
        		s = PrevSearch1+s.substring(2);
        	} else if((firstPinyin.equalsIgnoreCase("ban")||firstPinyin.equalsIgnoreCase("pan")) 
        			&& (secondPinyin.equalsIgnoreCase("cang")||secondPinyin.equalsIgnoreCase("cuang")||secondPinyin.equalsIgnoreCase("chang")||secondPinyin.equalsIgnoreCase("chuang"))){
        		s = PrevSearch+s.substring(2);
        	} 
        	else if((firstPinyin.equalsIgnoreCase("qi")||firstPinyin.equalsIgnoreCase("que")||firstPinyin.equalsIgnoreCase("qie"))
        			&& secondPinyin.equalsIgnoreCase("ge")){
        		s = "切歌"+s.substring(2);
        	} else if((firstPinyin.equalsIgnoreCase("jing"))
        			&& (secondPinyin.equalsIgnoreCase("yin")||secondPinyin.equalsIgnoreCase("ying"))){
        		s = "静音"+s.substring(2);
        	}  else if((firstPinyin.equalsIgnoreCase("fang"))
        			&& (secondPinyin.equalsIgnoreCase("yin")||secondPinyin.equalsIgnoreCase("ying"))){
        		s = "放音"+s.substring(2);
        	} 
        }
        return s;
    }

    
    public static String getTipText(){
        // nextInt(mAnwser.length) yields an index from 0 to length-1, so any hint can be returned.
        Random ra =new Random();
        return mAnwser[ra.nextInt(mAnwser.length)];
    }
    
    
    private static void logd(String s){
        // Tags log lines with ParserM's class name, not this class's.
        SpeechCfg.logd(ParserM.class.getSimpleName()+"--->"+s);
    }
}
