/*
 * Serializable, mutable IEntity record for a song, also carrying a table number, server name,
 * record file name and a cloud download result. setSONGBM keeps index in step with SONGBM by
 * parsing it, and SONGTYPE is normalized so its getter never returns null. clone rebuilds a copy
 * through the setters, so it follows the same rules, and release does nothing.
 */
package com.zalrolio.vod.entity;

import com.zalrolio.vod.webservice.entity.SK_Result;

import java.io.Serializable;

//点歌
public class Kselected implements IEntity, Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized objects
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 歌曲编号的数值
	 */
	private int index;
	private long XH;
	private String SONGBM ;
	private String SONGNAME;
	private String SINGER;
	private String PATH;
	private String recordFileName; // 录音文件名
	private String FILENAME ;
	private int PLYFLG;
	private long MUSICTRACK ;
	private int MINVOL;
	private int TableNumber;
	/**
	 * Starts at 50, unlike the other numeric fields, which start at 0.
	 */
	private long VOLUME = 50;
	private String LANG;
	private String SONGTYPE;
	private long ZS;
	private String SPELL;
	private String SERVICE_NAME;//服务器名字
	private int DANCETYPE;
	private SK_Result begindownload; //云KTV下载结果
	private boolean isCloudDownl = false; //是否云KTV下载
	
	/**
	 * Multi-line dump of most fields; index, recordFileName, FILENAME, LANG, DANCETYPE and the
	 * download fields are left out.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Select ");
		sb.append("SONGBM="+SONGBM);
		sb.append("\nSONGNAME="+SONGNAME);
		sb.append("\nSINGER="+SINGER);
		sb.append("\nPATH="+PATH);
		sb.append("\nXH="+XH);
		sb.append("\nSONGTYPE="+SONGTYPE);
		sb.append("\nSPELL="+SPELL);
		sb.append("\nZS="+ZS);
		sb.append("\nPLYFLG="+PLYFLG);
		sb.append("\nMUSICTRACK="+MUSICTRACK);
		sb.append("\nMAXVOL="+TableNumber);
		sb.append("\nMINVOL="+MINVOL);
		sb.append("\nTableNumber="+TableNumber);
		sb.append("\nVOLUME="+VOLUME);
		sb.append("\nSERVICE_NAME="+SERVICE_NAME);
		return  sb.toString();
	}
	/**
	 * Goes through setSONGBM, so SONGBM must hold a decimal int string or clone throws
	 * NumberFormatException; the copy shares the same SK_Result object, and a null SONGTYPE
	 * becomes empty.
	 */
	public Kselected clone() {
		Kselected copy = new Kselected();
		copy.setSONGBM(SONGBM);
		copy.setSONGNAME(SONGNAME);
		copy.setSINGER(SINGER);
		copy.setPATH(PATH);
		copy.setFILENAME(FILENAME);
		copy.setXH(XH);
		copy.setPLYFLG(PLYFLG);
		copy.setMUSICTRACK(MUSICTRACK);
		copy.setMINVOL(MINVOL);
		copy.setVOLUME(VOLUME);
		copy.setLANG(LANG);
		copy.setSONGTYPE(SONGTYPE);
		copy.setSPELL(SPELL);
		copy.setZS(ZS);
		copy.setTableNumber(TableNumber);
		copy.setServiceName(SERVICE_NAME);
		copy.setDANCETYPE(DANCETYPE);
		copy.setBegindownload(begindownload);
		copy.setCloudDownl(isCloudDownl);
		copy.setRecordFileName(recordFileName);
		return copy;
	}
	public boolean isCloudDownl() {
		return isCloudDownl;
	}
	public void setCloudDownl(boolean isCloudDownl) {
		this.isCloudDownl = isCloudDownl;
	}
	public SK_Result getBegindownload() {
		return begindownload;
	}
	public void setBegindownload(SK_Result begindownload) {
		this.begindownload = begindownload;
	}
	public int getDANCETYPE() {
		return DANCETYPE;
	}
	public void setDANCETYPE(int dANCETYPE) {
		DANCETYPE = dANCETYPE;
	}
	public int getMINVOL() {
		return MINVOL;
	}
	public void setMINVOL(int mINVOL) {
		MINVOL = mINVOL;
	}
	/**
	 * index is set only inside setSONGBM, so it reads 0 until a SONGBM has been set.
	 */
	public int getIndex() {
		return index;
	}
    /**
     * 获取点歌的点歌机台号
     * @return
     */
	public int getTableNumber() {
		return TableNumber;
	}
	public void setTableNumber(int tableNumber) {
		this.TableNumber = tableNumber;
	}
	public String getSONGTYPE() {
		// Lazily replaces null with an empty string, so callers never get null; a field left null
		// since construction is fixed here on first read.
		if(this.SONGTYPE == null)
			this.SONGTYPE = "";
		return SONGTYPE;
	}
	public void setSONGTYPE(String sONGTYPE) {
		if(sONGTYPE == null)
			this.SONGTYPE = "";
		else
			this.SONGTYPE = sONGTYPE;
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
	public String getLANG() {
		return LANG;
	}
	public void setLANG(String lANG) {
		LANG = lANG;
	}
	public String getSONGBM() {
		return SONGBM;
	}
	public void setSONGBM(String sONGBM) {
		this.SONGBM = sONGBM;
		// The string is stored before parsing, so a non-numeric value stays in SONGBM while
		// parseInt throws and index keeps its old value.
		this.index = Integer.parseInt(sONGBM);
	}
	public String getFILENAME() {
		return FILENAME;
	}
	public void setFILENAME(String fILENAME) {
		FILENAME = fILENAME;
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
	
	public int  getPLYFLG() {
		return PLYFLG;
	}
	public void setPLYFLG(int pLYFLG) {
		PLYFLG = pLYFLG;
	}

	/**
	 * 获取点歌的服务器名字
	 */
	public String getServiceName(){
			return SERVICE_NAME;
	}
	/**
	 * 设置点歌服务器的名字
	 * @param serviceName
	 */
	public void setServiceName(String serviceName){
		this.SERVICE_NAME =serviceName;
	}
	/**
	 * Empty, so eviction from EntityCache needs no cleanup for this type.
	 */
	@Override
	public void release() {
		
	}
    public String getRecordFileName() {
        return recordFileName;
    }
    public void setRecordFileName(String recordFileName) {
        this.recordFileName = recordFileName;
    }
}
