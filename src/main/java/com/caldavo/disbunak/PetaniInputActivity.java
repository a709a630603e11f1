/*
 * Runs a form that adds a row to the t_petani table or, when started with a "petaniid" extra,
 * loads that row and later updates it. onCreate fills the option spinners from DatabaseHelper and
 * links the four region spinners so that each selection reloads the list below it. It also fills
 * the form from an existing row when asked and starts a last-known-location lookup whose result is
 * kept in lok. The done button opens konfirmasi, which runs simpandata or ubahdata depending on
 * act. Each of these checks the required fields, maps spinner texts back to IDs, writes, and
 * closes. Camera or gallery results arrive in onActivityResult and leave a file path in
 * currentPhotoPath for the next save.
 */
package com.caldavo.disbunak;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.google.android.gms.tasks.Task;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PetaniInputActivity extends AppCompatActivity {
    private Spinner opsiJK, opsipekerjaan, opsisumberpend, opsiprovinsi, opsikabupaten, opsikecamatan, opsikelurahan;
    private  ImageView imgview1;
    private TextView txtNama,txtNoKTP,txtNoNPWP,txtNoKK,txtNoBPJS,txtAlamat,txtNoTelp,txtEmail,txtTglLahir,txtTempatLahir,txtJKel,txtKode;
    private EditText txtKodePos;
    /**
     * Document_img1 is only set by BitMapToString. lok holds "latitude, longitude" once a location
     * arrives and stays null otherwise. act is "tambah" for a new row or "ubah" for an edit, and
     * konfirmasi branches on it.
     */
    private String Document_img1,lok,val,valkab,valkec,valkel, act;
    private DatabaseHelper databaseHelper;
    /**
     * Preferences file "Login", read only for PemetaanID when a new row is inserted.
     */
    private SharedPreferences sp1;
    // selekkab/selekkec/selekkel: restore the saved region once the cascading spinner is filled
    private int petaniid,selekkab,selekkec, selekkel;
    /**
     * Request code for the camera; the gallery pick uses the literal 2, and onActivityResult tells
     * them apart by these values.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Path written to the Foto column; an empty string means no new photo was chosen in this
     * session.
     */
    String currentPhotoPath;
    // The file made for the camera, taken as the photo only once the camera reports success.
    private String pathkamera;
    /**
     * Content URI of the last camera file or gallery pick, shown in imgview1 when a result comes
     * back.
     */
    private Uri photoURI;
    /**
     * Builds the whole form in one pass: location check, option lists, linked region listeners,
     * photo and date inputs, optional loading of an existing row, the save button, and the
     * location lookup. Spinner selection callbacks run later during layout, which is why the
     * region flags set near the end still take effect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petani_input);

        // All three flags start at 0, so a new entry never forces a region; only loading an
        // existing row sets them to 1.
        selekkab = 0;
        selekkec = 0;
        selekkel = 0;

        // Default mode is insert; it switches to "ubah" only when the start intent carries
        // "petaniid".
        act = "tambah";

        // Starts empty rather than null, so the equals("") checks in the save methods work before
        // any photo is taken.
        currentPhotoPath = "";

        opsipekerjaan= findViewById(R.id.spinner2);
        opsisumberpend= findViewById(R.id.spinner3);
        opsiprovinsi= findViewById(R.id.spnProv);
        opsikabupaten= findViewById(R.id.spnKab);
        opsikecamatan= findViewById(R.id.spnKec);
        opsikelurahan= findViewById(R.id.spnKel);

        databaseHelper = new DatabaseHelper(this);
        sp1 = getApplication().getSharedPreferences("Login", MODE_PRIVATE);

        try {
            // With location off, the form is closed and the location settings screen opened
            // instead. If the setting can't be read, the form just carries on.
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF) {
                finish();
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Each list comes from get_opsi on the named table. On save, the selected text is passed
        // back to get_id with the same table, so the items shown must be the exact texts that
        // lookup matches.
        List<String> list1 = databaseHelper.get_opsi("m_pekerjaan");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, list1);
        opsipekerjaan.setAdapter(dataAdapter);

        List<String> list2 = databaseHelper.get_opsi("m_sumpenda");
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, list2);
        opsisumberpend.setAdapter(dataAdapter2);

        List<String> list3 = databaseHelper.get_opsi("x_provinsi");
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, list3);
        opsiprovinsi.setAdapter(dataAdapter3);
        // Province change: the province ID is found by its text and only the kabupaten rows with
        // that ProvID are loaded. Replacing the kabupaten adapter resets its selection, so that
        // spinner's own listener fires and reloads the next level, down to kelurahan.
        opsiprovinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
           public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                int x = databaseHelper.get_id("x_provinsi", "Prov", opsiprovinsi.getSelectedItem().toString());
                List<String> list_kabupaten = databaseHelper.get_opsi_where("x_kabupaten", "ProvID", String.valueOf(x));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_dropdown_item, list_kabupaten);
                opsikabupaten.setAdapter(adapter);
                // The saved kabupaten is applied only on the first refill after a row is loaded.
                // The flag is then cleared so that later province changes by the user pick the
                // list's first item instead of being forced back.
                if (selekkab == 1){
                    selekkab = 0;
                    setSpinner(opsikabupaten,valkab);
                }

            }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
        });

        opsikabupaten.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                // Kabupaten is resolved by its text alone, not limited to the chosen province,
                // before the kecamatan list is filtered by KabID.
                int x = databaseHelper.get_id("x_kabupaten", "Kab", opsikabupaten.getSelectedItem().toString());
                List<String> list_kecamatan = databaseHelper.get_opsi_where("x_kecamatan", "KabID", String.valueOf(x));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_dropdown_item, list_kecamatan);
                opsikecamatan.setAdapter(adapter);
                // Same one-time restore for the saved kecamatan. Selecting it fires this spinner's
                // listener, which then applies valkel.
                if (selekkec == 1){
                    selekkec = 0;
                    setSpinner(opsikecamatan,valkec);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        opsikecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                // Last level of the chain: the kecamatan text gives the KecID used to filter
                // kelurahan, and there is no further listener to trigger.
                int x = databaseHelper.get_id("x_kecamatan", "Kec", opsikecamatan.getSelectedItem().toString());
                List<String> list_kelurahan = databaseHelper.get_opsi_where("x_kelurahan", "KecID", String.valueOf(x));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_dropdown_item, list_kelurahan);
                opsikelurahan.setAdapter(adapter);
                // Final one-time restore. After this, all three flags are back to 0 and the chain
                // behaves as a plain user-driven cascade.
                if (selekkel == 1){
                    selekkel = 0;
                    setSpinner(opsikelurahan,valkel);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // The photo button only opens the camera/gallery choice; the actual result is handled in
        // onActivityResult.
        Button btnfoto = findViewById(R.id.btnfoto1);
        btnfoto.setOnClickListener(new View.OnClickListener () {

            @Override
           public void onClick(View view) {
                selectImage();
            }

        });

        imgview1 = findViewById(R.id.imgview1);

        txtNama = findViewById(R.id.txtNama);
        txtNoKTP = findViewById(R.id.txtNoKTP);
        txtNoNPWP = findViewById(R.id.txtNoNPWP);
        txtNoBPJS = findViewById(R.id.txtNoBPJS);
        txtNoKK = findViewById(R.id.txtNoKK);
        txtTempatLahir = findViewById(R.id.txtTempatLahir);
        txtTglLahir = findViewById(R.id.txtTglLahir);
        opsiJK = findViewById(R.id.spinner);
        txtAlamat = findViewById(R.id.txtAlamat);
        txtKodePos = findViewById(R.id.txtKodepos);
        txtEmail = findViewById(R.id.txtEmail);
        txtNoTelp = findViewById(R.id.txtNoTelp);
        txtJKel = findViewById(R.id.txtJKel);
        txtKode = findViewById(R.id.txtkode);

        // One calendar is shared by the dialog's start date and the listener, so reopening the
        // picker shows the last chosen date; it starts at today.
        final Calendar myCalendar= Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
           public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH. For example, picking 5 March 1990
                // arrives as (1990, 2, 5) and formats below as "1990-03-05".
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat="yyyy-MM-dd";
                // Locale.US keeps the digits Western regardless of device language, so the stored
                // TglLahir always has the yyyy-MM-dd form.
                SimpleDateFormat sdf=new SimpleDateFormat(myFormat,Locale.US);
                txtTglLahir.setText(sdf.format(myCalendar.getTime()));
            }

        };

        // Opening the picker on focus lets keyboard navigation reach it. Moving focus to txtAlamat
        // lets a later focus on this field open the picker again. The click listener below covers
        // taps while the field already has focus.
        txtTglLahir.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus){
                    new DatePickerDialog(PetaniInputActivity.this,date,myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    txtAlamat.requestFocus();
                }
            }

        });

        txtTglLahir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(PetaniInputActivity.this,date,myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }

        });

        // Edit mode: the row whose PetaniIDAndro equals the passed ID is read and its values
        // copied into the form.
        Intent intent = getIntent();
        if (intent.hasExtra("petaniid")) {
            act = "ubah";
            petaniid = intent.getIntExtra("petaniid", 0);
            // If no row matches, the form stays blank but act is still "ubah", so saving would
            // update by that ID.
            Cursor cursor = databaseHelper.get_by_id("t_petani", "PetaniIDAndro", String.valueOf(petaniid));
            if (cursor.moveToFirst()){
                txtKode.setText(cursor.getString(cursor.getColumnIndex("Kode")));
                txtNama.setText(cursor.getString(cursor.getColumnIndex("Nama")));
                txtNoKTP.setText(cursor.getString(cursor.getColumnIndex("NoKTP")));
                txtNoKK.setText(cursor.getString(cursor.getColumnIndex("NoKK")));
                txtNoNPWP.setText(cursor.getString(cursor.getColumnIndex("NoNPWP")));
                txtNoBPJS.setText(cursor.getString(cursor.getColumnIndex("NoBPJS")));
                txtTempatLahir.setText(cursor.getString(cursor.getColumnIndex("TmpLahir")));
                txtTglLahir.setText(cursor.getString(cursor.getColumnIndex("TglLahir")));
                txtAlamat.setText(cursor.getString(cursor.getColumnIndex("Alamat")));
                txtEmail.setText(cursor.getString(cursor.getColumnIndex("Email")));
                txtNoTelp.setText(cursor.getString(cursor.getColumnIndex("NoTelp")));
                txtNoTelp.setText(cursor.getString(cursor.getColumnIndex("NoTelp")));
                txtJKel.setText(cursor.getString(cursor.getColumnIndex("JKel")));
                txtKodePos.setText(cursor.getString(cursor.getColumnIndex("KodePos")));

                // Spinners hold display text while the row stores IDs. get_val_by_id turns each ID
                // back into text, and setSpinner selects the item with that text.
                val = databaseHelper.get_val_by_id("m_sumpenda","SumpendaID",cursor.getString(cursor.getColumnIndex("SumpendaID")),"Sumpenda");
                setSpinner(opsisumberpend,val);

                val = databaseHelper.get_val_by_id("m_pekerjaan","PekerjaanID",cursor.getString(cursor.getColumnIndex("PekerjaanID")),"Pekerjaan");
                setSpinner(opsipekerjaan,val);

                // JK "L" selects "Laki-Laki"; any other stored value selects "Perempuan". Saving
                // maps these back to "L" and "P".
                if(cursor.getString(cursor.getColumnIndex("JK")).equals("L")){
                    setSpinner(opsiJK,"Laki-Laki");
                }else{
                    setSpinner(opsiJK,"Perempuan");
                }

                // Selecting the province starts the cascade. The kabupaten, kecamatan and
                // kelurahan values and flags set just after are consumed by the listeners when
                // they run during layout, one level at a time.
                val = databaseHelper.get_val_by_id("x_provinsi", "ProvID", cursor.getString(cursor.getColumnIndex("ProvID")), "Prov");
                setSpinner(opsiprovinsi, val);

                valkab = databaseHelper.get_val_by_id("x_kabupaten", "KabID", cursor.getString(cursor.getColumnIndex("KabID")), "Kab");
                selekkab = 1;

                valkec = databaseHelper.get_val_by_id("x_kecamatan", "KecID", cursor.getString(cursor.getColumnIndex("KecID")), "Kec");
                selekkec = 1;

                valkel = databaseHelper.get_val_by_id("x_kelurahan", "KelID", cursor.getString(cursor.getColumnIndex("KelID")), "Kel");
                selekkel = 1;

                // Foto holds a file path. A missing file, or a null path that makes new File
                // throw, both end in the same toast and leave the placeholder image.
                try{
                    File imgFile = new File(cursor.getString(cursor.getColumnIndex("Foto")));
                    if (imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        imgview1.setBackground(null);
                        imgview1.setImageBitmap(myBitmap);
                    }else{
                        Toast.makeText(this,"Foto Tidak Ada",Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    Toast.makeText(this,"Foto Tidak Ada",Toast.LENGTH_SHORT).show();
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        FloatingActionButton fab = findViewById(R.id.fab_done);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                konfirmasi();
            }

        });

        // Only the last known fix is asked for, with no new location request. If none is cached,
        // location is null and lok stays null, so a row saved before this succeeds gets a null
        // CreateLocation.
        FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        Task<Location> task = mFusedLocationProviderClient.getLastLocation();
        task.addOnSuccessListener(this, new OnSuccessListener<Location>() {

            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    // Stored as plain concatenated doubles, for example "-6.2, 106.8".
                    lok = location.getLatitude()+", "+location.getLongitude();
                }

            }

        });

    }
    /**
     * Asks before writing. Both the message and the action chosen on "Ya" depend on act, so a
     * value other than "tambah" or "ubah" would show no message and save nothing.
     */
    private void konfirmasi(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Konfirmasi");
        if(act.equals("tambah")){
            builder.setMessage("Apakah ingin menyimpan data?");
        }else if(act.equals("ubah")){
            builder.setMessage("Apakah ingin mengubah data?");
        }
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener(){

            @Override
           public void onClick(DialogInterface arg0, int arg1) {
                if(act.equals("tambah")){
                    simpandata();
                }else if(act.equals("ubah")){
                    ubahdata();
                }
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }

        });
        builder.show();
    }
    /**
     * Inserts a new row. Required fields are checked in screen order, and only the first empty one
     * gets an error and focus, with nothing saved. Optional fields such as NoKK, NPWP, BPJS, email
     * and postal code are saved even when empty.
     */
    private void simpandata(){
        if (txtNama.getText().length()==0){
            txtNama.setError("Isi Nama");
            txtNama.requestFocus();
        }else if(txtNoKTP.getText().length()==0){
            txtNoKTP.setError("Isi No KTP");
            txtNoKTP.requestFocus();
        }else if(txtTempatLahir.getText().length()==0){
            txtTempatLahir.setError("Isi Tempat Lahir");
            txtTempatLahir.requestFocus();
        }else if(txtTglLahir.getText().length()==0){
            txtTglLahir.setError("Isi Tanggal Lahir");
            txtTglLahir.requestFocus();
        }else if(txtAlamat.getText().length()==0){
            txtAlamat.setError("Isi Alamat");
            txtAlamat.requestFocus();
        }else if(txtNoTelp.getText().length()==0){
            txtNoTelp.setError("Isi No Telp");
            txtNoTelp.requestFocus();
        }else {
            ContentValues values = new ContentValues();

            // These columns are set only on insert. PetaniID starts empty and NA starts at 0, with
            // creation time and location added, and ubahdata never overwrites any of them.
            values.put("PetaniID", "");
            values.put("NA", 0);
            values.put("CreateDate",Utils.tglsekarang());
            values.put("CreateLocation",lok);

            values.put("Nama",txtNama.getText().toString());
            values.put("NoKTP",txtNoKTP.getText().toString());
            values.put("NoKK",txtNoKK.getText().toString());
            values.put("NoNPWP",txtNoNPWP.getText().toString());
            values.put("NoBPJS",txtNoBPJS.getText().toString());
            values.put("TmpLahir",txtTempatLahir.getText().toString());
            values.put("TglLahir",txtTglLahir.getText().toString());
            values.put("Alamat",txtAlamat.getText().toString());
            values.put("ProvID", databaseHelper.get_id("x_provinsi","Prov",opsiprovinsi.getSelectedItem().toString()));
            values.put("KabID", databaseHelper.get_id("x_kabupaten","Kab",opsikabupaten.getSelectedItem().toString()));
            values.put("KecID", databaseHelper.get_id("x_kecamatan","Kec",opsikecamatan.getSelectedItem().toString()));
            // Unlike the other region IDs, which are matched by text alone, KelID is matched by
            // text within the KecID of the selected kecamatan. This keeps same-named kelurahan in
            // different kecamatan apart.
            values.put("KelID", databaseHelper.get_id_where("x_kelurahan","Kel",opsikelurahan.getSelectedItem().toString(),"KecID",String.valueOf(databaseHelper.get_id("x_kecamatan","Kec",opsikecamatan.getSelectedItem().toString()))));
            values.put("KodePos",txtKodePos.getText().toString());
            values.put("Email",txtEmail.getText().toString());
            values.put("NoTelp",txtNoTelp.getText().toString());
            // JKel is written as an integer and only when the field has text, so an empty field
            // leaves the column out of the insert.
            if (txtJKel.getText().length()!= 0) {
                values.put("JKel",Integer.valueOf(txtJKel.getText().toString()));
            }
            // Foto is written only when a photo was chosen in this session.
            if (!currentPhotoPath.equals("")) {
                values.put("Foto",currentPhotoPath);
            }
            values.put("PekerjaanID",databaseHelper.get_id("m_pekerjaan","Pekerjaan",opsipekerjaan.getSelectedItem().toString()));
            values.put("SumpendaID",databaseHelper.get_id("m_sumpenda","Sumpenda",opsisumberpend.getSelectedItem().toString()));

            // Gender text is mapped to a one-letter code; "-" stays when the selection is neither
            // known text.
            String jk = "-";
            if (opsiJK.getSelectedItem().toString().equals("Laki-Laki")) {
                jk = "L";
            }
            if (opsiJK.getSelectedItem().toString().equals("Perempuan")) {
                jk = "P";
            }
            values.put("JK",jk);
            // Taken from the "Login" preferences, defaulting to "0" when absent; an update does
            // not change it.
            values.put("PemetaanID",sp1.getString("PemetaanID", "0"));

            databaseHelper.insertdt("t_petani",values);
            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Berhasil Disimpan");
            finish();

        }
    }
    /**
     * Same checks and field mapping as simpandata. The difference is that it updates the row whose
     * PetaniIDAndro equals petaniid, and it leaves the creation columns and PemetaanID unchanged.
     */
    private void ubahdata(){
        if (txtNama.getText().length()==0){
            txtNama.setError("Isi Nama");
            txtNama.requestFocus();
        }else if(txtNoKTP.getText().length()==0){
            txtNoKTP.setError("Isi No KTP");
            txtNoKTP.requestFocus();
        }else if(txtTempatLahir.getText().length()==0){
            txtTempatLahir.setError("Isi Tempat Lahir");
            txtTempatLahir.requestFocus();
        }else if(txtTglLahir.getText().length()==0){
            txtTglLahir.setError("Isi Tanggal Lahir");
            txtTglLahir.requestFocus();
        }else if(txtAlamat.getText().length()==0){
            txtAlamat.setError("Isi Alamat");
            txtAlamat.requestFocus();
        }else if(txtNoTelp.getText().length()==0){
            txtNoTelp.setError("Isi No Telp");
            txtNoTelp.requestFocus();
        }else {

            ContentValues values = new ContentValues();

            values.put("Nama",txtNama.getText().toString());
            values.put("NoKTP",txtNoKTP.getText().toString());
            values.put("NoKK",txtNoKK.getText().toString());
            values.put("NoNPWP",txtNoNPWP.getText().toString());
            values.put("NoBPJS",txtNoBPJS.getText().toString());
            values.put("TmpLahir",txtTempatLahir.getText().toString());
            values.put("TglLahir",txtTglLahir.getText().toString());
            values.put("Alamat",txtAlamat.getText().toString());
            values.put("ProvID", databaseHelper.get_id("x_provinsi","Prov",opsiprovinsi.getSelectedItem().toString()));
            values.put("KabID", databaseHelper.get_id("x_kabupaten","Kab",opsikabupaten.getSelectedItem().toString()));
            values.put("KecID", databaseHelper.get_id("x_kecamatan","Kec",opsikecamatan.getSelectedItem().toString()));
            values.put("KelID", databaseHelper.get_id_where("x_kelurahan","Kel",opsikelurahan.getSelectedItem().toString(),"KecID",String.valueOf(databaseHelper.get_id("x_kecamatan","Kec",opsikecamatan.getSelectedItem().toString()))));
            values.put("KodePos",txtKodePos.getText().toString());
            values.put("Email",txtEmail.getText().toString());
            values.put("NoTelp",txtNoTelp.getText().toString());
            if (txtJKel.getText().length()!=0) {
                values.put("JKel",Integer.valueOf(txtJKel.getText().toString()));
            }
            // Without a new photo, Foto is left out, so the stored path is kept.
            if (!currentPhotoPath.equals("")) {
                values.put("Foto",currentPhotoPath);
            }
            values.put("PekerjaanID",databaseHelper.get_id("m_pekerjaan","Pekerjaan",opsipekerjaan.getSelectedItem().toString()));
            values.put("SumpendaID",databaseHelper.get_id("m_sumpenda","Sumpenda",opsisumberpend.getSelectedItem().toString()));

            String jk = "-";
            if (opsiJK.getSelectedItem().toString().equals("Laki-Laki")) {
                jk = "L";
            }
            if (opsiJK.getSelectedItem().toString().equals("Perempuan")) {
                jk = "P";
            }
            values.put("JK",jk);

            // The key is the ID read from the start intent in onCreate.
            databaseHelper.updatedt("t_petani",values,"PetaniIDAndro",String.valueOf(petaniid));
            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Berhasil Diubah");
            finish();

        }
    }
    /**
     * Offers camera or gallery. The camera path goes through ambilfotokamera, and the gallery uses
     * ACTION_PICK with request code 2; both results come back to onActivityResult.
     */
    private void selectImage() {
        final CharSequence[] options = { "Dari Kamera", "Dari Galeri","Batal" };
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Ambil Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is matched by the option text, not by index, so these strings must
                // match the options array.
                if (options[item].equals("Dari Kamera")) {
                    ambilfotokamera();
                } else if (options[item].equals("Dari Galeri")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent,2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }

        });
        builder.show();
    }
    /**
     * Starts the camera only when some app can handle the capture intent. The target file is
     * created first and shared through FileProvider, so the camera writes the full image there. If
     * the file cannot be created, a toast is shown and the camera is not started.
     */
    private void ambilfotokamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, "Foto gagal dibuat", Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                // The authority string must match the provider declared for this app, or
                // getUriForFile throws.
                photoURI = FileProvider.getUriForFile(this,
                        "com.caldavo.disbunak.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }
    /**
     * Creates an empty .jpg in the app's own external Pictures folder, named "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp. As a side effect it sets pathkamera, which getRealPathFromURI also
     * triggers when it copies a gallery image.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a random part after the prefix, so two files made in the same second
        // do not collide.
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        pathkamera = image.getAbsolutePath();
        return image;
    }
    /**
     * Any result other than RESULT_OK is ignored, which keeps the previously chosen photo and
     * path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_IMAGE_CAPTURE) {
                // The camera wrote straight into the file behind photoURI, so the returned intent
                // is not read. The path saved at file creation becomes the photo path.
                currentPhotoPath = pathkamera;
                imgview1.setBackground(null);
                imgview1.setImageURI(photoURI);

            }else if (requestCode == 2){
                imgview1.setBackground(null);
                // For a gallery pick, the returned URI is shown directly, and a file path is
                // resolved or made by copying; an empty result counts as no photo when saving.
                photoURI = data.getData();
                currentPhotoPath = getRealPathFromURI(photoURI);
                imgview1.setImageURI(photoURI);

            }
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 60 has no effect. The
     * bytes are then turned into Base64 with default flags, which insert line breaks. The result
     * is also kept in Document_img1.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,60, byteArrayOutputStream);

        byte[] anArray = byteArrayOutputStream.toByteArray();
        Document_img1 = Base64.encodeToString(anArray, Base64.DEFAULT);
        return Document_img1;
    }
    /**
     * Scales so that the longer side becomes maxSize while keeping the aspect ratio. For example,
     * 4000x3000 with maxSize 1000 gives ratio 1.333, then width 1000 and height 750. A square
     * image goes to the else branch and becomes maxSize by maxSize. Smaller images are enlarged.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(image, width, height, true);
    }
    /**
     * Selects by display text because the stored IDs are turned into text before this call. If
     * nothing matches, the current selection is kept. Only the given value is trimmed, not the
     * items.
     */
    public void setSpinner(Spinner spinnerku,String valsp){
        // select the first item whose text matches the trimmed value
        for (int i = 0; i < spinnerku.getCount(); i++){

            if (valsp.trim().equals(spinnerku.getItemAtPosition(i).toString())){
                spinnerku.setSelection(i);
                break;
            }

        }
    }
    /**
     * Returns the DATA column of the first row. managedQuery ties the cursor to this activity's
     * lifecycle. Without a file path there, the picture is copied into the app's Pictures folder
     * and the copy's path is returned.
     */
    public String getRealPathFromURI(Uri contentUri){
        String [] projection = {MediaStore.Images.Media.DATA};
        Cursor  cursor = managedQuery(contentUri, projection, null, null, null);
        // A null cursor or a missing DATA column gives -1, so the copy path below is taken.
        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index >= 0 && cursor.moveToFirst() && cursor.getString(column_index) != null) {
            return cursor.getString(column_index);
        }
        try {
            File salinan = createImageFile();
            // Both streams are closed by try-with-resources, even when a read or write fails.
            try (InputStream in = getContentResolver().openInputStream(contentUri);
                 OutputStream out = new FileOutputStream(salinan)) {
                byte[] buf = new byte[8192];
                // The bytes go over in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return salinan.getAbsolutePath();
        } catch (IOException ex) {
            // On failure the empty string is returned, which the save methods treat as no photo.
            Toast.makeText(this, "Foto gagal dibuat", Toast.LENGTH_SHORT).show();
            return "";
        }
    }
}
