/*
 * Converts between song classification keys, localized labels, and the code strings used to query
 * songs. Some methods map fixed internal keys with type_, hot_, dance_ or sort_ prefixes to codes,
 * display text or drawable ids. Others match a label against localized resources to get a language
 * or song-type code, or turn such a code back into a label. getLang and getSpell read a clicked
 * view's text. Every method is static and keeps no state. Most call equals on their argument, so
 * null throws NullPointerException; the sort_ methods compare the other way round and treat null
 * as an unknown key.
 */
package com.zalrolio.vod.util.ktv;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sc.tv.vod.R;

public class QuerySongUtil {

	/**
	 * 语言
	 */
	private static final String LAN_CN = "国语";//普通话
	/**
	 * Together with LAN_CN above, these are the names getLangText returns for codes "1" to "17".
	 * They are fixed strings in each language's own script rather than resources, so they do not
	 * change with the device locale.
	 */
	private static final String LAN_HK = "粤语";//粤语
	private static final String LAN_TW = "闽语";//闽语
	private static final String LAN_EN = "English";//英语
	private static final String LAN_CN_HUAYU = "华语";//华语
	private static final String LAN_KR = "한국";//韩国
	private static final String LAN_JP = "日本語";//日本
	/**
	 * getLangText returns this for the empty code and any code outside "1" to "17".
	 */
	private static final String LAN_OTHER = "其他";//其他
	private static final String LAN_VI_VN = "Việt Nam";//Vietnam
	private static final String LAN_KM_KH = "កម្ពុជា";//Cambodia
	private static final String LAN_HI_IN = "भारत";//India
	private static final String LAN_TH_TH = "ไทย";//Thailand
	private static final String LAN_TL_PH = "Pilipinas";//Philippines
	private static final String LAN_MS_MY = "Malaysia";//Malaysia
	private static final String LAN_MY_MM = "မြန်မာ";//Myanmar 
	private static final String LAN_IN_ID = "Indonesia";//Indonesia
	private static final String LAN_LO_LA = "ລາວ";//Laos
	private static final String LAN_RU_RU = "русский";//Russian
	private static final String LAN_FR_FR = "français";//Français

	/**
	 * 获取歌曲class里面对应的类型
	 */
	public static String getSongTypeTheme(String type) {
		// Maps a type_ key to a song-type code. Shared categories use the same codes as
		// getSongTypeText; for example, type_drama gives "39", which getSongTypeText turns into
		// the drama label. type_chaoju ("52") and type_4k ("69") have no branch there, so they
		// display as lan_qt. Unknown keys give the empty string rather than "99".
		if (type.equals("type_fashion")) {
			return "1";
		} else if (type.equals("type_compound")) {
			return "2";
		} else if (type.equals("type_happy")) {
			return "6";
		} else if (type.equals("type_folk")) {
			return "7";
		} else if (type.equals("type_revolution")) {
			return "3";
		} else if (type.equals("type_children")) {
			return "4";
		} else if (type.equals("type_drama")) {
			return "39";
		} else if (type.equals("type_reminiscence")) {
			return "5";
		} else if (type.equals("type_netsong")) {
			return "9";
		} else if (type.equals("type_chaoju")) {
			return "52";
		} else if (type.equals("type_4k")) {
			return "69";
		} else if (type.equals("type_birthday")) {
			return "68";
		} else if (type.equals("type_moviesong")) {
			return "60";
		} else if (type.equals("type_PraiseTheMotherland")) {
			return "61";
		} else if (type.equals("type_ManInn")) {
			return "63";
		} else if (type.equals("type_AWomanHeart")) {
			return "64";
		} else if (type.equals("type_grasslandSongs")) {
			return "8";
		} else if (type.equals("type_campusSong")) {
			return "65";
		} else if (type.equals("type_musicAppreciation")) {
			return "66";
		} else if (type.equals("type_4k")) {
			return "69";
		} else if (type.equals("type_dance")) {
			return "71";
		} else
			return "";
	}

