/*
 * Carries one farmer record for a list: an int id, a name, a free-text note and a code. The
 * constructor takes id first, although the fields are declared in another order.
 */
package com.caldavo.disbunak.model;

public class PetaniListModel {
    private String namapetani;
    private String keterangan;
    private int id;
    /**
     * kodepetani and id are stored independently, and either can change through its setter.
     */
    private String kodepetani;

    public PetaniListModel(int id,String namapetani,String keterangan,String kodepetani){
        this.id = id;
        this.namapetani = namapetani;
        this.keterangan = keterangan;
        this.kodepetani = kodepetani;

    }
    public String getNamapetani(){
        return namapetani;

    }
    public void setNamapetani(String namapetani){
        this.namapetani = namapetani;
    }

    public String getKeterangan(){
        return keterangan;

    }
    public void setKeterangan(String keterangan){
        this.keterangan = keterangan;
    }
    public int getId() {
        return id;
    }
    public void setId(int id){this.id = id;}

    public String getKodepetani(){return kodepetani;}
    public void setKodepetani(String kodepetani){this.kodepetani = kodepetani;}
}
