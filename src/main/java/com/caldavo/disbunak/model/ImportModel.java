package com.caldavo.disbunak.model;

/**
 * One reference table to import: its name, how many fields are stored (2 or 3), the id column,
 * the text column and the parent column.
 */
public class ImportModel {
    private String namatabel;
    private int jmlfield;
    private String field1;
    private String field2;
    private String field3;

    public ImportModel(String namatabel, int jmlfield, String field1, String field2, String field3) {
        this.namatabel = namatabel;
        this.jmlfield = jmlfield;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
    }

    public String getNamatabel() {
        return namatabel;
    }

    public int getJmlfield() {
        return jmlfield;
    }

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public String getField3() {
        return field3;
    }
}
