/*
 * Holds one song's record as fields with getters and setters, built from an external database Song
 * by buildKsong or duplicated by cloneKsong. buildKsong also turns Song.rankData into three
 * boolean flags that have getters but no setters, so only the two factories can set them. Neither
 * factory sets XH, USER, PLYFLG, singerNationality, publicSong, TableNumber or checked. These keep
 * their defaults of 0, null or false until their own setters are called.
 */
package com.zalrolio.vod.entity;

import com.zalrolio.vod.db.col.Col;

import sc.ktv.external.db.Song;

public class Ksong implements IEntity {
	private long XH;
	private String USER;
	private long PLYFLG;
	private String SONGBM;
	private String SONGNAME;
	private String SINGER;
	private String singerNationality;
	private long ZS;
	private String SONGTYPE;
	private String LANG;
	private String PATH;
	private String FILENAME;
	private String SPELL;
	private long ORDERTIMES;
	private long MUSICTRACK;
	private long VOLUME;
	private long NEWSONG;
	private long MOVIE;
	private boolean isHD;
	private int CLOUD;
	private boolean publicSong; //是否公播
	private int SCORE;
	private int TableNumber;
	private String SERVICE_NAME; // 歌曲服务项目
	private boolean checked = false;
	private int DANCETYPE;
	/**
	 * Set only from rankData in buildKsong or copied in cloneKsong; false in every other case.
	 */
	private boolean isBaidu = false;
    private boolean isQQ = false;
    private boolean isKugou = false;

	public int getTableNumber() {
		return TableNumber;
	}

	public void setTableNumber(int tableNumber) {
		TableNumber = tableNumber;
	}

	public long getPLYFLG() {
		return PLYFLG;
	}

	public void setPLYFLG(long pLYFLG) {
		this.PLYFLG = pLYFLG;
	}

	public long getXH() {
		return XH;
	}

	public void setXH(long xH) {
		this.XH = xH;
	}

	public String getUSER() {
		return USER;
	}

