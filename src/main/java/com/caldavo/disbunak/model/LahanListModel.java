/*
 * Carries one land record for a list: an int id, a name, a coordinate string, a point id and a
 * code. All five are set together in the constructor, and each can be replaced through its setter.
 */
package com.caldavo.disbunak.model;

public class LahanListModel {

    private int id;
    private String namalahan;
    /**
     * The coordinates stay one raw string; this class neither parses nor checks them.
     */
    private String koordinat;
    /**
     * pointid is kept beside id as a separate int; nothing here links the two.
     */
    private int pointid;
    private String kodelahan;

    public LahanListModel(int id, String namalahan, String koordinat, int pointid, String kodelahan) {
        this.id = id;
        this.namalahan = namalahan;
        this.koordinat = koordinat;
        this.pointid = pointid;
        this.kodelahan = kodelahan;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNamalahan(){
        return namalahan;
    }
    public void setNamalahan(String namalahan) {
        this.namalahan = namalahan;
    }

    public String getKoordinat(){
        return koordinat;
    }
    public void setKoordinat(String koordinat){
        this.koordinat = koordinat;
    }

    public int getPointid() {
        return pointid;
    }
    public void setPointid(int pointid) {
        this.pointid = pointid;
    }

    public String getKodelahan(){
        return kodelahan;
    }
    public void setKodelahan(String kodelahan) {
        this.kodelahan = kodelahan;
    }
}
