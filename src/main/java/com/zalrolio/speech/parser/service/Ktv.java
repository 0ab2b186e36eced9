/*
 * Turns recognized speech text into karaoke player commands through an ordered chain of keyword
 * and pinyin tests, and reads volume levels written in Arabic digits or Chinese numerals. Parser
 * gives User.getIns().getCmd the first chance. After that it returns the first built-in test that
 * matches, running from skip through volume, mute, replay, vocal track, seek, pause and play to
 * volume set. getVolume feeds both volume tests, using isNumber, isChineseNumber and
 * chineseNumber2Int to read the number.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.parser.Cmd;
import com.zalrolio.speech.parser.ParserM;
import com.zalrolio.vod.util.Hanzi2PinYin4j;
import com.zalrolio.vod.util.LogUtil;

import org.json.JSONObject;

/**
 * 本地解析的语义和点歌指令
 * 
 *
 */
public class Ktv {

	/**
	 * Always returns a Cmd. The tests run in order and return on the first hit, so a phrase that
	 * fits two tests takes the earlier one, and text that matches nothing gives
	 * DONOT_UNDERSTANDER.
	 */
	public static Cmd Parser(JSONObject json) {
		Cmd cmd;
		
		String srctext;
		String text;
		String[] pinyin=null;//拼音
		srctext=json.optString("text");
		SpeechCfg.logd("text="+srctext);
		if(null!=srctext)
		{
			//过滤。和.
			text=srctext.replace("。","").replace(".","");
			// A command known to User overrides every built-in keyword below.
			cmd = User.getIns().getCmd(text);
			if(null!=cmd)
			{
				SpeechCfg.logd("User cmd="+cmd.toString());
				return cmd;
			}
			//两个汉字时取拼音，用于模糊匹配
			if(text.length()==2 && Hanzi2PinYin4j.isAllHanZhi(text))	//只解析全是汉字的且为2位的字符串
			{
				// Upper-case pinyin of both characters, e.g. 切歌 gives "QIE","GE", so misheard
				// homophones still match. pinyin stays null for any other text, which turns off
				// every pinyin check below.
				pinyin=new String[]{Hanzi2PinYin4j.getPinyin(text.charAt(0)),Hanzi2PinYin4j.getPinyin(text.charAt(1))};
				LogUtil.d("Ktv-->pinyin[0]="+pinyin[0]+" pinyin[1]="+pinyin[1]);
			}
			//切歌指令关键字精确识别
			if(User.startsWith(text, "下一首")
					|| User.startsWith(text, "下一曲")
					|| (pinyin!=null && pinyin[1].equals("GE") && (pinyin[0].equals("QUE") || pinyin[0].equals("QIE") || pinyin[0].equals("QI") ) )
			  )
			{
				// pinyin is set only for two-character text, which cannot start with a
				// three-character keyword. So it is non-null here only on a pinyin match, and a
				// fixed label is shown instead of the misheard text.
				cmd=new Cmd(DispatchMsg.SKIP);
				if(pinyin!=null)
					cmd.mShowString="切歌";
				else
					cmd.mShowString=text;
				return cmd;
			}
			//调节音量
			if(isVolUp(text) && getVolume(text) < 0)
			{
				//音量加大
				cmd=new Cmd(DispatchMsg.VOL_UP);
				cmd.mShowString=text;
				return cmd;
			}
			else if(isVolDown(text) && (getVolume(text) < 0 || !text.contains("到")))
			{
				//音量减小
				cmd=new Cmd(DispatchMsg.VOL_DOWN);
				cmd.mShowString=text;
				return cmd;
			}
			//静音，最小声，最小音量
			if(User.startsWith(text, "静音") 
					|| User.startsWith(text, "最小声") || User.startsWith(text, "最小音量") || User.startsWith(text, "音量最小") 
					|| User.startsWith(text, "声音调到最小")|| User.startsWith(text, "音量调到最小") 
			)
			{
				cmd=new Cmd(DispatchMsg.MUTE);
				cmd.mShowString=text;
				return cmd;
			}
			//取消静音，放音
			if(User.startsWith(text, "取消静音")|User.startsWith(text, "放音"))
			{
				cmd=new Cmd(DispatchMsg.CANCEL_MUTE);
				cmd.mShowString=text;
				return cmd;
			}
			//解析重唱，重播
			if(User.startsWith(text, "重唱") || User.startsWith(text, "重播") )
			{
				cmd=new Cmd(DispatchMsg.REPLAY);
				cmd.mShowString=text;
				return cmd;
			}
			
			//原唱
			if (pinyin != null && (pinyin[1].equals("CHANG") || pinyin[1].equals("CHUANG") || pinyin[1].equals("CANG") || pinyin[1].equals("CUANG"))
					&& (pinyin[0].startsWith("Y") || pinyin[0].startsWith("R"))) {
				cmd = new Cmd(DispatchMsg.ORIGINAL);

				cmd.mShowString = text;
				return cmd;
			}
			
			// 伴唱、翻唱
			if (pinyin != null
					&& (pinyin[1].equals("CHANG") || pinyin[1].equals("CHUANG") || pinyin[1].equals("CANG") || pinyin[1]
							.equals("CUANG"))
					&& (pinyin[0].startsWith("FAN") || pinyin[0].startsWith("B") || pinyin[0].startsWith("P"))) {

				cmd = new Cmd(DispatchMsg.ACCOMPANY);
				cmd.mShowString = text;
				return cmd;
			}
			
			if (User.startsWith(text, "快进") || User.startsWith(text, "前进")) {
				cmd = new Cmd(DispatchMsg.FORWARD);

				cmd.mShowString = text;
				return cmd;
			} 
			if (User.startsWith(text, "快退") || User.startsWith(text, "后退")) {
				cmd = new Cmd(DispatchMsg.REWIND);

				cmd.mShowString = text;
				return cmd;
			}
			//其他音乐播放器类指令
			if(User.startsWith(text, "暂停") || User.startsWith(text, "不想唱歌") || User.startsWith(text, "安静"))
			{
				cmd=new Cmd(DispatchMsg.PAUSE);
				cmd.mShowString=text;
				return cmd;
			}
			// Any text beginning with 播放 becomes PLAYER here, so such text never reaches the
			// song-selection step at the end.
			if(User.startsWith(text, "播放"))
			{
				cmd=new Cmd(DispatchMsg.PLAYER);
				cmd.mShowString=text;
				return cmd;
			}
			//获取音量调整
			if(User.startsWith(text, "最大音量") 
					|| User.startsWith(text, "音量最大") 
					|| User.startsWith(text, "声音调到最大") 
					|| User.startsWith(text, "音量调到最大")
					|| User.startsWith(text, "最大声"))
			{
				cmd=new Cmd(DispatchMsg.SET_VOLUME_MAX);
				cmd.mShowString="已调到最大声";
				return cmd;
			}
			else if(getVolume(text) >= 0)
			{
				int Vol=getVolume(text);
				
				if(Vol > 100)Vol=100;
				cmd=new Cmd(DispatchMsg.SET_VOLUME, Vol);
				cmd.mShowString="调音到"+Vol;
				return cmd;
			}
			//如果是点歌文本则交给DispatchMsg处理
			DispatchMsg.isSelectSong(text);
		}
		// Reached when no test matched, after DispatchMsg.isSelectSong has seen the text, or when
		// srctext was null. mSpeech keeps the unfiltered text with its full stops.
		cmd = new Cmd(DispatchMsg.DONOT_UNDERSTANDER);
		cmd.mShowString = ParserM.getUnknowText(srctext);
		cmd.mSpeech = srctext;
		return cmd;
	}
	