	/**
	 * 获取歌曲class里面对应分类下的类型
	 */
	public static String getSongTypeThemeHot(String type) {
		// Maps a hot_ key to a code from "10" to "17"; unknown keys give the empty string. Several
		// codes match getSortType's sort_variety codes. For example, hot_TheMaskedSinger and
		// sort_variety9 both give "17", and hot_IamaSinger and sort_variety3 both give "10".
		if (type.equals("hot_ChinaNewSing")) {// 中国新歌声
			return "11";
		} else if (type.equals("hot_IamaSinger")) {// 我是歌手
			return "10";
		} else if (type.equals("hot_GoodChineseSongs")) {// 中国好歌曲
			return "12";
		} else if (type.equals("hot_AsongIcrazy")) {// 为歌疯狂
			return "13";
		} else if (type.equals("hot_dreamPartner")) {// 梦想伙伴
			return "14";
		} else if (type.equals("hot_duets")) {// 谁来和我合唱
			return "15";
		} else if (type.equals("hot_TheUltimateEntertainer")) {
			return "16";
		} else if (type.equals("hot_TheMaskedSinger")) { // 蒙面歌王
			return "17";
		} else
			return "";
	}

	// 舞曲
	public static int getSongTypeThemeDance(String type) {
		// Returns an int subtype rather than a string, from 0 to 8, not in branch order
		// (dance_disco is 2, dance_tango is 5). Both dance_all and any unknown key give 0, so a
		// caller cannot tell them apart by the result.
		if (type.equals("dance_all")) {
			return 0;
		} else if (type.equals("dance_SongSpun")) {
			return 1;
		} else if (type.equals("dance_tango")) {// 探戈
			return 5;
		} else if (type.equals("dance_waltz")) {// 华尔兹
			return 6;
		} else if (type.equals("dance_jitterbug")) {// 吉特巴
			return 7;
		} else if (type.equals("dance_disco")) {// 迪斯科
			return 2;
		} else if (type.equals("dance_ChaCha")) {// 恰恰
			return 3;
		} else if (type.equals("dance_prussia")) {
			return 4;
		} else if (type.equals("dance_SlowClub")) {
			return 8;
		} else
			return 0;
	}
	
	/**
	 * 查找歌曲的歌词语言编码
	 */
	public static String getLang(View v) {
		// The song_lan0 view gives the empty code, the same one getCNlanguage gives for the lan_qb
		// label. Any other view must be a TextView, or the cast throws ClassCastException.
		if( v.getId() == R.id.song_lan0 ){
			return "";
		}
		else {
			TextView txt = ((TextView)v);
			String str = txt.getText().toString();
			
			// The language code comes from the KtvProfileConstant singleton keyed by the visible
			// label, so the result follows the text on screen, not the view id.
			return KtvProfileConstant.getInstance().getSongLanguage(str);
		}
	}
	
	/**
	 * 返回国语语言的ID
	 * @param str	歌曲语言名称
	 */
	public static String getCNlanguage( Resources rs, String str )
	{
		String lan;
		
		// Compares the label with each language resource in order and returns the first match's
		// code. lan_qb gives "", lan_gy gives "1", and so on up to lan_yny, which gives "7". An
		// unmatched label gives "99".
		if( str.equals( rs.getString(R.string.lan_qb)) ){
			lan = "";
		}
		else if( str.equals( rs.getString(R.string.lan_gy)) ){
			lan = "1";
		}
		else if( str.equals( rs.getString(R.string.lan_yy)) ){
			lan = "2";
		}
		else if( str.equals( rs.getString(R.string.lan_my)) ){
			lan = "3";
		}
		else if( str.equals( rs.getString(R.string.lan_en)) ){
			lan = "4";
		}
		else if( str.equals( rs.getString(R.string.lan_ry)) ){
			lan = "5";
		}
		else if( str.equals( rs.getString(R.string.lan_hy)) ){
			lan = "6";
		}
		else if( str.equals( rs.getString(R.string.lan_yny)) ){
			lan = "7";
		}
		else{
			// getLanguageText has no branch for "99", so this code displays as lan_qt.
			lan = "99";
		}
		
		return lan;
	}
	

