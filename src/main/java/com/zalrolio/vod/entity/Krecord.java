/*
 * Mutable IEntity record with song fields plus MAXVOL, MINVOL and TIME; release is empty and clone
 * returns a field-by-field copy.
 */
package com.zalrolio.vod.entity;

//录音
public class Krecord implements IEntity{
	/**
	 * No constructor is declared, so every field starts at null or 0 until a setter runs, and
	 * clone relies on the implicit no-arg constructor.
	 */
	private long XH;
	private String SONGBM ;
	private String SONGNAME;
	private String SINGER;
	private String PATH;
	private String FILENAME ;
	private long PLYFLG;
	private long MUSICTRACK ;
	private long MAXVOL;
	private long MINVOL;
	private long VOLUME;
	private String LANG;
	private String SONGTYPE;
	private long ZS;
	private String SPELL;
	private long TIME;
	private int DANCETYPE;
	public int getDANCETYPE() {
		return DANCETYPE;
	}
	public void setDANCETYPE(int dANCETYPE) {
		DANCETYPE = dANCETYPE;
	}
	public long getMUSICTRACK() {
		return MUSICTRACK;
	}
	public void setMUSICTRACK(long mUSICTRACK) {
		MUSICTRACK = mUSICTRACK;
	}
	public long getMAXVOL() {
		return MAXVOL;
	}
	public void setMAXVOL(long mAXVOL) {
		MAXVOL = mAXVOL;
	}
	public long getMINVOL() {
		return MINVOL;
	}
	public void setMINVOL(long mINVOL) {
		MINVOL = mINVOL;
	}
	public long getVOLUME() {
		return VOLUME;
	}
	public void setVOLUME(long vOLUME) {
		VOLUME = vOLUME;
	}
	public String getSONGBM() {
		return SONGBM;
	}
	public void setSONGBM(String sONGBM) {
		SONGBM = sONGBM;
	}
	public String getSONGNAME() {
		return SONGNAME;
	}
	public void setSONGNAME(String sONGNAME) {
		SONGNAME = sONGNAME;
	}
	
	public long getTIME() {
		return TIME;
	}
	public void setTIME(long tIME) {
		TIME = tIME;
	}
	public String getSINGER() {
		return SINGER;
	}
	public void setSINGER(String sINGER) {
		SINGER = sINGER;
	}
	
	public String getLANG() {
		return LANG;
	}
	public void setLANG(String lANG) {
		LANG = lANG;
	}
	public String getSONGTYPE() {
		return SONGTYPE;
	}
	public void setSONGTYPE(String sONGTYPE) {
		SONGTYPE = sONGTYPE;
	}
	public String getPATH() {
		return PATH;
	}
	public void setPATH(String pATH) {
		PATH = pATH;
	}

	public String getFILENAME() {
		return FILENAME;
	}
	public void setFILENAME(String fILENAME) {
		FILENAME = fILENAME;
	}
	
	public String getSPELL() {
		return SPELL;
	}
	public void setSPELL(String sPELL) {
		SPELL = sPELL;
	}
	public long getZS() {
		return ZS;
	}
	public void setZS(long zS) {
		ZS = zS;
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
	 * Does nothing, so eviction from EntityCache only removes the map entry.
	 */
	@Override
	public void release() {
		
	}
	
	/**
	 * Copies all 17 fields through the setters, so the copy matches field for field but is a
	 * separate object; later edits to either do not reach the other.
	 */
	public Krecord clone() {
		Krecord krecord = new Krecord();
		krecord.setXH(XH);
		krecord.setSONGBM(SONGBM);
		krecord.setSONGNAME(SONGNAME);
		krecord.setSINGER(SINGER);
		krecord.setPATH(PATH);
		krecord.setFILENAME(FILENAME);
		krecord.setPLYFLG(PLYFLG);
		krecord.setMUSICTRACK(MUSICTRACK);
		krecord.setMAXVOL(MAXVOL);
		krecord.setMINVOL(MINVOL);
		krecord.setVOLUME(VOLUME);
		krecord.setLANG(LANG);
		krecord.setSONGTYPE(SONGTYPE);
		krecord.setSPELL(SPELL);
		krecord.setZS(ZS);
		krecord.setTIME(TIME);
		krecord.setDANCETYPE(DANCETYPE);
		return krecord;
	}

    
}
