/*
 * Carries one supplier record for a list: an int id, a name and a free-text note. All three are
 * set in the constructor and each can be replaced through its setter. Unlike PetaniListModel it
 * has no code field.
 */
package com.caldavo.disbunak.model;

public class SuplierListModel {
    private String namasuplier;
    private String keterangan;
    private int id;

    public SuplierListModel(int id,String namasuplier,String keterangan){
        this.id = id;
        this.namasuplier = namasuplier;
        this.keterangan = keterangan;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNamasuplier() {
        return namasuplier;
    }

    public void setNamasuplier(String namasuplier) {
        this.namasuplier = namasuplier;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }
}