	/**
	 * 返回国语的字符串
	 * @param lan		语种ID
	 */
	public static String getLanguageText( Resources rs, String lan )
	{
		String str;
		
		// Reverses getCNlanguage for "" and "1" to "7".
		if( lan.equals("")){
			str = rs.getString(R.string.lan_qb);
		}
		else if( lan.equals("1")){
			str = rs.getString(R.string.lan_gy);
		}
		else if( lan.equals("2")){
			str = rs.getString(R.string.lan_yy);
		}
		else if( lan.equals("3")){
			str = rs.getString(R.string.lan_my);
		}
		else if( lan.equals("4")){
			str = rs.getString(R.string.lan_en);
		}
		else if( lan.equals("5")){
			str = rs.getString(R.string.lan_ry);
		}
		else if( lan.equals("6")){
			str = rs.getString(R.string.lan_hy);
		}
		else if( lan.equals("7")){
			str = rs.getString(R.string.lan_yny);
		}
		else if( lan.equals("!!1|2|3")){
			str = rs.getString(R.string.foreignLanguageSong);
		}
		else{
			str = rs.getString(R.string.lan_qt);
		}
		
		return str;
	}
	/**
	 * 根据服务器返回的语种ID, 返回码对应的文字描述
	 */
	public static String getLangText(Resources rs, String lang) {
		String language;

		// Unlike getLanguageText, this returns the fixed LAN_ names rather than resource strings
		// and covers "1" to "17". The single codes follow the same numbering as
		// QuerySingerUtil.getforeignSingerType; for example, "9" gives LAN_HI_IN and singer_hi_IN
		// gives "9" there. Composite codes such as "1,2,3" fall through to LAN_OTHER.
		if( lang.equals("1")){
			language = LAN_CN;
		}
		else if( lang.equals("2")){
			language = LAN_HK;
		}
		else if( lang.equals("3")){
			language = LAN_TW;
		}
		else if( lang.equals("4")){
			language = LAN_EN;
		}
		else if( lang.equals("5")){
			language = LAN_JP;
		}
		else if( lang.equals("6")){
			language = LAN_KR;
		}
		else if( lang.equals("7")){
			language = LAN_VI_VN;
		}
		else if( lang.equals("8")){
			language = LAN_KM_KH;
		}
		else if( lang.equals("9")){
			language = LAN_HI_IN;
		}
		else if( lang.equals("10")){
			language = LAN_TH_TH;
		}
		else if( lang.equals("11")){
			language = LAN_TL_PH;
		}
		else if( lang.equals("12")){
			language = LAN_MS_MY;
		}
		else if( lang.equals("13")){
			language = LAN_MY_MM;
		}
		else if( lang.equals("14")){
			language = LAN_IN_ID;
		}
		else if( lang.equals("15")){
			language = LAN_LO_LA;
		}
		else if( lang.equals("16")){
			language = LAN_RU_RU;
		}
		else if( lang.equals("17")){
			language = LAN_FR_FR;
		}
		else{
			language = LAN_OTHER;
		}

		
		return language;
	}

	
	/**
	 * 返回国语：歌曲的类型
	 */
	public static String getCNSongType( Resources rs, String songType )
	{
		String songTypeID;
		
		// Turns a song-type label into its code; the first matching resource wins and unmatched
		// labels give "99". Code "2" is reached from the LoveSongDuet label, whereas
		// getSongTypeText shows code "2" with the compound label.
		if( songType.equals( rs.getString(R.string.fashion) )){
			songTypeID = "1";
		}
		else if( songType.equals( rs.getString(R.string.LoveSongDuet) )){
			songTypeID = "2";
		}
		else if( songType.equals( rs.getString(R.string.happy) )){
			songTypeID = "6";
		}
		else if( songType.equals( rs.getString(R.string.folk)) ){
			songTypeID = "7";
		}
		else if( songType.equals( rs.getString(R.string.revolution)) ){
			songTypeID = "3";
		}
		else if( songType.equals( rs.getString(R.string.children) )){
			songTypeID = "4";
		}
		else if( songType.equals( rs.getString(R.string.drama) )){
			songTypeID = "39";
		}
		else if( songType.equals( rs.getString(R.string.dance) )){
			songTypeID = "71";
		}
		else if( songType.equals( rs.getString(R.string.reminiscence) )){
			songTypeID = "5";
		}
		else if( songType.equals( rs.getString(R.string.netSong) )){
			songTypeID = "9";
		}
		else if( songType.equals( rs.getString(R.string.grasslandSongs) ) ){
			songTypeID = "8";
		}
		else if( songType.equals( rs.getString(R.string.movieSong) ) ){
			songTypeID = "60";
		}
		else if( songType.equals( rs.getString(R.string.PraiseTheMotherland) )){
			songTypeID = "61";
		}
		else if( songType.equals( rs.getString(R.string.ManInn) ) ){
			songTypeID = "63";
		}
		else if( songType.equals( rs.getString(R.string.AWomanHeart) ) )
		{
			songTypeID = "64";
		}
		else if( songType.equals( rs.getString(R.string.campusSong)) )
		{
			songTypeID = "65";
		}
		else if( songType.equals( rs.getString(R.string.musicAppreciation)) )
		{
			songTypeID = "66";
		}
		else if( songType.equals( rs.getString(R.string.newSongSinging)) )
		{ 
			songTypeID = "67";
		}   
		else if( songType.equals( rs.getString(R.string.birthday)) )
		{
			songTypeID = "68";
		}
		else{
			// "99" is not a branch in getSongTypeText, so this code shows as lan_qt.
			songTypeID = "99";
		}
		
		return songTypeID;
	}
	/**
	 * 返回歌曲的种类
	 */
	public static String getSongTypeText( Resources rs, String str )
	{
		String type;
		
		// Turns a song-type code into a label. For example, "39" gives drama and "64" gives
		// AWomanHeart. "" gives lan_qb here, while QuerySingerUtil.getSongTypeText sends "" to
		// lan_qt. Unknown codes, including "99" from getCNSongType and "52" or "69" from
		// getSongTypeTheme, give lan_qt.
		if( str.equals("")){
			type = rs.getString(R.string.lan_qb);
		}
		else if( str.equals("1")){
			type = rs.getString(R.string.fashion);
		}
		else if( str.equals("2")){
			type = rs.getString(R.string.compound);
		}
		else if( str.equals("6")){
			type = rs.getString(R.string.happy);
		}
		else if( str.equals("7")){
			type = rs.getString(R.string.folk);
		}
		else if( str.equals("3")){
			type = rs.getString(R.string.revolution);
		}
		else if( str.equals("4")){
			type = rs.getString(R.string.children);
		}
		else if( str.equals("39")){
			type = rs.getString(R.string.drama);
		}
		else if( str.equals("71")){
			type = rs.getString(R.string.dance);
		}
		else if( str.equals("5")){
			type = rs.getString(R.string.reminiscence);
		}
		else if( str.equals("9")){
			type = rs.getString(R.string.netSong);
		}
		else if( str.equals("8") ){
			type = rs.getString(R.string.grasslandSongs);
		}
		else if( str.equals("60") ){
			type = rs.getString(R.string.movieSong);
		}
		else if( str.equals("61") ){
			type = rs.getString(R.string.PraiseTheMotherland);
		}
		else if( str.equals("63") ){
			type = rs.getString(R.string.ManInn);
		}
		else if( str.equals("64") )
		{
			type = rs.getString(R.string.AWomanHeart);
		}
		else if( str.equals("65") )
		{
			type = rs.getString(R.string.campusSong);
		}
		else if( str.equals("66") )
		{
			type = rs.getString(R.string.musicAppreciation);
		}
		else if( str.equals("67") )
		{
			type = rs.getString(R.string.newSongSinging);
		}
		else if( str.equals("68") )
		{
			type = rs.getString(R.string.birthday);
		}
		else if( str.equals("71") )
		{
			type = rs.getString(R.string.dance);
		}
		else{
			type = rs.getString(R.string.lan_qt);
		}
		
		return type;
	}
	/**
	 * Returns a hard-coded Chinese name for each sort_ key: variety, type and drama, each numbered
	 * 1 to 10. The key set is the same as in getSortTypeImgRes and getSortType, so a new key needs
	 * a branch in all three. The literal is the equals receiver, so null or unknown keys reach the
	 * final else.
	 */
	public static String getSortTypeText(String str) {
		String sortTypeText = "";
		if ("sort_variety1".equals(str)) {
			sortTypeText = "中国好声音";
		} else if ("sort_variety2".equals(str)) {
			sortTypeText = "我为歌狂";
		} else if ("sort_variety3".equals(str)) {
			sortTypeText = "我是歌手";
		} else if ("sort_variety4".equals(str)) {
			sortTypeText = "中国好歌曲";
		} else if ("sort_variety5".equals(str)) {
			sortTypeText = "全能星战";
		} else if ("sort_variety6".equals(str)) {
			sortTypeText = "梦之声";
		} else if ("sort_variety7".equals(str)) {
			sortTypeText = "最美和声";
		} else if ("sort_variety8".equals(str)) {
			sortTypeText = "中国最强音";
		} else if ("sort_variety9".equals(str)) {
			sortTypeText = "蒙面歌王";
		} else if ("sort_variety10".equals(str)) {
			sortTypeText = "跨界歌王";
		} else if ("sort_type1".equals(str)) {
			sortTypeText = "流行";
		} else if ("sort_type2".equals(str)) {
			sortTypeText = "合唱";
		} else if ("sort_type3".equals(str)) {
			sortTypeText = "怀旧";
		} else if ("sort_type4".equals(str)) {
			sortTypeText = "儿歌";
		} else if ("sort_type5".equals(str)) {
			sortTypeText = "革命";
		} else if ("sort_type6".equals(str)) {
			sortTypeText = "民歌";
		} else if ("sort_type7".equals(str)) {
			sortTypeText = "舞曲";
		} else if ("sort_type8".equals(str)) {
			sortTypeText = "喜庆";
		} else if ("sort_type9".equals(str)) {
			sortTypeText = "情歌对唱";
		} else if ("sort_type10".equals(str)) {
			sortTypeText = "的士高";
		} else if ("sort_drama1".equals(str)) {
			sortTypeText = "京剧";
		} else if ("sort_drama2".equals(str)) {
			sortTypeText = "豫剧";
		} else if ("sort_drama3".equals(str)) {
			sortTypeText = "越剧";
		} else if ("sort_drama4".equals(str)) {
			sortTypeText = "黄梅戏";
		} else if ("sort_drama5".equals(str)) {
			sortTypeText = "评剧";
		} else if ("sort_drama6".equals(str)) {
			sortTypeText = "秦腔";
		} else if ("sort_drama7".equals(str)) {
			sortTypeText = "曲剧";
		} else if ("sort_drama8".equals(str)) {
			sortTypeText = "潮剧";
		} else if ("sort_drama9".equals(str)) {
			sortTypeText = "粤剧";
		} else if ("sort_drama10".equals(str)) {
			sortTypeText = "其他戏曲";
		} else {
			sortTypeText = "其他";
		}
		return sortTypeText;
	}

