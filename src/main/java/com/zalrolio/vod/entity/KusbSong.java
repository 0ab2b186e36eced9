/*
 * Holds one song record with string and numeric fields, including volume bounds and a duration,
 * plus a clone method that returns a field-by-field copy. It doesn't implement IEntity and has no
 * factory from a database row; instances start at defaults from the no-argument constructor and
 * are filled through setters.
 */
package com.zalrolio.vod.entity;

public class KusbSong {
    private long SONGBM;
    private String SINGER;
    private String SONGNAME;
    private String LANG;
    private String FILENAME;
    private String SONGTYPE;
    private String PATH;
    private String SPELL;
    private long ZS;
    private long ORDERTIMES;
    private long MUSICTRACK;
    private long MAXVOL;
    private long MINVOL;
    private long VOLUME;
    /**
     * An int here rather than a boolean; clone copies whatever number is stored.
     */
    private int checked;
    private int duration;
    /**
     * Starts false and is set through isSataExist(boolean) and read through getIsSataExist().
     * clone doesn't copy it, so every clone starts with it false.
     */
    private boolean isSataExist = false;

    public KusbSong() {
    }

    /**
     * Overrides Object.clone with a public, narrower return type and never calls super.clone, so
     * no Cloneable check applies and no CloneNotSupportedException can arise. It copies every
     * field except isSataExist.
     */
    public KusbSong clone() {
        KusbSong usbTrack = new KusbSong();
        usbTrack.setDuration(duration);
        usbTrack.setChecked(checked);
        usbTrack.setSONGBM(SONGBM);
        usbTrack.setSONGNAME(SONGNAME);
        usbTrack.setSINGER(SINGER);
        usbTrack.setSONGTYPE(SONGTYPE);
        usbTrack.setLANG(LANG);
        usbTrack.setPATH(PATH);
        usbTrack.setFILENAME(FILENAME);
        usbTrack.setSPELL(SPELL);
        usbTrack.setZS(ZS);
        usbTrack.setORDERTIMES(ORDERTIMES);
        usbTrack.setMUSICTRACK(MUSICTRACK);
        usbTrack.setMAXVOL(MAXVOL);
        usbTrack.setMINVOL(MINVOL);
        usbTrack.setVOLUME(VOLUME);
        return usbTrack;
    }

    public long getSONGBM() {
        return SONGBM;
    }

    public void setSONGBM(long SONGBM) {
        this.SONGBM = SONGBM;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getSINGER() {
        return SINGER;
    }

    public void setSINGER(String SINGER) {
        this.SINGER = SINGER;
    }

    public String getSONGNAME() {
        return SONGNAME;
    }

    public void setSONGNAME(String SONGNAME) {
        this.SONGNAME = SONGNAME;
    }

    public String getLANG() {
        return LANG;
    }

    public void setLANG(String LANG) {
        this.LANG = LANG;
    }

    public String getFILENAME() {
        return FILENAME;
    }

    public void setFILENAME(String FILENAME) {
        this.FILENAME = FILENAME;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSONGTYPE() {
        return SONGTYPE;
    }

    public void setSONGTYPE(String SONGTYPE) {
        this.SONGTYPE = SONGTYPE;
    }

    public String getPATH() {
        return PATH;
    }

    public void setPATH(String PATH) {
        this.PATH = PATH;
    }

    public String getSPELL() {
        return SPELL;
    }

    public void setSPELL(String SPELL) {
        this.SPELL = SPELL;
    }

    public long getZS() {
        return ZS;
    }

    public void setZS(long ZS) {
        this.ZS = ZS;
    }

    public long getORDERTIMES() {
        return ORDERTIMES;
    }

    public void setORDERTIMES(long ORDERTIMES) {
        this.ORDERTIMES = ORDERTIMES;
    }

    public long getMUSICTRACK() {
        return MUSICTRACK;
    }

    public void setMUSICTRACK(long MUSICTRACK) {
        this.MUSICTRACK = MUSICTRACK;
    }

    public long getMAXVOL() {
        return MAXVOL;
    }

    public void setMAXVOL(long MAXVOL) {
        this.MAXVOL = MAXVOL;
    }

    public long getMINVOL() {
        return MINVOL;
    }

    public void setMINVOL(long MINVOL) {
        this.MINVOL = MINVOL;
    }

    public long getVOLUME() {
        return VOLUME;
    }

    public void setVOLUME(long VOLUME) {
        this.VOLUME = VOLUME;
    }

    public boolean getIsSataExist() {
        return isSataExist;
    }

    /**
     * The setter is named isSataExist and takes the new value, while the getter carries the get
     * prefix instead.
     */
    public void isSataExist(boolean isExist) {
        isSataExist = isExist;
    }
}