	/**
	 * 调高音量识别
	 * @param result
	 * @return
	 */
	private static boolean isVolUp(String result) 
	{
		//第一步，精确匹配
		String[] textPre={"大声", "增大音量", "音量加", "音量增大", "声音大", "声大", "音量大"};
		for(String str : textPre)
		{
			if(User.startsWith(result, str))
				return true;
		}
		//第二步：拼音全字符集模糊
		if(result.length() >=2 && Hanzi2PinYin4j.isAllHanZhi(result))
		{
			// Only the first two characters are converted, so a longer all-Hanzi phrase that opens
			// with DA and SHENG/SHEN, in either order, still counts.
			String[] pinyin={Hanzi2PinYin4j.getPinyin(result.charAt(0)),Hanzi2PinYin4j.getPinyin(result.charAt(1))};
			//SHEN/SHENG DA --> DA SHENG/SHEN
			//SHENG DA -- > SHEN DA
			if( (pinyin[0].equals("SHENG") || pinyin[0].equals("SHEN")) && pinyin[1].equals("DA")
				|| pinyin[0].equals("DA") && (pinyin[1].equals("SHENG") || pinyin[1].equals("SHEN"))
			)
				return true;
		}
		
		return false;
	}
	
	/**
	 * 调低音量识别
	 * @param result
	 * @return
	 */
	private static boolean isVolDown(String result) 
	{
		//第一步，精确匹配
		//小声,细声
		String[] textPre={"小声", "减小音量", "音量减", "声音小", "细声", "减少音量"};
		for(String str : textPre)
		{
			if(User.startsWith(result, str))
				return true;
		}
		//第二步：拼音全字符集模糊
				if(result.length() >=2 && Hanzi2PinYin4j.isAllHanZhi(result))
				{
					String[] pinyin={Hanzi2PinYin4j.getPinyin(result.charAt(0)),Hanzi2PinYin4j.getPinyin(result.charAt(1))};
					//SHEN/SHENG XI --> XI SHENG/SHEN
					//SHENG XI -- > SHEN XI
					if( (pinyin[0].equals("SHENG") || pinyin[0].equals("SHEN")) && pinyin[1].equals("XI")
						|| pinyin[0].equals("XI") && (pinyin[1].equals("SHENG") || pinyin[1].equals("SHEN"))
					)
						return true;
				}
		
		return false;
	}
	
	
	/**
	 * Returns the number after the first prefix in the list that text starts with. Returns -1 when
	 * no prefix matches, no number follows it, or parsing throws.
	 */
	public static int getVolume(String text)
	{
		int tVol =-1;
		// Only the first match is used, so longer prefixes precede shorter ones that share their
		// start, like 音量减少到 before 音量减少, with bare 音量 last.
		String[] textPre={"音量设置为", "调节音量到",
				"调节音量为", "设置音量到",
				"音量调节到","音量调节为",
				"设置音量为", "音量增加到",
				"声音增加到", "音量减少到",
				"声音减少到", "音量调为",
				"调音量到","调音量为",
				"音量调到","声音调到",
				"声音调为", "音量加到",
				"声音加到","音量减少",
				"声音减少","音量减到",
				"声音减到","音量调到", "调音量", "音量"};
		try
		{
			for(String str:textPre)
			{
				if(text.startsWith(str))
				{
					//截取前缀之后的部分，取开头连续的数字
					text=text.substring(str.length());
					SpeechCfg.logd("text="+text);
					String ret="";
					// Collects the run of ASCII digits right after the prefix, e.g. 音量调到50% leaves
					// 50% and gives 50.
					for(int i=0;i<text.length();i++)
					{
						if(isNumber(text.charAt(i)))
						{
							ret+=text.charAt(i);
						}
						else
							i=text.length();//忽略之后字符，退出
					}
					SpeechCfg.logd("ret="+ret);
					if(ret.length()>0)
					{
						// A digit run too long for int makes parseInt throw, and the catch below
						// leaves tVol at -1.
						tVol=Integer.parseInt(ret);
						return tVol;
					}
					//没解析到数字内容，检查中文数字 
					for(int i=0;i<text.length();i++)
					{
						if(isChineseNumber(text.charAt(i)))
						{
							ret+=text.charAt(i);
						}
						else
							i=text.length();//忽略之后字符，退出		
					}
					SpeechCfg.logd("ret="+ret);
					if(ret.length()>0)
					{
						tVol=chineseNumber2Int(ret);
					}
					//只处理第一个匹配的前缀
					return tVol;
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tVol;
	}
	
	public static boolean isNumber(char c)
	{
		return c>='0'&&c<='9';
	}
	
	/**
	 * Accepts 零 to 九 plus 十 and 百 only, so in getVolume a 千, 万 or 亿 ends the numeral run.
	 */
	public static boolean isChineseNumber(char c)
	{
		String num="零一二三四五六七八九十百";
		return num.contains(c+"");
	}
	
	// 中文數字轉換爲阿拉伯數字
		public static int chineseNumber2Int(String chineseNumber) {
			// Digits set temp, a unit multiplies it, and the next digit first adds the finished
			// group to result. In 三十五, 三 sets 3, 十 makes 30, 五 adds 30 and sets 5, and the last
			// character adds 5 for 35. temp starts at 1, so 十五 is 15.
			int result = 0;
			int temp = 1;// 存放一個單位的數字如：十萬
			int count = 0;// 判斷是否有chArr
			char[] cnArr = new char[] { '零', '一', '二', '三', '四', '五', '六', '七', '八',
					'九' };
			char[] chArr = new char[] { '十', '百', '千', '万', '亿' };
		
			for (int i = 0; i < chineseNumber.length(); i++) 
			{
				boolean isUnit = true;// 判斷是否是chArr
				char c = chineseNumber.charAt(i);
				for (int j = 0; j < cnArr.length; j++) 
				{// 非單位，即數字
					if (c == cnArr[j]) 
					{
						if (0!= count) 
						{// 添加下一個單位之前，先把上一個單位值添加到結果中
							result += temp;
							count = 0;
						}
						// 下標就是對應的值
						temp = j;
						isUnit = false;
						break;
					}
				}
				if (isUnit) 
				{// 單位{'十','百','千','万','亿'}
					for (int j = 0; j < chArr.length; j++) 
					{
						if (c == chArr[j]) 
						{
							switch (j) 
							{
							case 0:
								temp *= 10;
								break;
							case 1:
								temp *= 100;
								break;
							case 2:
								temp *= 1000;
								break;
							case 3:
								temp *= 10000;
								break;
							case 4:
								temp *= 100000000;
								break;
							default:
								break;
							}
							count++;
						}
					}
				}
				if (i == chineseNumber.length() - 1) 
				{// 遍歷到最後一個字符
					result += temp;
				}
			}
			return result;
		}
	
	/**
     * @param s               第一个字符串
     * @param t               第二个字符串
     * @return                两个字符串之间的编辑距离
     */
    public static int getEditDistance(String s, String t)
    {
        int n = s.length();
        int m = t.length();
 
        if (n == 0)
            return m;
        if (m == 0)
            return n;
 
        // dist[i][j] is the distance between the first i characters of s and the first j of t,
        // e.g. 切歌 against 切哥 ends with dist[2][2] = 1.
        int[][] dist = new int[n + 1][m + 1];
        for (int i = 0; i <= n; i++)
            dist[i][0] = i;
        for (int j = 0; j <= m; j++)
            dist[0][j] = j;
 
        for (int i = 1; i <= n; i++)
        {
            char s_i = s.charAt(i-1);
            for (int j = 1; j <= m; j++)
            {
                char t_j = t.charAt(j-1);
                int cost = (s_i == t_j) ? 0 : 1;
                dist[i][j] = Minimum(dist[i-1][j]+1, dist[i][j-1]+1, dist[i-1][j-1]+cost);    //删除、插入、替换三种操作取最小
            }
        }
        return dist[n][m]; //返回两个字符串之间的编辑距离
    }
 
    /**
     * @param a        第一各整数
     * @param b        第二个整数
     * @param c        第三个整数
     * @return         三个整数中最小的值
     */
    private static int Minimum(int a, int b, int c)
    {
        return Math.min(a,Math.min(b, c));
    }
	
}