	/**
	 * Maps the same sort_ keys to drawable ids. The sort_type numbers do not follow the drawable
	 * names; for example, sort_type1 uses sort_eight and sort_type4 uses sort_one.
	 */
	public static int getSortTypeImgRes(String str) {
		int sortTypeImgResId = 0;
		if ("sort_variety1".equals(str)) {
			sortTypeImgResId = R.drawable.variety_1;
		} else if ("sort_variety2".equals(str)) {
			sortTypeImgResId = R.drawable.variety_2;
		} else if ("sort_variety3".equals(str)) {
			sortTypeImgResId = R.drawable.variety_3;
		} else if ("sort_variety4".equals(str)) {
			sortTypeImgResId = R.drawable.variety_4;
		} else if ("sort_variety5".equals(str)) {
			sortTypeImgResId = R.drawable.variety_5;
		} else if ("sort_variety6".equals(str)) {
			sortTypeImgResId = R.drawable.variety_6;
		} else if ("sort_variety7".equals(str)) {
			sortTypeImgResId = R.drawable.variety_7;
		} else if ("sort_variety8".equals(str)) {
			sortTypeImgResId = R.drawable.variety_8;
		} else if ("sort_variety9".equals(str)) {
			sortTypeImgResId = R.drawable.variety_9;
		} else if ("sort_variety10".equals(str)) {
			sortTypeImgResId = R.drawable.variety_10;
		} else if ("sort_type1".equals(str)) {
			sortTypeImgResId = R.drawable.sort_eight;
		} else if ("sort_type2".equals(str)) {
			sortTypeImgResId = R.drawable.sort_seven;
		} else if ("sort_type3".equals(str)) {
			sortTypeImgResId = R.drawable.sort_three;
		} else if ("sort_type4".equals(str)) {
			sortTypeImgResId = R.drawable.sort_one;
		} else if ("sort_type5".equals(str)) {
			sortTypeImgResId = R.drawable.sort_two;
		} else if ("sort_type6".equals(str)) {
			sortTypeImgResId = R.drawable.sort_five;
		} else if ("sort_type7".equals(str)) {
			sortTypeImgResId = R.drawable.sort_six;
		} else if ("sort_type8".equals(str)) {
			sortTypeImgResId = R.drawable.sort_four;
		} else if ("sort_type9".equals(str)) {
			sortTypeImgResId = R.drawable.sort_nine;
		} else if ("sort_type10".equals(str)) {
			sortTypeImgResId = R.drawable.sort_ten;
		} else if ("sort_drama1".equals(str)) {
			sortTypeImgResId = R.drawable.opera_1;
		} else if ("sort_drama2".equals(str)) {
			sortTypeImgResId = R.drawable.opera_2;
		} else if ("sort_drama3".equals(str)) {
			sortTypeImgResId = R.drawable.opera_3;
		} else if ("sort_drama4".equals(str)) {
			sortTypeImgResId = R.drawable.opera_4;
		} else if ("sort_drama5".equals(str)) {
			sortTypeImgResId = R.drawable.opera_5;
		} else if ("sort_drama6".equals(str)) {
			sortTypeImgResId = R.drawable.opera_6;
		} else if ("sort_drama7".equals(str)) {
			sortTypeImgResId = R.drawable.opera_7;
		} else if ("sort_drama8".equals(str)) {
			sortTypeImgResId = R.drawable.opera_8;
		} else if ("sort_drama9".equals(str)) {
			sortTypeImgResId = R.drawable.opera_9;
		} else if ("sort_drama10".equals(str)) {
			sortTypeImgResId = R.drawable.opera_10;
		} 
		// Unknown or null keys keep the initial 0, and 0 is never a valid Android resource id.
		return sortTypeImgResId;
	}

