/*
 * Creates or edits one supplier row in the local t_suplier table through a form. onCreate fills
 * the region name fields from the "Login" preferences and loads both spinners from master tables.
 * It also asks for the last known location and, when a "suplierid" extra is present, switches act
 * to "ubah" and refills the form from the stored row. The act field steers the location callback,
 * the dialog text and the save path: the floating button opens konfirmasisimpan, whose "Ya" button
 * calls simpandata to insert or ubahdata to update. Both save methods check the address, latitude
 * and longitude first, then write, show a toast and close the activity.
 */
package com.caldavo.disbunak;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.caldavo.disbunak.util.MyToast;
import com.caldavo.disbunak.util.Utils;

import java.util.List;

public class SuplierInputActivity extends AppCompatActivity {
    private DatabaseHelper databaseHelper;
    private Spinner opsitingkatsuplier,opsikomoditas;
    private EditText edtAlamat,edtProv,edtKab,edtKec,edtKel,
    edtKodepos,edtpointx,edtpointy,edtnamasuplier,edtnofax,edtnotelp,edtemail,edtdomain;
    /**
     * act is "tambah" for a new row and "ubah" once a suplierid extra is given. tingkatid is the
     * TingkatID preselected in the level spinner. lokasisaatini holds the "lat, lon" text stored
     * as CreateLocation.
     */
    private String act,tingkatid,lokasisaatini;
    private TextView txtKode;
    /**
     * The SuplierIDAndro value of the row being edited. It is set only in edit mode and is the key
     * of the update in ubahdata.
     */
    private int suplierid;
    /**
     * The "Login" preferences supply the region names and IDs, PabrikID, PemetaanID and the UserID
     * written by the save methods.
     */
    private SharedPreferences sp1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suplier_input);

        // Starts in insert mode, so an intent without a suplierid extra leads to simpandata when
        // saving.
        act = "tambah";

        getSupportActionBar().setHomeButtonEnabled(true);
        sp1 = this.getApplication().getSharedPreferences("Login", MODE_PRIVATE);

        try {
            // With location switched off the activity closes and opens the system location
            // settings. finish() does not return from onCreate, so the setup below still runs.
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF) {
                finish();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing LOCATION_MODE setting is only logged, and the form carries on as if
            // location were on.
            e.printStackTrace();
        }

        opsitingkatsuplier = findViewById(R.id.opsiTingkatSuplier);
        opsikomoditas = findViewById(R.id.opsiKomoditas);
        edtpointx = findViewById(R.id.edtPointX);
        edtpointy = findViewById(R.id.edtPointY);
        edtnamasuplier = findViewById(R.id.edtNamaSuplier);
        edtAlamat = findViewById(R.id.edtAlamat);
        edtProv = findViewById(R.id.edtProv);
        edtKab = findViewById(R.id.edtKab);
        edtKec = findViewById(R.id.edtKec);
        edtKel = findViewById(R.id.edtKel);
        edtKodepos = findViewById(R.id.edtKodePos);
        edtnofax = findViewById(R.id.edtNoFax);
        edtnotelp = findViewById(R.id.edtNoTelp);
        edtemail = findViewById(R.id.edtEmail);
        edtdomain = findViewById(R.id.edtDomain);
        txtKode = findViewById(R.id.txtkode);

        // These name fields are display only, because both save methods never read them. In edit
        // mode they are replaced by names looked up from the stored row's region IDs.
        edtProv.setText(sp1.getString("ProvName", null));
        edtKab.setText(sp1.getString("KabName", null));
        edtKec.setText(sp1.getString("KecName", null));
        edtKel.setText(sp1.getString("KelName", null));


        databaseHelper = new DatabaseHelper(this);
        // Spinner items are the option strings get_opsi returns for each master table. Selection
        // and saving later match these items by their text.
        List<String> tingkatsuplier = databaseHelper.get_opsi("m_tingkat_suplier");
        ArrayAdapter<String> adapterspinertingkatsuplier = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tingkatsuplier);
        opsitingkatsuplier.setAdapter(adapterspinertingkatsuplier);

        List<String> komoditas = databaseHelper.get_opsi("m_komoditas");
        ArrayAdapter<String> adapterspinerkomoditas = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, komoditas);
        opsikomoditas.setAdapter(adapterspinerkomoditas);

        // The level defaults to TingkatID "1" unless the caller passes "tingkatid". The ID is
        // turned into its Tingkat text, because setSpinner selects by text.
        tingkatid = "1";
        if(getIntent().hasExtra("tingkatid"))
            tingkatid = getIntent().getStringExtra("tingkatid");

        String tingkatsuplierfixed = databaseHelper.get_val_by_id("m_tingkat_suplier",
                "TingkatID", tingkatid, "Tingkat");
        setSpinner(opsitingkatsuplier,tingkatsuplierfixed);

        lokasisaatini="";
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The result arrives asynchronously and may be null. In edit mode the stored PointX and
        // PointY filled below are kept. For example, 1.5 and 101.25 give "1.5, 101.25".
        fusedLocationClient.getLastLocation().addOnSuccessListener(this,
            new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null && act.equals("tambah")) {
                        edtpointx.setText(String.valueOf(location.getLatitude()));
                        edtpointy.setText(String.valueOf(location.getLongitude()));
                        lokasisaatini = location.getLatitude() + ", " + location.getLongitude();
                    }
                }
            });

        // Edit mode. act changes here, before the asynchronous location result can arrive, so the
        // callback's act check sees "ubah".
        if (getIntent().hasExtra("suplierid")) {
            act = "ubah";
            suplierid = getIntent().getIntExtra("suplierid",0);
            final Cursor cursor = databaseHelper.get_by_id("t_suplier","SuplierIDAndro", String.valueOf(suplierid));
            // If no row matches, the form keeps its preset values but act stays "ubah", so saving
            // still runs an update keyed on that ID.
            if (cursor.moveToFirst()) {

                txtKode.setText(cursor.getString(cursor.getColumnIndex("Kode")));
                edtnamasuplier.setText(cursor.getString(cursor.getColumnIndex("Nama")));
                edtAlamat.setText(cursor.getString(cursor.getColumnIndex("Alamat")));
                edtKodepos.setText(cursor.getString(cursor.getColumnIndex("KodePos")));
                edtnofax.setText(cursor.getString(cursor.getColumnIndex("NoFax")));
                edtnotelp.setText(cursor.getString(cursor.getColumnIndex("NoTelp")));
                edtdomain.setText(cursor.getString(cursor.getColumnIndex("Domain")));
                edtemail.setText(cursor.getString(cursor.getColumnIndex("Email")));
                edtpointx.setText(cursor.getString(cursor.getColumnIndex("PointX")));
                edtpointy.setText(cursor.getString(cursor.getColumnIndex("PointY")));

                // Stored IDs are mapped to display text with get_val_by_id, then matched against
                // the spinner items, the reverse of the get_id lookups in the save methods.
                String komoditasfix = cursor.getString(cursor.getColumnIndex("KomoditasID"));
                String komoditasName =databaseHelper.get_val_by_id("m_komoditas",
                        "KomoditasID", komoditasfix,"Komoditas");
                setSpinner(opsikomoditas,komoditasName);

                String tingkatfixed = cursor.getString(cursor.getColumnIndex("TingkatID"));
                String tingkat =databaseHelper.get_val_by_id("m_tingkat_suplier",
                        "TingkatID", tingkatfixed,"Tingkat");
                setSpinner(opsitingkatsuplier,tingkat);

                // The region fields show names resolved from this row's own IDs rather than from
                // the preferences.
                String provIDfixed = cursor.getString(cursor.getColumnIndex("ProvID"));
                String provName =databaseHelper.get_val_by_id("x_provinsi",
                        "ProvID", provIDfixed,"Prov");
                edtProv.setText(provName);

                String kabIDfixed = cursor.getString(cursor.getColumnIndex("KabID"));
                String kabName =databaseHelper.get_val_by_id("x_kabupaten",
                        "KabID", kabIDfixed,"Kab");
                edtKab.setText(kabName);

                String kecIDfixed = cursor.getString(cursor.getColumnIndex("KecID"));
                String kecName =databaseHelper.get_val_by_id("x_kecamatan",
                        "KecID", kecIDfixed,"Kec");
                edtKec.setText(kecName);

                String kelIDfixed = cursor.getString(cursor.getColumnIndex("KelID"));
                String kelName =databaseHelper.get_val_by_id("x_kelurahan",
                        "KelID", kelIDfixed,"Kel");
                edtKel.setText(kelName);


            }
            // Closed in both branches of moveToFirst, since every column read happens above.
            cursor.close();
        }

        FloatingActionButton btnsimpan = findViewById(R.id.fab_done);
        btnsimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap only opens the confirmation, and data is written only after the user picks
                // "Ya".
                konfirmasisimpan();
            }
        });

    }

    /**
     * Scans the items in order and selects the first whose toString equals the trimmed value. With
     * items ["A", "B"] and value " B", position 1 is selected. With no match the current selection
     * stays.
     */
    public void setSpinner(Spinner spinner, String value){

        for (int i=0;i<spinner.getCount();i++){
            if (value.trim().equals(spinner.getItemAtPosition(i).toString())){
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void konfirmasisimpan() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Konfirmasi");
        // The message depends on act, and an act with another value would show a dialog with only
        // a title.
        if (act.equals("tambah")){
            builder.setMessage("Apakah ingin menyimpan data?");
        } else if (act.equals("ubah")){
            builder.setMessage("Apakah ingin mengubah data?");
        }
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same act check picks the write path. The dialog is dismissed afterwards even
                // when validation stops the save.
                if (act.equals("tambah")){
                    simpandata();
                } else if (act.equals("ubah")){
                    ubahdata();
                }

                dialog.dismiss();
            }

        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.show();

    }

    private void simpandata(){
        // Only the first empty field among address, latitude and longitude gets the error and
        // focus. The name and the other fields may be empty.
        if(edtAlamat.getText().length()==0){
            edtAlamat.setError("Isi Alamat");
            edtAlamat.requestFocus();
        }
        else if(edtpointx.getText().length()==0){
            edtpointx.setError("Isi Latitude");
            edtpointx.requestFocus();
        }
        else if(edtpointy.getText().length()==0){
            edtpointy.setError("Isi Longitude");
            edtpointy.requestFocus();
        }

        else {
            ContentValues values = new ContentValues();
            // The selected level text is turned back into its TingkatID with get_id, so each
            // option text has to map to one ID.
            values.put("TingkatID", databaseHelper.get_id("m_tingkat_suplier", "Tingkat",
                    opsitingkatsuplier.getSelectedItem().toString()));
            values.put("Nama", edtnamasuplier.getText().toString());
            values.put("Alamat", edtAlamat.getText().toString());
            // Region IDs come from the preferences, not from the text fields, so whatever is typed
            // in the region fields is not saved.
            values.put("ProvID", sp1.getString("ProvID", null));
            values.put("KabID", sp1.getString("KabID", null));
            values.put("KecID", sp1.getString("KecID", null));
            values.put("KelID", sp1.getString("KelID", null));
            values.put("KodePos", edtKodepos.getText().toString());
            values.put("PointX", edtpointx.getText().toString());
            values.put("PointY", edtpointy.getText().toString());
            // PointID is always written as the constant "1" on insert.
            values.put("PointID", "1");
            values.put("NoFax", edtnofax.getText().toString());
            values.put("NoTelp", edtnotelp.getText().toString());
            values.put("Domain", edtdomain.getText().toString());
            values.put("Email", edtemail.getText().toString());
            values.put("PabrikID", sp1.getString("PabrikID", null));
            values.put("PemetaanID", sp1.getString("PemetaanID", null));
            values.put("KomoditasID", databaseHelper.get_id("m_komoditas", "Komoditas",
                    opsikomoditas.getSelectedItem().toString()));
            // CreateBy, CreateDate and CreateLocation are set only here. CreateLocation is an
            // empty string if no location arrived before saving.
            values.put("CreateBy", sp1.getString("UserID", null));
            values.put("CreateDate", Utils.tglsekarang());
            values.put("CreateLocation", lokasisaatini);

            // The return of insertdt is not checked, so the success toast and finish() follow in
            // every case.
            databaseHelper.insertdt("t_suplier", values);
            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Berhasil Disimpan");
            finish();
        }
    }

    /**
     * Update changes only the columns put below. Region IDs, PointID and the Create* fields are
     * left as they are.
     */
    private void ubahdata(){
        // Same validation order as simpandata: address, then latitude, then longitude.
        if(edtAlamat.getText().length()==0){
            edtAlamat.setError("Isi Alamat");
            edtAlamat.requestFocus();
        }
        else if(edtpointx.getText().length()==0){
            edtpointx.setError("Isi Latitude");
            edtpointx.requestFocus();
        }
        else if(edtpointy.getText().length()==0){
            edtpointy.setError("Isi Longitude");
            edtpointy.requestFocus();
        }
        else {
            ContentValues values = new ContentValues();
            values.put("TingkatID", databaseHelper.get_id("m_tingkat_suplier", "Tingkat",
                    opsitingkatsuplier.getSelectedItem().toString()));
            values.put("Nama", edtnamasuplier.getText().toString());
            values.put("Alamat", edtAlamat.getText().toString());
            values.put("KodePos", edtKodepos.getText().toString());
            values.put("PointX", edtpointx.getText().toString());
            values.put("PointY", edtpointy.getText().toString());
            values.put("NoFax", edtnofax.getText().toString());
            values.put("NoTelp", edtnotelp.getText().toString());
            values.put("Domain", edtdomain.getText().toString());
            values.put("Email", edtemail.getText().toString());
            // PabrikID and PemetaanID are replaced with the current user's preference values, not
            // kept from the stored row.
            values.put("PabrikID", sp1.getString("PabrikID", null));
            values.put("PemetaanID", sp1.getString("PemetaanID", null));
            values.put("KomoditasID", databaseHelper.get_id("m_komoditas", "Komoditas",
                    opsikomoditas.getSelectedItem().toString()));

            // Updates the rows whose SuplierIDAndro equals the suplierid from the intent extra.
            databaseHelper.updatedt("t_suplier", values, "SuplierIDAndro",
                    String.valueOf(suplierid));

            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Berhasil Disimpan");
            finish();
        }
    }
}
