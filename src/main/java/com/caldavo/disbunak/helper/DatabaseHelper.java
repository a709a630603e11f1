/*
 * Keeps the app's reference lists and its field records in one local SQLite database, and offers
 * generic helpers that other code calls with a table name and column names. onCreate builds every
 * table. onUpgrade runs through SQLiteOpenHelper whenever the stored version is lower than
 * DATABASE_VERSION; it drops every table and calls onCreate again, so an upgrade starts from empty
 * tables. Writes go through getWritableDatabase and reads through getReadableDatabase. Read
 * helpers either return a Cursor that the caller must close, or copy rows into lists, models,
 * strings or a JSONArray and close the cursor themselves. Farmer, land, polygon and supplier rows
 * are linked through their local autoincrement keys.
 */
package com.caldavo.disbunak.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.caldavo.disbunak.model.DaftarReferensiModel;
import com.caldavo.disbunak.model.LahanListModel;
import com.caldavo.disbunak.model.PetaniListModel;
import com.caldavo.disbunak.model.SuplierListModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The many query helpers read the m_ and x_ tables by column position, so they rely on the column
 * order in onCreate as much as on the table names.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static String DATABASE_NAME = "db_jaladisbunak";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and that wipes
     * every table, including records entered on the device.
     */
    private static final int DATABASE_VERSION = 19;

    public DatabaseHelper(Context context) {
        // Nothing is created here; the file is opened on the first getReadableDatabase or
        // getWritableDatabase call, which runs onCreate on a fresh install and onUpgrade after a
        // version change.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Each two-column m_ table holds an ID in column 0 and a label in column 1, which
        // get_data, get_opsi and get_id read by position. Tables with a parent ID in column 1,
        // such as m_jenis_bibit and m_bahan_pupuk, keep the label in column 2 and are read with
        // get_opsi2, get_data2 or get_opsi_where.
        db.execSQL("CREATE TABLE m_asal_bibit (AsalBibitID INTEGER(4), AsalBibit TEXT(30))");
        db.execSQL("CREATE TABLE m_jenis_pupuk (JenisPupukID INTEGER(4), JenisPupuk TEXT(30))");
        db.execSQL("CREATE TABLE m_jenis_bibit (JenisBibitID INTEGER(4),AsalBibitID INTEGER(4),JenisBibit TEXT(30) )");
        db.execSQL("CREATE TABLE m_bahan_pupuk (BahanPupukID INTEGER(4),JenisPupukID INTEGER(4),BahanPupuk TEXT(30) )");
        db.execSQL("CREATE TABLE m_jenis_tanah (TanahID INTEGER(4), Tanah TEXT(30))");
        db.execSQL("CREATE TABLE m_kepemilikan (KepemilikanID INTEGER(4), Kepemilikan TEXT(50))");
        db.execSQL("CREATE TABLE m_komoditas (KomoditasID INTEGER(4), Komoditas TEXT(50),SektorID INTEGER(4))");
        db.execSQL("CREATE TABLE m_pelatihan (PelatihanID INTEGER(4), Pelatihan TEXT(50))");
        db.execSQL("CREATE TABLE m_pola_tanam (PolaID INTEGER(4), Pola TEXT(30))");
        // The Standar column in the four unit tables is what get_opsi_satuan sorts on, putting
        // rows with the higher value first.
        db.execSQL("CREATE TABLE m_satuan_berat (BeratID INTEGER(4), Satuan TEXT(30), Standar INTEGER(1))");
        db.execSQL("CREATE TABLE m_satuan_isi (IsiID INTEGER(4), Satuan TEXT(30), Standar INTEGER(1))");
        db.execSQL("CREATE TABLE m_satuan_luas (LuasID INTEGER(4), Satuan TEXT(30), Standar INTEGER(1))");
        db.execSQL("CREATE TABLE m_satuan_point (PointID INTEGER(4), Satuan TEXT(30), Standar INTEGER(1))");
        db.execSQL("CREATE TABLE m_sektor (SektorID INTEGER(4), Sektor TEXT(50))");
        db.execSQL("CREATE TABLE m_sertifikasi (SertifikasiID INTEGER(4), Sertifikasi TEXT(30))");
        db.execSQL("CREATE TABLE m_status_lahan (StatusID INTEGER(4), Status TEXT(4),Keterangan TEXT(100))");
        db.execSQL("CREATE TABLE m_sumpenda(SumpendaID INTEGER(4), Sumpenda TEXT(50))");
        db.execSQL("CREATE TABLE m_tingkat_suplier (TingkatID INTEGER(4), Tingkat TEXT(50))");
        db.execSQL("CREATE TABLE m_pekerjaan (PekerjaanID INTEGER(4), Pekerjaan TEXT(50))");
        // Region tables are keyed by text codes rather than integers. Each child table carries its
        // parent's code in column 1 and its name in column 2, which is the shape get_opsi_where
        // and get_pos_opsi expect.
        db.execSQL("CREATE TABLE x_provinsi (ProvID TEXT(2),Prov TEXT(255))");
        db.execSQL("CREATE TABLE x_kabupaten (KabID TEXT(4), ProvID TEXT(2),Kab TEXT(255))");
        db.execSQL("CREATE TABLE x_kecamatan (KecID TEXT(7), KabID TEXT(2),Kec TEXT(255))");
        db.execSQL("CREATE TABLE x_kelurahan (KelID TEXT(10), KecID TEXT(2),Kel TEXT(255))");

        // SQLite assigns PetaniIDAndro on insert, and t_lahan rows point to a farmer through it;
        // PetaniID and Kode are separate columns filled by other code. get_all_petani reads
        // PetaniIDAndro, Nama, Alamat and Kode by name, and syncdata with exist_only selects rows
        // whose Kode is '-'.
        db.execSQL("CREATE TABlE t_petani (" +
                "PetaniIDAndro INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "PetaniID INTEGER(10)," +
                "Kode TEXT(15)," +
                "Nama TEXT(30)," +
                "NoKTP TEXT(16)," +
                "NoKK TEXT(16)," +
                "NoNPWP TEXT(15)," +
                "NoBPJS TEXT(20)," +
                "TmpLahir TEXT(30)," +
                "TglLahir DATE," +
                "JK TEXT(1)," +
                "Alamat TEXT(255)," +
                "ProvID TEXT(2)," +
                "KabID TEXT(4)," +
                "KecID TEXT(7)," +
                "KelID TEXT(10)," +
                "KodePos TEXT(10)," +
                "Email TEXT(50)," +
                "NoTelp TEXT(15)," +
                "PekerjaanID INTEGER(4)," +
                "SumpendaID INTEGER(4)," +
                "JKel INTEGER(2)," +
                "Foto TEXT(255)," +
                "FotoWeb TEXT(255)," +
                "PemetaanID INTEGER(10)," +
                "NA INTEGER(1)," +
                "CreateDate DATETIME," +
                "CreateLocation TEXT(100)" +
                ")");

        // A land row belongs to a farmer through PetaniIDAndro, which get_lahan filters on, and
        // can name a supplier through SuplierIDAndro. Its own LahanIDAndro is what polygon
        // vertices refer to. PointX and PointY are stored as text.
        db.execSQL("CREATE TABlE t_lahan (" +
                "LahanIDAndro INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "LahanID INTEGER(10)," +
                "Kode TEXT(16)," +
                "Alamat TEXT(255)," +
                "ProvID TEXT(2)," +
                "KabID TEXT(4)," +
                "KecID TEXT(7)," +
                "KelID TEXT(10)," +
                "PointID INTEGER(4)," +
                "PointX TEXT(20)," +
                "PointY TEXT(20)," +
                "KepemilikanID INTEGER(4)," +
                "KepemilikanNo TEXT(100)," +
                "LuasID INTEGER(4)," +
                "LuasAreal DOUBLE(10)," +
                "LuasTanaman DOUBLE(10)," +
                "KomoditasID INTEGER(4)," +
                "BeratID INTEGER(4)," +
                "Produksi DOUBLE(10)," +
                "JenisBibitID INTEGER(4)," +
                "IsiID INTEGER(4)," +
                "Isi INTEGER(8)," +
                "PolaID INTEGER(4)," +
                "TanamanLain TEXT(100)," +
                "BahanPupukID INTEGER(4)," +
                "TanahID INTEGER(4)," +
                "Tahun INTEGER(4)," +
                "Foto TEXT(50)," +
                "Peta TEXT(50)," +
                "StatusID INTEGER(4)," +
                "SertifikasiID INTEGER(4)," +
                "NoSTDB TEXT(100)," +
                "NoSPPL TEXT(100)," +
                "Poktan TEXT(30)," +
                "Gapoktan TEXT(30)," +
                "PetaniKode TEXT(15)," +
                "SuplierKode TEXT(15)," +
                "PabrikID INTEGER(6)," +
                "MitraID INTEGER(4)," +
                "PemetaanID INTEGER(10)," +
                "NA INTEGER(1)," +
                "PetaniIDAndro INTEGER(10) ," +
                "SuplierIDAndro INTEGER(10)," +
                "CreateBy INTEGER(11)," +
                "CreateDate DATETIME," +
                "CreateLocation TEXT(100)" +
                ")");

        // Each row is one vertex of a land boundary. get_poligon collects the rows for one
        // LahanIDAndro and orders them by PointIndex, so the drawn shape depends entirely on that
        // index; nothing here checks for gaps or repeats in it.
        db.execSQL("CREATE TABlE t_lahan_poligon (" +
                "PoligonIDAndro INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "PoligonID INTEGER(10)," +
                "Kode TEXT(16)," +
                "LahanIDAndro INTEGER(10)," +
                "PointID INTEGER(4)," +
                "PointX TEXT(20)," +
                "PointY TEXT(20)," +
                "PointIndex INTEGER(4)," +
                "Keterangan TEXT(255)," +
                "LahanKode TEXT(16)," +
                "NA INTEGER(1)," +
                "CreateBy INTEGER(11)," +
                "CreateDate DATETIME," +
                "CreateLocation TEXT(100)" +
                ")");

        // get_suplier_by_tingkat lists suppliers by TingkatID and reads SuplierIDAndro, Nama and
        // Alamat by name.
        db.execSQL("CREATE TABlE t_suplier (" +
                "SuplierIDAndro INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "SuplierID INTEGER(8)," +
                "Kode TEXT(16)," +
                "KodeInduk TEXT(16)," +
                "SuplierIDInduk INTEGER(10)," +
                "TingkatID INTEGER(4)," +
                "Nama TEXT(30)," +
                "Alamat TEXT(255)," +
                "ProvID TEXT(2)," +
                "KabID TEXT(4)," +
                "KecID TEXT(7)," +
                "KelID TEXT(10)," +
                "KodePos TEXT(10)," +
                "NoFax TEXT(12)," +
                "NoTelp TEXT(12)," +
                "Domain TEXT(50)," +
                "Email TEXT(50)," +
                "Foto TEXT(255)," +
                "PabrikID INTEGER(6)," +
                "KomoditasID INTEGER(4)," +
                "PointID INTEGER(4)," +
                "PointX TEXT(20)," +
                "PointY TEXT(20)," +
                "PemetaanID INTEGER(10)," +
                "NA INTEGER(1)," +
                "CreateBy INTEGER(11)," +
                "CreateDate DATETIME," +
                "CreateLocation TEXT(100)" +
                ")");
    }

    /**
     * No data survives an upgrade: every table, including the t_ tables, is dropped and then
     * rebuilt empty by onCreate. Because onCreate uses plain CREATE TABLE, any table it builds
     * that is missing from this drop list would make the upgrade throw "table already exists".
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS 'm_asal_bibit'");
        db.execSQL("DROP TABLE IF EXISTS 'm_bahan_pupuk'");
        db.execSQL("DROP TABLE IF EXISTS 'm_jenis_bibit'");
        db.execSQL("DROP TABLE IF EXISTS 'm_jenis_pupuk'");
        db.execSQL("DROP TABLE IF EXISTS 'm_jenis_tanah'");
        db.execSQL("DROP TABLE IF EXISTS 'm_kepemilikan'");
        db.execSQL("DROP TABLE IF EXISTS 'm_komoditas'");
        db.execSQL("DROP TABLE IF EXISTS 'm_pelatihan'");
        db.execSQL("DROP TABLE IF EXISTS 'm_pola_tanam'");
        db.execSQL("DROP TABLE IF EXISTS 'm_satuan_berat'");
        db.execSQL("DROP TABLE IF EXISTS 'm_satuan_isi'");
        db.execSQL("DROP TABLE IF EXISTS 'm_satuan_luas'");
        db.execSQL("DROP TABLE IF EXISTS 'm_satuan_point'");
        db.execSQL("DROP TABLE IF EXISTS 'm_sektor'");
        db.execSQL("DROP TABLE IF EXISTS 'm_sertifikasi'");
        db.execSQL("DROP TABLE IF EXISTS 'm_status_lahan'");
        db.execSQL("DROP TABLE IF EXISTS 'm_sumpenda'");
        db.execSQL("DROP TABLE IF EXISTS 'm_tingkat_suplier'");
        db.execSQL("DROP TABLE IF EXISTS 'm_pekerjaan'");
        db.execSQL("DROP TABLE IF EXISTS 't_petani'");
        db.execSQL("DROP TABLE IF EXISTS 't_lahan'");
        db.execSQL("DROP TABLE IF EXISTS 't_lahan_poligon'");
        db.execSQL("DROP TABLE IF EXISTS 't_suplier'");
        db.execSQL("DROP TABLE IF EXISTS 'x_provinsi'");
        db.execSQL("DROP TABLE IF EXISTS 'x_kabupaten'");
        db.execSQL("DROP TABLE IF EXISTS 'x_kecamatan'");
        db.execSQL("DROP TABLE IF EXISTS 'x_kelurahan'");

        // create new tables
        onCreate(db);
    }

    /**
     * Puts one int and two strings into a row with insertOrThrow, so a failed insert raises
     * SQLException to the caller. The other insert helpers use insert, which reports failure only
     * by returning -1, and they discard that value.
     */
    public void insert4(String tablename, String field, int value, String field2, String value2, String field3, String value3) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(field, value);
        values.put(field2,value2);
        values.put(field3,value3);

        // insert row
        db.insertOrThrow(tablename, null, values);
    }

    /**
     * The caller chooses the columns in cv. The row id or -1 that insert returns is not passed
     * back, so callers cannot tell whether the row was written.
     */
    public void insertdt(String tablename, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.insert(tablename, null, cv);
    }

    /**
     * The where clause is built as field = value with no quoting, so value is read as SQL. A
     * number such as 12 works as is, while a text key must arrive already wrapped in single
     * quotes. Every matching row gets cv.
     */
    public void updatedt(String tablename, ContentValues cv, String field, String value) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.update(tablename, cv, field + " = " + value, null);
    }

    /**
     * Fits the two-column shape of the ID-and-label reference tables, with the int going into the
     * first named column.
     */
    public void insert2(String tablename, String field, int value, String field2, String value2) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(field, value);
        values.put(field2,value2);
        // insert row
        db.insert(tablename, null, values);
    }

    /**
     * Same as insert2 plus a second int column, the shape of the unit tables with their Standar
     * flag.
     */
    public void insert3(String tablename, String field, int value, String field2, String value2, String field3, int value3) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(field, value);
        values.put(field2,value2);
        values.put(field3,value3);

        // insert row
        db.insert(tablename, null, values);
    }

    /**
     * Empties the table but keeps its schema. On tables with AUTOINCREMENT, SQLite does not reset
     * the sequence, so later inserts continue after the highest key ever used.
     */
    public void delete(String tablename) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ tablename);
    }

    /**
     * id is appended as a number, so only rows whose field compares equal to that integer are
     * removed.
     */
    public void deleteByID(String tablename, String field, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ tablename + " where " + field + " = " + id);
    }

    /**
     * kode is bound as a parameter, so quotes inside it need no escaping; String.valueOf turns a
     * null kode into the text "null".
     */
    public void deleteByKode(String tablename, String field, String kode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ tablename + " where " + field + " = ?", new Object[]{String.valueOf(kode)});
    }

    /**
     * The returned cursor is open and positioned before the first row; the caller must close it.
     * get_by_limit and get_all follow the same rule.
     */
    public Cursor get_by_id(String tablename, String field, String value) {
        String selectQuery = "SELECT  * FROM  " + tablename + " where " + field + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(value)});
        return c;
    }

    public Cursor get_by_limit(String tablename, int start, int row_count) {

        // SQLite reads "LIMIT a,b" as offset a and count b. For example, start 20 and row_count 10
        // return the 21st to 30th rows, in whatever order SQLite yields without ORDER BY.
        String selectQuery = "SELECT  * FROM  " + tablename + " LIMIT " + start + "," + row_count;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        return c;
    }

    public Cursor get_all(String tablename) {

        String selectQuery = "SELECT  * FROM  " + tablename;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        return c;
    }

    /**
     * Returns the first column of the first matching row as an int: the ID for the m_ tables, or
     * the local key for the t_ tables. A return of 0 means no match, which looks the same as a row
     * whose ID is 0.
     */
    public int get_id(String tablename, String field, String value) {

        String selectQuery = "SELECT  * FROM  " + tablename + " where " + field + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(value)});

        if (c.moveToFirst()) {
            int id = c.getInt(0);
            c.close();
            return id;
        }
        c.close();

        return 0;
    }

    /**
     * As get_id, but only among the rows whose parent_field holds parent_value, so that equal
     * names under different parents are told apart. The ID comes back as text, "0" when nothing
     * matches.
     */
    public String get_id_where(String tablename, String field, String value, String parent_field, String parent_value) {

        String selectQuery = "SELECT  * FROM  " + tablename + " where " + field + " = ? and " + parent_field + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{value, parent_value});

        // Reading with getString keeps text codes such as region IDs exactly as stored.
        String id = c.moveToFirst() ? c.getString(0) : "0";
        c.close();
        return id;
    }

    /**
     * Counts by loading every matching row into a cursor and reading getCount; value is bound as a
     * parameter.
     */
    public int get_count(String tablename, String field, String value) {

        String selectQuery = "SELECT  * FROM  " + tablename + " where " + field + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(value)});

        int jumlah = c.getCount();
        c.close();
        return jumlah;
    }

    /**
     * where is appended verbatim after a space, so it must include the WHERE keyword itself, for
     * example "where NA = 0". An empty string counts the whole table.
     */
    public int get_count_where(String tablename, String where) {

        String selectQuery = "SELECT  * FROM  " + tablename + " " + where;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        int jumlah = c.getCount();
        c.close();
        return jumlah;
    }

    /**
     * Rows whose field is NULL are not counted, because NULL <> x is never true in SQL.
     */
    public int get_count_negasi(String tablename, String field, String value) {

        String selectQuery = "SELECT  * FROM  " + tablename + " where " + field + " <> ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(value)});

        int jumlah = c.getCount();
        c.close();
        return jumlah;
    }

    public int get_count_tbl(String tablename) {

        String selectQuery = "SELECT  * FROM  " + tablename;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        int jumlah = c.getCount();
        c.close();
        return jumlah;
    }

    /**
     * Makes one model per row from column 0 as an int and column 1 as the label, which fits the
     * two-column m_ tables. get_data2 covers tables with a parent column.
     */
    public ArrayList<DaftarReferensiModel> get_data(String tablename) {

        ArrayList<DaftarReferensiModel> lstData = new ArrayList<>();
        DaftarReferensiModel DR;

        String selectQuery = "SELECT  * FROM  " + tablename;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                DR = new DaftarReferensiModel(
                        c.getInt(0), // id
                        c.getString(1)); // nama
                lstData.add(DR);

            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    /**
     * Columns are looked up by name, so this keeps working if t_petani's column order changes; an
     * empty table gives an empty list.
     */
    public ArrayList<PetaniListModel> get_all_petani() {

        ArrayList<PetaniListModel> lstData = new ArrayList<>();

        PetaniListModel PETANI;

        String selectQuery = "SELECT  * FROM  t_petani";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                PETANI = new PetaniListModel(
                        c.getInt(c.getColumnIndex("PetaniIDAndro")), // ID
                        c.getString(c.getColumnIndex("Nama")), // Nama
                        c.getString(c.getColumnIndex("Alamat")), // Alamat
                        c.getString(c.getColumnIndex("Kode")) // Kode
                );
                lstData.add(PETANI);

            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    public ArrayList<PetaniListModel> get_all_petani_search(String search) {

        ArrayList<PetaniListModel> lstData = new ArrayList<>();

        PetaniListModel PETANI;

        String selectQuery = "SELECT  * FROM  t_petani where Nama like ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // The search text is wrapped in % and bound, so "adi" matches any Nama that contains it.
        // SQLite LIKE ignores ASCII case by default, and an empty search matches every non-null
        // Nama.
        Cursor c = db.rawQuery(selectQuery, new String[]{"%" + search + "%"});

        if (c.moveToFirst()) {
            do {
                PETANI = new PetaniListModel(
                        c.getInt(c.getColumnIndex("PetaniIDAndro")), // ID
                        c.getString(c.getColumnIndex("Nama")), // Nama
                        c.getString(c.getColumnIndex("Alamat")), // Alamat
                        c.getString(c.getColumnIndex("Kode")) // Kode
                );
                lstData.add(PETANI);

            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    public ArrayList<SuplierListModel> get_suplier_by_tingkat(String id) {

        ArrayList<SuplierListModel> lstData = new ArrayList<>();

        SuplierListModel SUPLIER;

        // id is appended unquoted, so it must be a numeric literal or already-quoted text.
        String selectQuery = "SELECT  * FROM  t_suplier where TingkatID = " + id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                SUPLIER = new SuplierListModel(
                        c.getInt(c.getColumnIndex("SuplierIDAndro")), // ID
                        c.getString(c.getColumnIndex("Nama")), // Nama
                        c.getString(c.getColumnIndex("Alamat")) // Alamat
                );
                lstData.add(SUPLIER);

            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    /**
     * Lands are named by their position in the cursor, so a farmer with three lands gets "Lahan
     * 1", "Lahan 2" and "Lahan 3". The name is not stored and can shift when a row is removed.
     * Column 0 is LahanIDAndro.
     */
    public ArrayList<LahanListModel> get_lahan(int id) {

        ArrayList<LahanListModel> lstData = new ArrayList<>();

        LahanListModel LAHAN;

        String selectQuery = "SELECT  * FROM  t_lahan where PetaniIDAndro = " + id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            int LahanKe = 1;
            do {
                LAHAN = new LahanListModel(
                        c.getInt(0), // ID
                        "Lahan "+LahanKe, // Nama
                        c.getString(c.getColumnIndex("Alamat")), // Alamat
                        c.getInt(c.getColumnIndex("PointID")), // PointID
                        c.getString(c.getColumnIndex("Kode")) // Kode
                );
                lstData.add(LAHAN);
                LahanKe += 1;
            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    /**
     * Returns the column 1 labels in cursor order, one entry per row, and an empty list for an
     * empty table.
     */
    public List<String> get_opsi(String tablename) {

        List<String> lstData = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  " + tablename;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                lstData.add(c.getString(1));
            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    /**
     * Filters on field = value with value appended unquoted, and returns column 2, which is the
     * label in tables shaped as ID, parent ID and label.
     */
    public List<String> get_opsi_where(String tablename, String field, String value) {

        List<String> lstData = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  " + tablename + " where " + field + " = " + value;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                lstData.add(c.getString(2));
            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    /**
     * Returns the named column from the first row matching field = value, or "" when nothing
     * matches; nama_field must be a column of the table.
     */
    public String get_val_by_id(String tablename, String field, String value, String nama_field) {

        ArrayList<String> lstData = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  " + tablename + " where " + field + " = " + value;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            String nilai = c.getString(c.getColumnIndex(nama_field));
            c.close();
            return nilai;
        }
        c.close();

        return "";
    }

    /**
     * Walks the rows matching field = value in cursor order and returns the index of the last row
     * whose column 2 equals val_default. For labels "A", "B", "A" with val_default "A", the result
     * is 2. No match also gives 0, which looks the same as a match on the first row. Both methods
     * read column 2 from the same query, so this index lines up with get_opsi_where's list for the
     * same arguments.
     */
    public int get_pos_opsi(String tablename, String field, String value, String val_default) {

        List<String> lstData = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  " + tablename + " where " + field + " = " + value;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        int j = 0, hsl = 0;
        if (c.moveToFirst()) {
            do {
                lstData.add(c.getString(2));

                if (c.getString(2).equals(val_default)) {
                    hsl = j;
                }
                j++;

            } while (c.moveToNext());
        }
        c.close();

        return hsl;
    }

    /**
     * Like get_opsi, but reads column 2 for tables whose column 1 holds a parent ID.
     */
    public List<String> get_opsi2(String tablename) {

        List<String> lstData = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  " + tablename;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                lstData.add(c.getString(2));
            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    public List<String> get_opsi_satuan(String tablename) {

        List<String> lstData = new ArrayList<>();

        // Ordering by Standar descending puts rows flagged 1 ahead of rows flagged 0. Rows with
        // the same flag come back in no set order.
        String selectQuery = "SELECT  * FROM  " + tablename + " order by Standar desc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                lstData.add(c.getString(1));
            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    /**
     * PointX becomes the latitude and PointY the longitude, and getDouble converts the stored
     * text. An empty list means the land has no vertices; LahanIDAndro is appended unquoted.
     */
    public List<LatLng> get_poligon(String LahanIDAndro) {

        List<LatLng> poligon = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  t_lahan_poligon where LahanIDAndro = " + LahanIDAndro + " order by PointIndex asc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                poligon.add(new LatLng(c.getDouble(c.getColumnIndex("PointX")), c.getDouble(c.getColumnIndex("PointY"))));
            } while (c.moveToNext());
        }
        c.close();

        return poligon;
    }

    /**
     * Same as get_data, but reads the ID as a long and the label from column 2. For text-coded
     * region tables, getLong turns the code into a number, so leading zeros are lost.
     */
    public ArrayList<DaftarReferensiModel> get_data2(String tablename) {

        ArrayList<DaftarReferensiModel> lstData = new ArrayList<>();

        DaftarReferensiModel DR;

        String selectQuery = "SELECT  * FROM  " + tablename;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                DR = new DaftarReferensiModel(
                        c.getLong(0), // id
                        c.getString(2)); // nama
                lstData.add(DR);

            } while (c.moveToNext());
        }
        c.close();

        return lstData;
    }

    /**
     * Turns each row into a JSONObject keyed by column name, with every value as a string and NULL
     * as "", and returns them in cursor order. When exist_only is true, only rows whose Kode is
     * '-' are returned, so the table must have a Kode column.
     */
    public JSONArray syncdata(String table, Boolean exist_only) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT  * FROM  " + table+" ";
        if(exist_only){
            sql = "SELECT  * FROM  " + table+" WHERE Kode = '-'";
        }


        Cursor cursor = db.rawQuery(sql, null);
        JSONArray result = new JSONArray();
        if (cursor.moveToFirst()) {
            do {
                int columns = cursor.getColumnCount();
                JSONObject row = new JSONObject();
                for (int i = 0; i < columns; i++) {
                    if (cursor.getColumnName(i) != null)
                        try {
                            if (cursor.getString(i) != null) {
                                row.put(cursor.getColumnName(i), cursor.getString(i));
                            } else {
                                row.put(cursor.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                        }
                }
                result.put(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Compresses the bitmap to PNG in memory and returns the bytes as Base64 text. Base64.DEFAULT
     * adds line breaks to the output, so whatever decodes it must accept them.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
        byte[] arr = baos.toByteArray();
        String result = Base64.encodeToString(arr, Base64.DEFAULT);
        return result;
    }
}
