/*
 * A form for adding or editing one row of the t_lahan table for a farmer, where the mode depends
 * on whether the launching intent carries a "lahanid" extra. In onCreate the spinners are filled
 * from master tables. In edit mode the fields are then filled from the stored row, and stored IDs
 * are turned back into labels that setSpinner selects. A photo comes from the camera or the
 * gallery, and its file path is kept in currentPhotoPath. The floating button runs konfirmasi,
 * which calls simpandata or ubahdata; both check three required fields, turn spinner labels back
 * into IDs with get_id, and write through databaseHelper.
 */
package com.caldavo.disbunak;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.caldavo.disbunak.util.MyToast;
import com.caldavo.disbunak.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so the done button can pass this activity itself as its
 * listener.
 */
public class LahanInputActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Supplies every spinner list and the ID/label lookups, and does the read, insert and update
     * of t_lahan.
     */
    private DatabaseHelper databaseHelper;
    private TextView txtKode,tvtanamanlain;
    /**
     * The four region fields show names only; the IDs saved with the record come from sp1, not
     * from these fields.
     */
    private EditText edtprov, edtkab, edtkec, edtkel,edtalamat,edtpointx,edtpointy,
            edtnokepemilikan,edtluasareal,edtluastanaman,edtjumlahproduksi,edtjumlahisi,edttahun,
            edtstdb,edtnosppl,edtkelompoktani,edtgabkeltani, edttanamanlain;
    /**
     * On save, each selected label is passed to get_id, so the labels shown must be the same
     * strings the master tables hold.
     */
    private Spinner opsikepemilikan,opsisatuanluas,opsisatuanluas2,opsisatuanberat,opsijenisbibit,
            opsisatuanisi,opsipolatanam,opsibahanpupuk,opsijenistanah,opsisertifikasi,opsistatuslahan,opsikomoditas;
    /**
     * act is "tambah" or "ubah" and picks both the dialog text and the save method. lok holds
     * "lat, lon" from the location callback and stays null if no fix arrives or in edit mode.
     * currentPhotoPath is "" until a photo is picked, and "" means the Foto column is not written.
     * Document_img1 is set only by BitMapToString.
     */
    private String lok,Document_img1, act,currentPhotoPath;
    // The file made for the camera, taken as the photo only once the camera reports success.
    private String pathkamera;
    private ImageView imgview1;
    /**
     * The "Login" preferences supply region names for display, plus region, partner and supplier
     * values that go into the saved row.
     */
    private SharedPreferences sp1;
    /**
     * Request code for the camera capture, read back in onActivityResult. The gallery pick uses 2.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Holds the FileProvider URI given to the camera as EXTRA_OUTPUT, or the URI the gallery
     * returns; either one is shown in imgview1.
     */
    private Uri photoURI;
    /**
     * lahanid is set only in edit mode. petaniid falls back to 0 when the intent has no "petaniid"
     * extra.
     */
    private int lahanid,petaniid;
    private String kodepetani;
    /**
     * The adapters are attached before the edit-mode block because setSpinner can only find a
     * label among items that are already in the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lahan_input);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Starting with "" rather than null lets the equals checks in simpandata and ubahdata run
        // before any photo is chosen.
        currentPhotoPath = "";
        databaseHelper = new DatabaseHelper(LahanInputActivity.this);
        // New-record mode is the default and becomes "ubah" below only when a "lahanid" extra is
        // present.
        act = "tambah";
        sp1 = getApplication().getSharedPreferences("Login", MODE_PRIVATE);
        sp1.getString("Name", null);
        petaniid = (getIntent().getIntExtra("petaniid", 0));
        kodepetani = (getIntent().getStringExtra("kodepetani"));
        imgview1 = findViewById(R.id.imgview1);
        opsikepemilikan = findViewById(R.id.opsiKepemilikan);
        opsisatuanluas = findViewById(R.id.opsiSatuanLuas);
        opsisatuanluas2 = findViewById(R.id.opsiSatuanLuas2);
        opsisatuanberat = findViewById(R.id.opsiSatuanBerat);
        opsijenisbibit = findViewById(R.id.opsiJenisBibit);
        opsisatuanisi = findViewById(R.id.opsiSatuanIsi);
        opsipolatanam = findViewById(R.id.opsiPolaTanam);
        opsibahanpupuk = findViewById(R.id.opsiBahanPupuk);
        opsijenistanah = findViewById(R.id.opsiJenisTanah);
        opsisertifikasi = findViewById(R.id.opsiSertifikasi);
        opsistatuslahan = findViewById(R.id.opsistatuslahan);
        opsikomoditas = findViewById(R.id.opsiKomoditas);
        edtprov = findViewById(R.id.edtProv);
        edtkab = findViewById(R.id.edtKab);
        edtkec = findViewById(R.id.edtKec);
        edtkel = findViewById(R.id.edtKel);
        edtalamat = findViewById(R.id.edtAlamat);
        edtpointx = findViewById(R.id.edtPointX);
        edtpointy = findViewById(R.id.edtPointY);
        edtnokepemilikan = findViewById(R.id.edtNoKepemilikan);
        edtluasareal = findViewById(R.id.edtLuasAreal);
        edtluastanaman = findViewById(R.id.edtLuasTanaman);
        edtjumlahproduksi = findViewById(R.id.edtJumlahProduksi);
        edtjumlahisi = findViewById(R.id.edtJumlahIsi);
        edttahun = findViewById(R.id.edtTahun);
        edtstdb = findViewById(R.id.edtSTDB);
        edtnosppl = findViewById(R.id.edtNoSPPL);
        edtkelompoktani = findViewById(R.id.edtKelompokTani);
        edtgabkeltani = findViewById(R.id.edtGabKelTani);
        txtKode = findViewById(R.id.txtkode);
        edttanamanlain = findViewById(R.id.edtTanamanLain);
        tvtanamanlain = findViewById(R.id.tvTanamanLain);
        // The extra-crop field stays hidden until the pola tanam spinner selects "Campuran".
        edttanamanlain.setVisibility(View.GONE);
        tvtanamanlain.setVisibility(View.GONE);

        // For a new record these names come from preferences; in edit mode they are replaced by
        // names looked up from the row's own region IDs.
        edtprov.setText(sp1.getString("ProvName", null));
        edtkab.setText(sp1.getString("KabName", null));
        edtkec.setText(sp1.getString("KecName", null));
        edtkel.setText(sp1.getString("KelName", null));

        // Each spinner takes its list from the named master table through one of the helper's
        // get_opsi variants.
        List<String> kepemilikan = databaseHelper.get_opsi("m_kepemilikan");
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, kepemilikan);
        opsikepemilikan.setAdapter(adapter1);
        List<String> satuanluas = databaseHelper.get_opsi_satuan("m_satuan_luas");
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, satuanluas);
        opsisatuanluas.setAdapter(adapter2);
        // Both area-unit spinners share one adapter, so a position means the same unit in each;
        // the two listeners below depend on that.
        opsisatuanluas2.setAdapter(adapter2);
        List<String> satuanberat = databaseHelper.get_opsi_satuan("m_satuan_berat");
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, satuanberat);
        opsisatuanberat.setAdapter(adapter3);
        List<String> satuanisi = databaseHelper.get_opsi_satuan("m_satuan_isi");
        ArrayAdapter<String> adapter4 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, satuanisi);
        opsisatuanisi.setAdapter(adapter4);
        List<String> jenisbibit = databaseHelper.get_opsi2("m_jenis_bibit");
        ArrayAdapter<String> adapter5 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, jenisbibit);
        opsijenisbibit.setAdapter(adapter5);
        List<String> polatanam = databaseHelper.get_opsi("m_pola_tanam");
        ArrayAdapter<String> adapter6 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, polatanam);
        opsipolatanam.setAdapter(adapter6);
        List<String> bahanpupuk = databaseHelper.get_opsi2("m_bahan_pupuk");
        ArrayAdapter<String> adapter7 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, bahanpupuk);
        opsibahanpupuk.setAdapter(adapter7);
        List<String> jenistanah = databaseHelper.get_opsi("m_jenis_tanah");
        ArrayAdapter<String> adapter8 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, jenistanah);
        opsijenistanah.setAdapter(adapter8);
        List<String> sertifikasi = databaseHelper.get_opsi("m_sertifikasi");
        ArrayAdapter<String> adapter9 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, sertifikasi);
        opsisertifikasi.setAdapter(adapter9);
        List<String> statuslahan = databaseHelper.get_opsi("m_status_lahan");
        ArrayAdapter<String> adapter10 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, statuslahan);
        opsistatuslahan.setAdapter(adapter10);
        List<String> komoditas = databaseHelper.get_opsi("m_komoditas");
        ArrayAdapter<String> adapter11 = new ArrayAdapter<>(LahanInputActivity.this, android.R.layout.simple_spinner_dropdown_item, komoditas);
        opsikomoditas.setAdapter(adapter11);

        // A choice in either area-unit spinner is copied to the other by position, so both always
        // show the same unit; only opsisatuanluas is read when saving LuasID.
        opsisatuanluas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View v, int position, long id) {
                opsisatuanluas2.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        opsisatuanluas2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View v, int position, long id) {
                opsisatuanluas.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Compares the selected label with the exact string "Campuran". The same literal decides
        // in simpandata and ubahdata whether TanamanLain is stored, so the three places must
        // match.
        opsipolatanam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View v, int position, long id) {
                String huruf = parentView.getItemAtPosition(position).toString();

                if (huruf.equals("Campuran")) {
                    tvtanamanlain.setVisibility(View.VISIBLE);
                    edttanamanlain.setVisibility(View.VISIBLE);
                } else {
                    edttanamanlain.setVisibility(View.GONE);
                    tvtanamanlain.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Opens the camera / gallery chooser.
        final Button btnfoto1 = findViewById(R.id.btnfoto1);
        btnfoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Edit mode is chosen only by the presence of the "lahanid" extra; a value that is not an
        // int falls back to 0.
        Intent in = getIntent();
        if (in.hasExtra("lahanid")) {
            act = "ubah";
            lahanid = (in.getIntExtra("lahanid", 0));
            // Fetches the t_lahan row whose LahanIDAndro equals lahanid. If no row matches, the
            // fields stay empty but act is still "ubah", so saving runs an update.
            Cursor cursor = databaseHelper.get_by_id("t_lahan", "LahanIDAndro",String.valueOf(lahanid));
            if (cursor.moveToFirst()) {
                txtKode.setText(cursor.getString(cursor.getColumnIndex("Kode")));
                edtalamat.setText(cursor.getString(cursor.getColumnIndex("Alamat")));
                edtpointx.setText(cursor.getString(cursor.getColumnIndex("PointX")));
                edtpointy.setText(cursor.getString(cursor.getColumnIndex("PointY")));
                edtnokepemilikan.setText(cursor.getString(cursor.getColumnIndex("KepemilikanNo")));
                edtluasareal.setText(cursor.getString(cursor.getColumnIndex("LuasAreal")));
                edtluastanaman.setText(cursor.getString(cursor.getColumnIndex("LuasTanaman")));
                edtjumlahproduksi.setText(cursor.getString(cursor.getColumnIndex("Produksi")));
                edtjumlahisi.setText(cursor.getString(cursor.getColumnIndex("Isi")));
                edttanamanlain.setText(cursor.getString(cursor.getColumnIndex("TanamanLain")));
                edttahun.setText(cursor.getString(cursor.getColumnIndex("Tahun")));
                edtstdb.setText(cursor.getString(cursor.getColumnIndex("NoSTDB")));
                edtnosppl.setText(cursor.getString(cursor.getColumnIndex("NoSPPL")));
                edtgabkeltani.setText(cursor.getString(cursor.getColumnIndex("Gapoktan")));
                edtkelompoktani.setText(cursor.getString(cursor.getColumnIndex("Poktan")));

                // Each stored ID is turned into its label with get_val_by_id, and setSpinner then
                // selects the item with that text. LuasID drives both area spinners.
                String nama = databaseHelper.get_val_by_id("m_kepemilikan", "KepemilikanID", cursor.getString(cursor.getColumnIndex("KepemilikanID")),"Kepemilikan");
                setSpinner(opsikepemilikan,nama);
                nama = databaseHelper.get_val_by_id("m_satuan_luas", "LuasID", cursor.getString(cursor.getColumnIndex("LuasID")),"Satuan");
                setSpinner(opsisatuanluas,nama);
                setSpinner(opsisatuanluas2,nama);
                nama = databaseHelper.get_val_by_id("m_satuan_berat", "BeratID", cursor.getString(cursor.getColumnIndex("BeratID")),"Satuan");
                setSpinner(opsisatuanberat,nama);
                nama = databaseHelper.get_val_by_id("m_satuan_isi", "IsiID", cursor.getString(cursor.getColumnIndex("IsiID")),"Satuan");
                setSpinner(opsisatuanisi,nama);
                nama = databaseHelper.get_val_by_id("m_jenis_bibit", "JenisBibitID", cursor.getString(cursor.getColumnIndex("JenisBibitID")),"JenisBibit");
                setSpinner(opsijenisbibit,nama);
                nama = databaseHelper.get_val_by_id("m_bahan_pupuk", "BahanPupukID", cursor.getString(cursor.getColumnIndex("BahanPupukID")),"BahanPupuk");
                setSpinner(opsibahanpupuk,nama);
                nama = databaseHelper.get_val_by_id("m_jenis_tanah", "TanahID", cursor.getString(cursor.getColumnIndex("TanahID")),"Tanah");
                setSpinner(opsijenistanah,nama);
                nama = databaseHelper.get_val_by_id("m_pola_tanam", "PolaID", cursor.getString(cursor.getColumnIndex("PolaID")),"Pola");
                setSpinner(opsipolatanam,nama);
                nama = databaseHelper.get_val_by_id("m_sertifikasi", "SertifikasiID", cursor.getString(cursor.getColumnIndex("SertifikasiID")),"Sertifikasi");
                setSpinner(opsisertifikasi,nama);
                nama = databaseHelper.get_val_by_id("m_status_lahan", "StatusID", cursor.getString(cursor.getColumnIndex("StatusID")),"Status");
                setSpinner(opsistatuslahan,nama);
                nama = databaseHelper.get_val_by_id("m_komoditas", "KomoditasID", cursor.getString(cursor.getColumnIndex("KomoditasID")),"Komoditas");
                setSpinner(opsikomoditas,nama);

                // The row's own region IDs replace the names taken from preferences, so an edited
                // record shows its stored region.
                nama = databaseHelper.get_val_by_id("x_provinsi", "ProvID", cursor.getString(cursor.getColumnIndex("ProvID")),"Prov");
                edtprov.setText(nama);
                nama = databaseHelper.get_val_by_id("x_kabupaten", "KabID", cursor.getString(cursor.getColumnIndex("KabID")),"Kab");
                edtkab.setText(nama);
                nama = databaseHelper.get_val_by_id("x_kecamatan", "KecID", cursor.getString(cursor.getColumnIndex("KecID")),"Kec");
                edtkec.setText(nama);
                nama = databaseHelper.get_val_by_id("x_kelurahan", "KelID", cursor.getString(cursor.getColumnIndex("KelID")),"Kel");
                edtkel.setText(nama);

                // A null Foto value makes new File throw NullPointerException, which the broad
                // catch turns into the same toast as a missing file.
                try{
                    File imgFile = new File(cursor.getString(cursor.getColumnIndex("Foto")));
                    if(imgFile.exists()){
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        imgview1.setBackground(null);
                        imgview1.setImageBitmap(myBitmap);
                    }else{
                        Toast.makeText(LahanInputActivity.this, "Foto Tidak Ada", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    Toast.makeText(LahanInputActivity.this, "Foto Tidak Ada", Toast.LENGTH_SHORT).show();
                }

            }
            // Closed whether or not a row was found.
            cursor.close();
        }

        // The done button goes to onClick, then to the confirmation dialog.
        final FloatingActionButton fab = findViewById(R.id.fab_done);
        fab.setOnClickListener(this);

        //cek apakah gps sudah di aktifin apa belum
        try {
            // When location mode is off, this form closes and the system location settings open,
            // so the user has to reopen the form after turning location on. If the setting cannot
            // be read, the error is only logged and setup goes on.
            int off = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            if (off == Settings.Secure.LOCATION_MODE_OFF) {
                finish();
                Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(onGPS);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        //ini untuk ambil latitude & longitude
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // This result arrives after onCreate returns. In edit mode the PointX/PointY values loaded
        // from the record are kept.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null && act.equals("tambah")) {
                            edtpointx.setText(String.valueOf(location.getLatitude()));
                            edtpointy.setText(String.valueOf(location.getLongitude()));
                            lok = location.getLatitude() + ", " + location.getLongitude();
                        }
                    }
                });
    }

    /**
     * Scans the items in order and selects the first whose text equals the trimmed nilai exactly,
     * case included. Example: items ["X","Y"] and nilai "Y " select position 1. With no match the
     * current selection is left as it is.
     */
    public void setSpinner(Spinner spn, String nilai){
        for (int j=0; j<spn.getCount(); j++) {
            if (nilai.trim().equals(spn.getItemAtPosition(j).toString())) {
                spn.setSelection(j);
                break;
            }
        }
    }

    /**
     * Only the done button is routed here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_done) {
            konfirmasi();
        }
    }

    /**
     * The "Ya" button dispatches on act the same way the message does. If act were neither value,
     * no message is set and "Ya" only closes the dialog.
     */
    private void konfirmasi(){
        AlertDialog.Builder alertDialog = new
                AlertDialog.Builder(LahanInputActivity.this);
        alertDialog.setTitle("Konfirmasi");
        if(act.equals("tambah")) {
            alertDialog.setMessage("Apakah ingin menyimpan data?");
        }else if(act.equals("ubah")) {
            alertDialog.setMessage("Apakah ingin mengubah data?");
        }

        alertDialog.setPositiveButton("Ya",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(act.equals("tambah")) {
                            simpandata();
                        }else if(act.equals("ubah")) {
                            ubahdata();
                        }
                        dialog.dismiss();
                    }
                });

        alertDialog.setNegativeButton("Tidak",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Checks Alamat, then Kelompok Tani, then Gabungan; only the first empty one gets an error and
     * the focus, and nothing is saved. A field holding only spaces counts as filled.
     */
    private void simpandata(){
        if (edtalamat.getText().length()==0) {
            edtalamat.setError("Isi Alamat");
            edtalamat.requestFocus();
        } else if (edtkelompoktani.getText().length()==0) {
            edtkelompoktani.setError("Isi Kelompok Tani");
            edtkelompoktani.requestFocus();
        } else if (edtgabkeltani.getText().length()==0) {
            edtgabkeltani.setError("Isi Gabungan Kelompok Tani");
            edtgabkeltani.requestFocus();
        } else {
            // Text fields are stored as their raw strings. Each spinner label is sent through
            // get_id(table, column, label), and the region, partner and supplier values are copied
            // from preferences, where a missing key gives null.
            ContentValues nilai = new ContentValues();
            nilai.put("Alamat", edtalamat.getText().toString());
            nilai.put("ProvID", sp1.getString("ProvID", null));
            nilai.put("KabID", sp1.getString("KabID", null));
            nilai.put("KecID", sp1.getString("KecID", null));
            nilai.put("KelID", sp1.getString("KelID", null));
            nilai.put("PointX", edtpointx.getText().toString());
            nilai.put("PointY", edtpointy.getText().toString());
            // PointID is always written as "1".
            nilai.put("PointID", "1");
            nilai.put("KepemilikanID", databaseHelper.get_id("m_kepemilikan", "Kepemilikan", opsikepemilikan.getSelectedItem().toString()));
            nilai.put("KepemilikanNo", edtnokepemilikan.getText().toString());
            nilai.put("LuasID", databaseHelper.get_id("m_satuan_luas", "Satuan", opsisatuanluas.getSelectedItem().toString()));
            nilai.put("LuasAreal", edtluasareal.getText().toString());
            nilai.put("LuasTanaman", edtluastanaman.getText().toString());
            nilai.put("KomoditasID", databaseHelper.get_id("m_komoditas", "Komoditas", opsikomoditas.getSelectedItem().toString()));
            nilai.put("BeratID", databaseHelper.get_id("m_satuan_berat", "Satuan", opsisatuanberat.getSelectedItem().toString()));
            nilai.put("Produksi", edtjumlahproduksi.getText().toString());
            nilai.put("JenisBibitID", databaseHelper.get_id("m_jenis_bibit", "JenisBibit", opsijenisbibit.getSelectedItem().toString()));
            nilai.put("IsiID", databaseHelper.get_id("m_satuan_isi", "Satuan", opsisatuanisi.getSelectedItem().toString()));
            nilai.put("Isi", edtjumlahisi.getText().toString());
            nilai.put("PolaID", databaseHelper.get_id("m_pola_tanam", "Pola", opsipolatanam.getSelectedItem().toString()));
            // For a new record TanamanLain is left out of the insert unless "Campuran" is
            // selected.
            if (opsipolatanam.getSelectedItem().toString().equals("Campuran")) {
                nilai.put("TanamanLain", edttanamanlain.getText().toString());
            }
            nilai.put("BahanPupukID", databaseHelper.get_id("m_bahan_pupuk", "BahanPupuk", opsibahanpupuk.getSelectedItem().toString()));
            nilai.put("TanahID", databaseHelper.get_id("m_jenis_tanah", "Tanah", opsijenistanah.getSelectedItem().toString()));
            nilai.put("Tahun", edttahun.getText().toString());
            // Foto is written only when a photo was picked in this session.
            if (!currentPhotoPath.equals("")) {
                nilai.put("Foto", currentPhotoPath);
            }
            nilai.put("SertifikasiID", databaseHelper.get_id("m_sertifikasi", "Sertifikasi", opsisertifikasi.getSelectedItem().toString()));
            nilai.put("StatusID", databaseHelper.get_id("m_status_lahan", "Status", opsistatuslahan.getSelectedItem().toString()));
            nilai.put("NoSTDB", edtstdb.getText().toString());
            nilai.put("NoSPPL", edtnosppl.getText().toString());
            nilai.put("Poktan", edtkelompoktani.getText().toString());
            nilai.put("Gapoktan", edtgabkeltani.getText().toString());
            nilai.put("PabrikID", sp1.getString("PabrikID", null));
            nilai.put("MitraID", sp1.getString("MitraID", null));
            nilai.put("PemetaanID", sp1.getString("PemetaanID", null));
            // Links the land to the farmer through the petaniid and kodepetani received in the
            // intent.
            nilai.put("PetaniIDAndro", petaniid);
            nilai.put("PetaniKode", kodepetani);
            nilai.put("SuplierKode", sp1.getString("SuplierKode", null));
            // CreateDate comes from Utils.tglsekarang(). CreateLocation is lok, which is null if
            // the location callback has not filled it.
            nilai.put("CreateDate", Utils.tglsekarang());
            nilai.put("CreateLocation", lok);

            // After the insert the form shows a toast and closes.
            databaseHelper.insertdt("t_lahan", nilai);
            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Berhasil Disimpan");
            finish();
        }
    }

    /**
     * Uses the same checks and most of the same columns as simpandata. PabrikID, MitraID,
     * PemetaanID, PetaniIDAndro, PetaniKode, CreateDate and CreateLocation are not in this update,
     * so the stored values of those columns stay as they are.
     */
    private void ubahdata(){
        if (edtalamat.getText().length()==0) {
            edtalamat.setError("Isi Alamat");
            edtalamat.requestFocus();
        } else if (edtkelompoktani.getText().length()==0) {
            edtkelompoktani.setError("Isi Kelompok Tani");
            edtkelompoktani.requestFocus();
        } else if (edtgabkeltani.getText().length()==0) {
            edtgabkeltani.setError("Isi Gabungan Kelompok Tani");
            edtgabkeltani.requestFocus();
        } else {
            ContentValues nilai = new ContentValues();
            nilai.put("Alamat", edtalamat.getText().toString());
            nilai.put("ProvID", sp1.getString("ProvID", null));
            nilai.put("KabID", sp1.getString("KabID", null));
            nilai.put("KecID", sp1.getString("KecID", null));
            nilai.put("KelID", sp1.getString("KelID", null));
            nilai.put("PointX", edtpointx.getText().toString());
            nilai.put("PointY", edtpointy.getText().toString());
            nilai.put("PointID", "1");
            nilai.put("KepemilikanID", databaseHelper.get_id("m_kepemilikan", "Kepemilikan", opsikepemilikan.getSelectedItem().toString()));
            nilai.put("KepemilikanNo", edtnokepemilikan.getText().toString());
            nilai.put("LuasID", databaseHelper.get_id("m_satuan_luas", "Satuan", opsisatuanluas.getSelectedItem().toString()));
            nilai.put("LuasAreal", edtluasareal.getText().toString());
            nilai.put("LuasTanaman", edtluastanaman.getText().toString());
            nilai.put("KomoditasID", databaseHelper.get_id("m_komoditas", "Komoditas", opsikomoditas.getSelectedItem().toString()));
            nilai.put("BeratID", databaseHelper.get_id("m_satuan_berat", "Satuan", opsisatuanberat.getSelectedItem().toString()));
            nilai.put("Produksi", edtjumlahproduksi.getText().toString());
            nilai.put("JenisBibitID", databaseHelper.get_id("m_jenis_bibit", "JenisBibit", opsijenisbibit.getSelectedItem().toString()));
            nilai.put("IsiID", databaseHelper.get_id("m_satuan_isi", "Satuan", opsisatuanisi.getSelectedItem().toString()));
            nilai.put("Isi", edtjumlahisi.getText().toString());
            nilai.put("PolaID", databaseHelper.get_id("m_pola_tanam", "Pola", opsipolatanam.getSelectedItem().toString()));
            if (opsipolatanam.getSelectedItem().toString().equals("Campuran")) {
                nilai.put("TanamanLain", edttanamanlain.getText().toString());
            } else {
                // Clearing the column when the pattern is no longer "Campuran" removes any
                // extra-crop value saved earlier.
                nilai.putNull("TanamanLain");
            }
            nilai.put("BahanPupukID", databaseHelper.get_id("m_bahan_pupuk", "BahanPupuk", opsibahanpupuk.getSelectedItem().toString()));
            nilai.put("TanahID", databaseHelper.get_id("m_jenis_tanah", "Tanah", opsijenistanah.getSelectedItem().toString()));
            nilai.put("Tahun", edttahun.getText().toString());
            // With no new photo, the Foto column is left out and the stored path is kept.
            if (!currentPhotoPath.equals("")) {
                nilai.put("Foto", currentPhotoPath);
            }
            nilai.put("SertifikasiID", databaseHelper.get_id("m_sertifikasi", "Sertifikasi", opsisertifikasi.getSelectedItem().toString()));
            nilai.put("StatusID", databaseHelper.get_id("m_status_lahan", "Status", opsistatuslahan.getSelectedItem().toString()));
            nilai.put("NoSTDB", edtstdb.getText().toString());
            nilai.put("NoSPPL", edtnosppl.getText().toString());
            nilai.put("Poktan", edtkelompoktani.getText().toString());
            nilai.put("Gapoktan", edtgabkeltani.getText().toString());
            nilai.put("SuplierKode", sp1.getString("SuplierKode", null));

            // Updates only the row whose LahanIDAndro equals the lahanid read in onCreate.
            databaseHelper.updatedt("t_lahan", nilai,"LahanIDAndro",String.valueOf(lahanid));
            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Berhasil Diubah");
            finish();
        }
    }

    /**
     * Options are matched by their text. The gallery pick uses request code 2, which
     * onActivityResult checks, and "Batal" just closes the dialog.
     */
    private void selectImage() {
        final CharSequence[] options = {"Dari Kamera", "Dari Galeri","Batal"};

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Ambil Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Dari Kamera"))
                {
                    ambilfotokamera();
                }
                else if (options[item].equals("Dari Galeri"))
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
                else if (options[item].equals("Batal")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Runs only when some app can handle the capture intent. The target file is made first so the
     * camera writes the full image there through EXTRA_OUTPUT. The FileProvider authority string
     * has to match the provider declared for the app, or getUriForFile throws.
     */
    private void ambilfotokamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // As a side effect, createImageFile sets pathkamera, which onActivityResult later
                // copies into currentPhotoPath.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "Foto gagal dibuat", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoURI = FileProvider.getUriForFile(this,
                        "com.caldavo.disbunak.fileprovider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Builds a name "JPEG_" + yyyyMMdd_HHmmss + "_"; createTempFile then adds a unique part and
     * ".jpg", so two calls in the same second still get different files. The folder is the app's
     * own external Pictures directory; if getExternalFilesDir returns null, createTempFile falls
     * back to the default temp directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // pathkamera is overwritten on every call, including the gallery copy in
        // getRealPathFromURI. Each camera launch makes a new file first, so a camera result always
        // reads its own path.
        pathkamera = image.getAbsolutePath();
        return image;
    }

    /**
     * Any result other than RESULT_OK, such as a cancel, is ignored, so the photo already chosen
     * stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The camera returns no data intent here, because the image went to the file given in
            // EXTRA_OUTPUT; the recorded path becomes the one saved.
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                currentPhotoPath = pathkamera;
                imgview1.setBackground(null);
                imgview1.setImageURI(photoURI);
            }
            else if (requestCode == 2) {
                imgview1.setBackground(null);
                // The gallery returns a content URI. It is turned into a file path for saving, and
                // the URI itself is used for display.
                photoURI = data.getData();
                currentPhotoPath = getRealPathFromURI(photoURI);
                imgview1.setImageURI(photoURI);
            }
        }
    }

    /**
     * Compresses to PNG, which is lossless and ignores the quality value of 60. The bytes are then
     * Base64-encoded with the DEFAULT flag, which breaks the output into lines; the result is also
     * stored in Document_img1.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] b = baos.toByteArray();
        Document_img1 = Base64.encodeToString(b,Base64.DEFAULT);
        return Document_img1;
    }

    /**
     * Scales the longer side to maxSize and keeps the aspect ratio. Example: 4000x3000 with
     * maxSize 1000 gives ratio 1.333, width 1000 and height (int)(1000/1.333) = 750. A 3000x4000
     * image gives 750x1000. A square has ratio 1, takes the else branch and becomes maxSize x
     * maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float bitmapRatio = (float)width / (float) height;

        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Asks the media store for the DATA column; managedQuery leaves the cursor's lifetime to the
     * activity. A non-null path is returned as it is. Otherwise the picture is copied to a new
     * file, and if the copy fails, "" is returned, so the Foto column is then left out on save.
     */
    public String getRealPathFromURI(Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        // -1 stands for both "no cursor" and "column not present", and either one leads to the
        // copy below.
        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index >= 0 && cursor.moveToFirst() && cursor.getString(column_index) != null) {
            return cursor.getString(column_index);
        }
        // Without a file path in the media store, the picture is copied into the app's Pictures
        // folder and the copy's path is used.
        try {
            File salinan = createImageFile();
            // try-with-resources closes both streams even if the copy fails partway.
            try (InputStream in = getContentResolver().openInputStream(contentUri);
                 OutputStream out = new FileOutputStream(salinan)) {
                byte[] buf = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // The copy's path becomes currentPhotoPath, and pathkamera was overwritten by
            // createImageFile above.
            return salinan.getAbsolutePath();
        } catch (IOException ex) {
            Toast.makeText(this, "Foto gagal dibuat", Toast.LENGTH_SHORT).show();
            return "";
        }
    }
}
