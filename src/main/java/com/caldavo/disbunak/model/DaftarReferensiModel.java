/*
 * Holds one reference entry as a long id and its display name. Both are set in the constructor and
 * each can be replaced through its setter.
 */
package com.caldavo.disbunak.model;

public class DaftarReferensiModel {

    private long id;
    private String namaref;

    public DaftarReferensiModel(long id, String namaref){
        this.id = id;
        this.namaref = namaref;
    }

    public long getId() {
        return id;
    }
    public void setId(long id){
        this.id=id;
    }

    public String getNamaref(){
        return namaref;
    }
    public void setNamaref(String namaref){
        this.namaref=namaref;
    }
}
