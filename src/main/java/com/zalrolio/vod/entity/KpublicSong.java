/*
 * Mutable song record usable as an EntityCache entry, with plain getters and setters over song
 * fields plus two flags, isHD and checked. Its release does nothing, so eviction just drops the
 * object, and clone builds an independent record through the setters.
 */
package com.zalrolio.vod.entity;

public class KpublicSong implements IEntity{
	private long XH;
	private String SONGBM ;
	private String SONGNAME;
	private String SINGER;
	private String PATH;
	private String FILENAME;
	private long PLYFLG;
	private long MUSICTRACK;
	private long VOLUME;
	private String LANG;
	private String SONGTYPE;
	private long ZS;
	private String SPELL;
	private long NEWSONG;
	private long ORDERTIMES;
	private long MOVIE;
	private int DANCETYPE;
	private boolean isHD = false;
	/**
	 * The only field clone leaves out, so a copy always starts unchecked.
	 */
	private boolean checked = false;
	/**
	 * No-arg form used by clone; every field keeps its default until a setter runs.
	 */
	public KpublicSong(){}
	/**
	 * Sets only SONGNAME, SINGER, LANG, PATH and MUSICTRACK; the other fields stay null, 0 or
	 * false.
	 */
	public KpublicSong(String SONGNAME, String SINGER, String LANG,String PATH,long MUSICTRACK) {
		super();
		this.SONGNAME = SONGNAME;
		this.SINGER = SINGER;
		this.LANG = LANG;
		this.PATH = PATH;
		this.MUSICTRACK = MUSICTRACK;
	}
	
	public boolean isHD() {
		return isHD;
	}
	public void setHD(boolean isHD) {
		this.isHD = isHD;
	}
	public String getLANG() {
		return LANG;
	}
	public int getDANCETYPE() {
		return DANCETYPE;
	}
	public void setDANCETYPE(int dANCETYPE) {
		DANCETYPE = dANCETYPE;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getSONGBM() {
		return SONGBM;
	}
	public void setSONGBM(String sONGBM) {
		SONGBM = sONGBM;
	}
	public String getFILENAME() {
		return FILENAME;
	}
	public void setFILENAME(String fILENAME) {
		FILENAME = fILENAME;
	}
	public long getNEWSONG() {
		return NEWSONG;
	}
	public void setNEWSONG(long nEWSONG) {
		NEWSONG = nEWSONG;
	}
	public long getMOVIE() {
		return MOVIE;
	}
	public void setMOVIE(long mOVIE) {
		MOVIE = mOVIE;
	}
	public long getORDERTIMES() {
		return ORDERTIMES;
	}
	public void setORDERTIMES(long oRDERTIMES) {
		ORDERTIMES = oRDERTIMES;
	}
	public long getZS() {
		return ZS;
	}
	public void setZS(long zS) {
		ZS = zS;
	}
	public String getSPELL() {
		return SPELL;
	}
	public void setSPELL(String sPELL) {
		SPELL = sPELL;
	}
	public String getSONGTYPE() {
		return SONGTYPE;
	}
	public void setSONGTYPE(String sONGTYPE) {
		SONGTYPE = sONGTYPE;
	}
	public void setLANG(String lANG) {
		LANG = lANG;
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
	public String getSONGNAME() {
		return SONGNAME;
	}
	public String getPATH() {
		return PATH;
	}
	public void setPATH(String pATH) {
		PATH = pATH;
	}
	public void setSONGNAME(String sONGNAME) {
		SONGNAME = sONGNAME;
	}
	public String getSINGER() {
		return SINGER;
	}
	public void setSINGER(String sINGER) {
		SINGER = sINGER;
	}
	
	public long getXH() {
		return XH;
	}
	public void setXH(long xH) {
		XH = xH;
	}
	public long getPLYFLG() {
		return PLYFLG;
	}
	public void setPLYFLG(long pLYFLG) {
		PLYFLG = pLYFLG;
	}
	
	/**
	 * Empty, so EntityCache eviction needs no cleanup for this type and the object stays usable
	 * afterwards.
	 */
	@Override
	public void release() {
		
	}
	
	/**
	 * Copies field by field through the setters; String fields share the same immutable objects,
	 * so setting a field on the copy does not change this one.
	 */
	public KpublicSong clone() {
		KpublicSong song = new KpublicSong();
		song.setXH(XH);
		song.setSONGBM(SONGBM);
		song.setSONGNAME(SONGNAME);
		song.setSINGER(SINGER);
		song.setPATH(PATH);
		song.setFILENAME(FILENAME);
		song.setPLYFLG(PLYFLG);
		song.setMUSICTRACK(MUSICTRACK);
		song.setVOLUME(VOLUME);
		song.setLANG(LANG);
		song.setSONGTYPE(SONGTYPE);
		song.setSPELL(SPELL);
		song.setZS(ZS);
		song.setNEWSONG(NEWSONG);
		song.setORDERTIMES(ORDERTIMES);
		song.setMOVIE(MOVIE);
		song.setHD(isHD);
		song.setDANCETYPE(DANCETYPE);
		return song;
	}
}
