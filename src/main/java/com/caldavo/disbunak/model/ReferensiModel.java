/*
 * Wraps a single reference name with no id, set in the constructor or later through the setter.
 */
package com.caldavo.disbunak.model;

public class ReferensiModel {
    private String namaref;

    public ReferensiModel(String namaref){

        this.namaref = namaref;
    }
    public String getNamaref(){
        return namaref;
    }
    public void setNamaref(String namaref){
        this.namaref=namaref;
    }

}