	/**
	 * Maps the sort_ keys to the song-type codes used for queries; unknown or null keys keep the
	 * default "99". Codes shared with the other tables match getSongTypeTheme: sort_type7 gives
	 * "71" like type_dance, and sort_drama8 gives "52" like type_chaoju.
	 */
	public static String getSortType(String str) {
		String songType = "99";
		if ("sort_variety1".equals(str)) { //中国好声音
			songType = "11";
		} else if ("sort_variety2".equals(str)) { //我为歌狂
			songType = "13";
		} else if ("sort_variety3".equals(str)) { //我是歌手
			songType = "10";
		} else if ("sort_variety4".equals(str)) { //中国好歌曲
			songType = "12";
		} else if ("sort_variety5".equals(str)) { //全能星战
			songType = "16";
		} else if ("sort_variety6".equals(str)) { //梦之声
			songType = "19";
		} else if ("sort_variety7".equals(str)) { //最美和声
			songType = "15";
		} else if ("sort_variety8".equals(str)) { //中国最强音
			songType = "18";
		} else if ("sort_variety9".equals(str)) { //蒙面歌王
			songType = "17";
		} else if ("sort_variety10".equals(str)) { //跨界歌王
			songType = "23";
		} else if ("sort_type1".equals(str)) {
			songType = "1";
		} else if ("sort_type2".equals(str)) {
			songType = "2";
		} else if ("sort_type3".equals(str)) {
			songType = "5";
		} else if ("sort_type4".equals(str)) {
			songType = "4";
		} else if ("sort_type5".equals(str)) {
			songType = "3";
		} else if ("sort_type6".equals(str)) {
			songType = "7";
		} else if ("sort_type7".equals(str)) {
			songType = "71";
		} else if ("sort_type8".equals(str)) {
			songType = "6";
		} else if ("sort_type9".equals(str)) {
			songType = "72";
		} else if ("sort_type10".equals(str)) {
			songType = "76";
		} else if ("sort_drama1".equals(str)) {
			songType = "30";
		} else if ("sort_drama2".equals(str)) {
			songType = "33";
		} else if ("sort_drama3".equals(str)) {
			songType = "31";
		} else if ("sort_drama4".equals(str)) {
			songType = "34";
		} else if ("sort_drama5".equals(str)) {
			songType = "32";
		} else if ("sort_drama6".equals(str)) {
			songType = "35";
		} else if ("sort_drama7".equals(str)) {
			songType = "38";
		} else if ("sort_drama8".equals(str)) {
			songType = "52";
		} else if ("sort_drama9".equals(str)) {
			songType = "50";
		} else if ("sort_drama10".equals(str)) {
			// This key gives a pipe-joined list of seven codes instead of a single one, so the
			// consumer must accept alternatives separated by "|".
			songType = "36|37|56|57|58|59|39";
		} 
		
		return songType;
	}
	/**
	 * 返回按钮上的索引码
	 */
	public static String getSpell(View v) {
		// Delegates to the two-argument form with an empty second argument, so both overloads
		// return the same text for the same view.
		return getSpell(v, "");
	}
	   public static String getSpell(View v, String txtSingerNumNoData) {
	        // The index code is the button's visible text, returned as is. A view that is not a
	        // Button throws ClassCastException.
	        Button btn = ((Button) v);
	        return btn.getText().toString();
	    }
}
