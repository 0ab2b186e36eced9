/*
 * Gives the column names and positions of the songs and singers tables, so queries and cursor
 * reads share one definition. songColIndex and songColName are parallel arrays: entry i of one
 * names the column whose position is entry i of the other. The singer pair works the same way over
 * all 17 columns. Each call builds a new array, so a caller can change it without affecting other
 * callers.
 */
package com.zalrolio.vod.db.col;

/**
 * 歌库表 songs / singers 的列名和列序号 (表结构见 FirstStartActivity.createDb)
 */
public class Col {

	/** 排行榜个数: 百度, QQ, 酷狗 (SongQuery.BAIDU/QQ/KUGOU) */
	private static final int RANK_SIZE = 3;

	public static int getRankSize() {
		// The count of rank lists, not of columns.
		return RANK_SIZE;
	}

	// songs 表的列
	public static String songBM() { return "SONGBM"; }
	public static String songName() { return "SONGNAME"; }
	public static String songZs() { return "ZS"; }
	public static String songSinger() { return "SINGER"; }
	public static String songType() { return "SONGTYPE"; }
	public static String songLang() { return "LANG"; }
	public static String songServiceName() { return "ServerName"; }
	public static String songPath() { return "PATH"; }
	public static String songFilename() { return "FILENAME"; }
	public static String songSpell() { return "SPELL"; }
	public static String songVol() { return "VOLUME"; }
	public static String songMusicTrack() { return "MUSICTRACK"; }
	public static String songNewsong() { return "NEWSONG"; }
	public static String songOrdertimes() { return "ORDERTIMES"; }
	public static String songCloud() { return "CLOUD"; }
	public static String songIsMove() { return "MOVIE"; }
	public static String songIsHd() { return "HD"; }
	/** songs 表没有单独的舞曲类型列, 存在 MEDIAINFO 列中 */
	public static String songDanceType() { return "MEDIAINFO"; }

	/**
	 * 歌曲字段在 songs 表中的列序号, 依次为: 编码, 歌名, 字数, 歌星, 类型, 语种, 服务器名, 路径, 文件名,
	 * 拼音, 音量, 音轨, 点播次数, 云端, 新歌, 舞曲类型, 电影, 高清
	 */
	public static int[] songColIndex() {
		// Positions skip columns that are not read. For example, entry 11 (music track) is column
		// 13 and entry 12 (order count) is column 21, so both song arrays must stay 18 long and in
		// the same order.
		return new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 21, 23, 16, 22, 26, 27 };
	}

	/** 与 songColIndex() 一一对应的列名 */
	public static String[] songColName() {
		return new String[] { songBM(), songName(), songZs(), songSinger(), songType(), songLang(),
				songServiceName(), songPath(), songFilename(), songSpell(), songVol(), songMusicTrack(),
				songOrdertimes(), songCloud(), songNewsong(), songDanceType(), songIsMove(), songIsHd() };
	}

	// singers 表的列
	public static String singerId() { return "ID"; }
	public static String singerName() { return "NAME"; }
	public static String singerType() { return "TYPE"; }
	public static String singerPic() { return "Picture"; }
	public static String singerNational() { return "Nationality"; }
	public static String singerVisible() { return "Visible"; }
	public static String singerCloud() { return "CLOUD"; }
	public static String singerPinYin() { return "PINYIN"; }
	public static String singerZs() { return "ZS"; }
	public static String singerOrderTimes() { return "Ordertimes"; }

	/** singers 表全部 17 列的序号 */
	public static int[] singerColIndex() {
		// Positions 0 to 16 in order, so the name at index i is column i of the singers table.
		int[] index = new int[17];
		for (int i = 0; i < index.length; i++) {
			index[i] = i;
		}
		return index;
	}

	/** 与 singerColIndex() 一一对应的列名 */
	public static String[] singerColName() {
		// Columns without their own getter appear only as literals in this list.
		return new String[] { singerId(), singerName(), "QITANAME", singerType(), singerPic(), singerNational(),
				"SongsCount", singerVisible(), singerCloud(), singerPinYin(), "QITAPINYIN", "Strokes",
				"QITAStrokes", singerZs(), "QTZS", singerOrderTimes(), "Reserved" };
	}
}
