/*
 * Holds one singer's record as plain fields with getters and setters, filled either from an
 * external database Singer by buildKsinger or from another Ksinger by cloneKsinger. Both factories
 * set the same fourteen fields, so a field added to one belongs in the other too; checked is set
 * by neither.
 */
package com.zalrolio.vod.entity;

import sc.ktv.external.db.Singer;

public class Ksinger implements IEntity {
    private int ID;
    private String Name;
    private String Nationality;
    private String Type;
    private int num;
    private int zs;
    private int cloud;
    private int ordertimes;
    private String Picture;
    private String PINYIN;

    private int visible;
    /**
     * Starts false and is copied by neither factory, so every built or cloned instance begins
     * unchecked until setChecked is called.
     */
    private boolean checked = false;
    private String QT_Name;
    private String QT_PINYIN;
    private int qt_zs;

    public String getQT_Name() {
        return QT_Name;
    }

    public void setQT_Name(String QT_Name) {
        this.QT_Name = QT_Name;
    }

    public String getQT_PINYIN() {
        return QT_PINYIN;
    }

    public void setQT_PINYIN(String QT_PINYIN) {
        this.QT_PINYIN = QT_PINYIN;
    }

    public int getQt_zs() {
        return qt_zs;
    }

    public void setQt_zs(int qt_zs) {
        this.qt_zs = qt_zs;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCloud() {
        return cloud;
    }

    public void setCloud(int cloud) {
        this.cloud = cloud;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public String getPINYIN() {
        return PINYIN;
    }

    public void setPINYIN(String pINYIN) {
        PINYIN = pINYIN;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getZs() {
        return zs;
    }

    public void setZs(int zs) {
        this.zs = zs;
    }

    public int getOrdertimes() {
        return ordertimes;
    }

    /**
     * The parameter is named ordertime but the value goes into ordertimes; both factories route
     * the count through here.
     */
    public void setOrdertimes(int ordertime) {
        this.ordertimes = ordertime;
    }

    /**
     * The body is empty, so calling it leaves every field as it was.
     */
    public void release() {
    }

    /**
     * Copies the Singer's fields one to one through the setters, so a null singer throws
     * NullPointerException at the first read. String fields share the same references as the
     * source, which is harmless because strings are immutable.
     */
    public static Ksinger buildKsinger(Singer singer) {
        Ksinger ks = new Ksinger();
        ks.setID(singer.id);
        ks.setName(singer.name);
        ks.setQT_Name(singer.qt_name);
        ks.setQT_PINYIN(singer.qt_pinyin);
        ks.setQt_zs(singer.qt_zs);
        ks.setType(singer.type);
        ks.setNationality(singer.nationality);
        ks.setPicture(singer.picture);
        ks.setPINYIN(singer.pinyin);
        ks.setZs(singer.zs);
        ks.setCloud(singer.cloud);
        ks.setVisible(singer.visible);
        ks.setNum(singer.num);
        ks.setOrdertimes(singer.ordertimes);
        return ks;
    }

    /**
     * Builds a separate Ksinger with the same values in the fourteen fields, so setters called on
     * the copy don't change this instance; checked is not carried over and is false in the copy.
     */
    public Ksinger cloneKsinger() {
        Ksinger ks = new Ksinger();
        ks.setID(ID);
        ks.setName(Name);
        ks.setQT_Name(QT_Name);
        ks.setQT_PINYIN(QT_PINYIN);
        ks.setQt_zs(qt_zs);
        ks.setType(Type);
        ks.setNationality(Nationality);
        ks.setPicture(Picture);
        ks.setPINYIN(PINYIN);
        ks.setZs(zs);
        ks.setCloud(cloud);
        ks.setVisible(visible);
        ks.setNum(num);
        ks.setOrdertimes(ordertimes);
        return ks;
    }
}