	public void setUSER(String uSER) {
		this.USER = uSER;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isPublicSong() {
		return publicSong;
	}

	public void setPublicSong(boolean publicSong) {
		this.publicSong = publicSong;
	}

	public int getCLOUD() {
		return CLOUD;
	}

	public void setCLOUD(int cLOUD) {
		this.CLOUD = cLOUD;
	}

	public boolean isHD() {
		return isHD;
	}

	public void setHD(boolean isHd) {
		isHD = isHd;
	}

	public long getMOVIE() {
		return MOVIE;
	}

	public void setMOVIE(long mOVIE) {
		MOVIE = mOVIE;
	}

	public String getSingerNationality() {
		return singerNationality;
	}

	public void setSingerNationality(String singerNationality) {
		this.singerNationality = singerNationality;
	}

	public long getVOLUME() {
		return VOLUME;
	}

	public void setVOLUME(long vOLUME) {
		VOLUME = vOLUME;
	}

	public long getMUSICTRACK() {
		return MUSICTRACK;
	}

	public void setMUSICTRACK(long mUSICTRACK) {
		MUSICTRACK = mUSICTRACK;
	}

	public long getNEWSONG() {
		return NEWSONG;
	}

	public void setNEWSONG(long nEWSONG) {
		NEWSONG = nEWSONG;
	}

	public long getORDERTIMES() {
		return ORDERTIMES;
	}

	public void setORDERTIMES(long oRDERTIMES) {
		ORDERTIMES = oRDERTIMES;
	}

	public String getSONGBM() {
		return SONGBM;
	}

	public void setSONGBM(String sONGBM) {
		this.SONGBM = sONGBM;
	}

	public String getSONGNAME() {
		return SONGNAME;
	}

	public void setSONGNAME(String sONGNAME) {
		this.SONGNAME = sONGNAME;
	}

	public String getSINGER() {
		return SINGER;
	}

	public void setSINGER(String sINGER) {
		this.SINGER = sINGER;
	}

	public long getZS() {
		return ZS;
	}

	public void setZS(long zS) {
		this.ZS = zS;
	}

	public String getSONGTYPE() {
		return SONGTYPE;
	}

	public void setSONGTYPE(String sONGTYPE) {
		this.SONGTYPE = sONGTYPE;
	}

	public String getLANG() {
		return LANG;
	}

	public void setLANG(String lANG) {
		this.LANG = lANG;
	}

	public String getPATH() {
		return PATH;
	}

	public void setPATH(String pATH) {
		this.PATH = pATH;
	}

	public String getFILENAME() {
		return FILENAME;
	}

	public void setFILENAME(String fILENAME) {
		this.FILENAME = fILENAME;
	}

	public String getSPELL() {
		return SPELL;
	}

	public void setSPELL(String sPELL) {
		SPELL = sPELL;
	}

	public String getServiceName() {
		return SERVICE_NAME;
	}

	public void setServiceName(String serviceName) {
		SERVICE_NAME = serviceName;
	}

	public int getScore() {
		return SCORE;
	}

	public void setScore(int score) {
		SCORE = score;
	}

	public int getDanceType() {
		return DANCETYPE;
	}

	public void setDanceType(int danceType) {
		DANCETYPE = danceType;
	}
	
	/**
	 * True only when the source Song's rankData[0] was 1 at build time, or when this instance was
	 * cloned from one that was.
	 */
	public boolean getBaidu() {
        return isBaidu;
    }
    
    public boolean getQQ() {
        return isQQ;
    }
    
    public boolean getKugou() {
        return isKugou;
    }

	/**
	 * The body is empty, so calling it changes nothing.
	 */
	public void release() {
	}
	
	/**
	 * Copies Song fields through the setters. The boolean isScore becomes SCORE 1 for true and 0
	 * for false, so right after building, getScore returns only 0 or 1.
	 */
	public static Ksong buildKsong(Song song) {
        Ksong ks = new Ksong();
        ks.setSONGBM(song.songBM);
        ks.setSONGNAME(song.songName);
        ks.setSINGER(song.singer);
        ks.setSONGTYPE(song.songType);
        ks.setLANG(song.lang);
        ks.setZS(song.zs);
        ks.setSPELL(song.spell);
        ks.setPATH(song.path);
        ks.setFILENAME(song.fileName);
        ks.setORDERTIMES(song.orderTimes);
        ks.setNEWSONG(song.isNewSong);
        ks.setMOVIE(song.isMovie);
        ks.setMUSICTRACK(song.musicTrack);
        ks.setVOLUME(song.volume);
        ks.setCLOUD(song.cloud);
        ks.setScore(song.isScore ? 1 : 0);
        ks.setServiceName(song.serviceName);
        ks.setDanceType(song.danceType);
        ks.setHD(song.isHD);
        // The three flags are read only when rankData is non-null and its length equals
        // Col.getRankSize(); otherwise they stay false. Example: if Col.getRankSize() returns 3,
        // rankData {1,0,1} gives isBaidu true, isQQ false and isKugou true. Any value other than
        // 1, such as 2, counts as false.
        if (song.rankData != null && song.rankData.length == Col.getRankSize()) {
            ks.isBaidu = (song.rankData[0] == 1);
            ks.isQQ = (song.rankData[1] == 1);
            ks.isKugou = (song.rankData[2] == 1);
        }
        return ks;
    }
	
	/**
	 * Makes a new Ksong with the same values for the fields buildKsong sets, and assigns the three
	 * rank flags directly because they have no setters. SCORE is copied as it stands, so a value
	 * other than 0 or 1 stored through setScore survives the copy.
	 */
	public Ksong cloneKsong() {
        Ksong ks = new Ksong();
        ks.setSONGBM(SONGBM);
        ks.setSONGNAME(SONGNAME);
        ks.setSINGER(SINGER);
        ks.setSONGTYPE(SONGTYPE);
        ks.setLANG(LANG);
        ks.setZS(ZS);
        ks.setSPELL(SPELL);
        ks.setPATH(PATH);
        ks.setFILENAME(FILENAME);
        ks.setORDERTIMES(ORDERTIMES);
        ks.setNEWSONG(NEWSONG);
        ks.setMOVIE(MOVIE);
        ks.setMUSICTRACK(MUSICTRACK);
        ks.setVOLUME(VOLUME);
        ks.setCLOUD(CLOUD);
        ks.setScore(SCORE);
        ks.setServiceName(SERVICE_NAME);
        ks.setDanceType(DANCETYPE);
        ks.setHD(isHD);
        ks.isBaidu = isBaidu;
        ks.isQQ = isQQ;
        ks.isKugou = isKugou;
        return ks;
    }
}
