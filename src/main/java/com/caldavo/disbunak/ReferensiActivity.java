/*
 * Shows a fixed list of reference-data names and copies the reference tables from the server into
 * the local database, either right after login or after the user confirms the sync menu item. The
 * import is a chain of POST requests. importreferensi builds the ordered table list and opens a
 * progress dialog, then importref asks for one page, and its response callback either requests the
 * next page of the same table or moves on to the next table. The fields indtabel and ind hold the
 * current table and page between calls, and the dialog views must exist before the first callback
 * runs. A failed request or an unreadable response ends the chain and closes the dialog.
 */
package com.caldavo.disbunak;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldavo.disbunak.adapter.ReferensiAdapter;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.caldavo.disbunak.model.ImportModel;
import com.caldavo.disbunak.model.ReferensiModel;
import com.caldavo.disbunak.util.MyLog;
import com.caldavo.disbunak.util.MyToast;
import com.caldavo.disbunak.util.VolleyResponseListener;
import com.caldavo.disbunak.util.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferensiActivity extends AppCompatActivity {

    private ArrayList<ReferensiModel> referensiArrayList;
    private ReferensiAdapter adapter;
    private RecyclerView recyclerView;
    private DatabaseHelper databaseHelper;
    private SharedPreferences sp1;
    /**
     * Rebuilt on each import; the callbacks read the current table's name and columns from it at
     * position indtabel.
     */
    private ArrayList<ImportModel> dtimport;
    /**
     * indtabel is the position in dtimport of the table being imported; ind is the page number
     * within that table, starting again at 1 for each table.
     */
    private int indtabel,ind;
    /**
     * The dialog and its two views are set by dialogprogres and updated or dismissed from the
     * request callbacks, so dialogprogres must run before any importref call.
     */
    private Dialog dialog;
    private TextView txtproses;
    private ProgressBar progres;
    /**
     * A small indicator shown while a request is in flight and hidden again when any response or
     * error arrives.
     */
    ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referensi);

        databaseHelper = new DatabaseHelper(this);
        bar = findViewById(R.id.progressBar2);
        bar.setVisibility(View.INVISIBLE);
        // These "Login" preferences hold the Token and AuthUser/AuthPass values read on every
        // request.
        sp1=getApplication().getSharedPreferences("Login", MODE_PRIVATE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("REFERENSI");

        recyclerView = findViewById(R.id.recycler_view);
        referensiArrayList = new ArrayList<>();

        // These are display labels only; the adapter gets this list, and it is separate from the
        // table list that importreferensi builds.
        referensiArrayList.add(new ReferensiModel("ASAL BIBIT"));
        referensiArrayList.add(new ReferensiModel("BAHAN PUPUK"));
        referensiArrayList.add(new ReferensiModel("JENIS BIBIT"));
        referensiArrayList.add(new ReferensiModel("JENIS PUPUK"));
        referensiArrayList.add(new ReferensiModel("JENIS TANAH"));
        referensiArrayList.add(new ReferensiModel("KEPEMILIKAN"));
        referensiArrayList.add(new ReferensiModel("KOMODITAS"));
        referensiArrayList.add(new ReferensiModel("PELATIHAN"));
        referensiArrayList.add(new ReferensiModel("POLA TANAM"));
        referensiArrayList.add(new ReferensiModel("SATUAN BERAT"));
        referensiArrayList.add(new ReferensiModel("SATUAN ISI"));
        referensiArrayList.add(new ReferensiModel("SATUAN LUAS"));
        referensiArrayList.add(new ReferensiModel("SATUAN POINT"));
        referensiArrayList.add(new ReferensiModel("SEKTOR"));
        referensiArrayList.add(new ReferensiModel("SERTIFIKASI"));
        referensiArrayList.add(new ReferensiModel("STATUS LAHAN"));
        referensiArrayList.add(new ReferensiModel("SUMPENDA"));
        referensiArrayList.add(new ReferensiModel("TINGKAT SUPLIER"));
        referensiArrayList.add(new ReferensiModel("PROVINSI"));
        referensiArrayList.add(new ReferensiModel("KABUPATEN"));
        referensiArrayList.add(new ReferensiModel("KECAMATAN"));
        referensiArrayList.add(new ReferensiModel("KELURAHAN"));

        adapter = new ReferensiAdapter(referensiArrayList);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(ReferensiActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // A "barulogin" extra of "1" starts the import at once, with no confirmation dialog;
        // without the extra the user starts it from the sync menu.
        if (getIntent().hasExtra("barulogin")) {
            if (getIntent().getStringExtra("barulogin").equals("1")) {
                importreferensi();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.mnSync) {
            // Only the confirmation dialog opens here; the import itself starts when "Ya" is
            // pressed.
            konfirmasiimport();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    private void konfirmasiimport(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Konfirmasi");
        alertDialog
                .setMessage("Apakah ingin import data referensi ?");
        alertDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The import is started before the dialog closes; the import's own progress dialog
                // then takes over the screen.
                importreferensi();
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
        });
        alertDialog.show();
    }

    private void importreferensi(){
        dtimport=new ArrayList<>();
        // The list order is the import order, because indtabel walks it from 0 upward. The region
        // tables come last, province before regency before district before village. Entries with a
        // 3 also fill a parent-id column from each row.
        dtimport.add(new ImportModel("m_asal_bibit",2,"AsalBibitID","AsalBibit",""));
        dtimport.add(new ImportModel("m_jenis_pupuk",2,"JenisPupukID","JenisPupuk",""));
        dtimport.add(new ImportModel("m_jenis_bibit",2,"JenisBibitID","JenisBibit",""));
        dtimport.add(new ImportModel("m_bahan_pupuk",2,"BahanPupukID","BahanPupuk",""));
        dtimport.add(new ImportModel("m_jenis_tanah",2,"TanahID","Tanah",""));
        dtimport.add(new ImportModel("m_kepemilikan",2,"KepemilikanID","Kepemilikan",""));
        dtimport.add(new ImportModel("m_komoditas",2,"KomoditasID","Komoditas",""));
        dtimport.add(new ImportModel("m_pelatihan",2,"PelatihanID","Pelatihan",""));
        dtimport.add(new ImportModel("m_pola_tanam",2,"PolaID","Pola",""));
        dtimport.add(new ImportModel("m_satuan_berat",2,"BeratID","Satuan",""));
        dtimport.add(new ImportModel("m_satuan_isi",2,"IsiID","Satuan",""));
        dtimport.add(new ImportModel("m_satuan_luas",2,"LuasID","Satuan",""));
        dtimport.add(new ImportModel("m_satuan_point",2,"PointID","Satuan",""));
        dtimport.add(new ImportModel("m_satuan_point",2,"PointID","Satuan",""));
        dtimport.add(new ImportModel("m_sektor",2,"SektorID","Sektor",""));
        dtimport.add(new ImportModel("m_sertifikasi",2,"SertifikasiID","Sertifikasi",""));
        dtimport.add(new ImportModel("m_status_lahan",2,"StatusID","Status",""));
        dtimport.add(new ImportModel("m_sumpenda",2,"SumpendaID","Sumpenda",""));
        dtimport.add(new ImportModel("m_tingkat_suplier",2,"TingkatID","Tingkat",""));
        dtimport.add(new ImportModel("m_pekerjaan",2,"PekerjaanID","Pekerjaan",""));
        dtimport.add(new ImportModel("x_provinsi",2,"ProvID","Prov",""));
        dtimport.add(new ImportModel("x_kabupaten",3,"KabID","Kab","ProvID"));
        dtimport.add(new ImportModel("x_kecamatan",3,"KecID","Kec","KabID"));
        dtimport.add(new ImportModel("x_kelurahan",3,"KelID","Kel","KecID"));


        // The progress dialog is created first because every response path writes to txtproses and
        // progres or dismisses the dialog.
        dialogprogres();
        // Both counters are reset so that a second import run starts again at the first table,
        // page 1.
        indtabel=0;
        ind=1;
        // Only this first request is sent here; each response sends the next one, so requests run
        // one at a time in list order.
        importref(ind,2000,dtimport.get(indtabel).getNamatabel(),dtimport.get(indtabel).getJmlfield(),dtimport.get(indtabel).getField1(),dtimport.get(indtabel).getField2(),dtimport.get(indtabel).getField3());
    }

    private void dialogprogres(){
        dialog = new Dialog(ReferensiActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progres);
        // Not cancelable, so Back does not close it; it closes only on a finishing, failing or
        // error path in importref.
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the window's current attributes keeps everything but the width and height when
        // lp is applied after show().
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });

        TextView judul = dialog.findViewById(R.id.txtjudul);
        txtproses=dialog.findViewById(R.id.txtstat);
        progres=dialog.findViewById(R.id.progressBar);
        judul.setText("Proses Import Referensi");
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    // Fetches one page of the current reference table, then continues with the next page or the next table.
    private void importref(final int index, final int offset, final String namatbl, final int jmlfield, final String field1, final String field2, final String field3){
        bar.setVisibility(View.VISIBLE);
        String url = MyConfig.url + "sync/data";
        MyConfig.userAuth = sp1.getString("AuthUser", null);
        MyConfig.passAuth = sp1.getString("AuthPass", null);
        // No extra headers are added; the map is passed empty.
        Map<String, String> headerParam = new HashMap<>();

        JSONObject json = new JSONObject();
        try {
            json.put("ApiKey", "YOUR_API_KEY");
            json.put("Token", sp1.getString("Token", null));
            json.put("Action", "referensi");
            // The table name sent comes from dtimport at indtabel. The page number goes in Index,
            // and Offset carries the 2000 passed by every caller.
            json.put("Table",  dtimport.get(indtabel).getNamatabel());
            json.put("Index", index);
            json.put("Offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String request = json.toString();
        VolleyUtils.makeStringPostRequest(getApplicationContext(), url, headerParam, request, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                MyLog.e("login", response.toString());
                bar.setVisibility(View.INVISIBLE);
                try {
                    // A false status stops the whole chain. Tables already imported keep their new
                    // rows, and the later tables are not touched.
                    if (response.getBoolean("status")) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject info = data.getJSONObject("info");
                        int total=info.getInt("total");
                        int datatbl=databaseHelper.get_count_tbl(dtimport.get(indtabel).getNamatabel());

                        // A table is skipped without downloading when, on its first page, the
                        // local row count already equals the server's total. For example, 150
                        // local rows against a total of 150 moves straight on to the next table,
                        // and nothing is deleted.
                        if (ind==1 && datatbl==total) {
                            // Progress rises by 4 per table and stays the same across that table's
                            // pages; at indtabel 5 it shows 20.
                            progres.setProgress(indtabel * 4);
                            txtproses.setText(dtimport.get(indtabel).getNamatabel() + ". Data : " + datatbl);
                            // The last table is at dtimport.size() - 1; after that the chain ends
                            // with the success toast.
                            if (indtabel < dtimport.size() - 1) {
                                ind = 1;
                                indtabel++;
                                importref(ind, 2000, dtimport.get(indtabel).getNamatabel(),dtimport.get(indtabel).getJmlfield(),dtimport.get(indtabel).getField1(),dtimport.get(indtabel).getField2(),dtimport.get(indtabel).getField3());
                            } else {
                                dialog.dismiss();
                                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "BERHASIL ");
                            }
                        }else {
                            // The table is cleared only on page 1, so later pages add to the rows
                            // already inserted. A count mismatch therefore re-downloads the whole
                            // table.
                            if (ind==1){
                                databaseHelper.delete(dtimport.get(indtabel).getNamatabel());
                            }
                            // "lenght" is the number of rows in this page. At zero, no rows are
                            // inserted and the chain moves to the next table, so an empty page
                            // ends the paging even if the count is still short of the total.
                            if(info.getInt("lenght") > 0) {
                                JSONArray rows = data.getJSONArray("rows");
                                for (int o = 0; o < rows.length(); o++) {
                                    JSONObject dt = rows.getJSONObject(o);
                                    ContentValues dx = new ContentValues();
                                    // Each server row gives its "id" and "text" to the table's
                                    // first and second columns.
                                    dx.put(dtimport.get(indtabel).getField1(), dt.getString("id"));
                                    dx.put(dtimport.get(indtabel).getField2(), dt.getString("text"));
                                    // Three-column tables also store the parent id. The key is
                                    // chosen by table name: "provId" for regencies, "kabId" for
                                    // districts and "kecId" for villages.
                                    if (dtimport.get(indtabel).getJmlfield() == 3) {
                                        if (dtimport.get(indtabel).getNamatabel() == "x_kabupaten") {
                                            dx.put(dtimport.get(indtabel).getField3(), dt.getString("provId"));
                                        }
                                        if (dtimport.get(indtabel).getNamatabel() == "x_kecamatan") {
                                            dx.put(dtimport.get(indtabel).getField3(), dt.getString("kabId"));
                                        }if (dtimport.get(indtabel).getNamatabel() == "x_kelurahan") {
                                            dx.put(dtimport.get(indtabel).getField3(), dt.getString("kecId"));
                                        }
                                    }
                                    databaseHelper.insertdt(dtimport.get(indtabel).getNamatabel(), dx);
                                }
                                // Counted again, so that the check below sees the cleared table
                                // with this page's rows.
                                datatbl=databaseHelper.get_count_tbl(dtimport.get(indtabel).getNamatabel());
                                    progres.setProgress(indtabel * 4);
                                    txtproses.setText(dtimport.get(indtabel).getNamatabel() + ". Data : " + datatbl);
                                    // Paging goes on while the local count is below the total. For
                                    // example, if each page returns 2000 rows and the total is
                                    // 4500, the counts after pages 1, 2 and 3 are 2000, 4000 and
                                    // 4500, and after page 3 the next table starts.
                                    if (datatbl<total){
                                        ind=ind+1;
                                        importref(ind, 2000, dtimport.get(indtabel).getNamatabel(),dtimport.get(indtabel).getJmlfield(),dtimport.get(indtabel).getField1(),dtimport.get(indtabel).getField2(),dtimport.get(indtabel).getField3());
                                    }else {
                                        if (indtabel < dtimport.size() - 1) {
                                            // The page number goes back to 1 before the next
                                            // table, so that the skip check and the page-1 delete
                                            // apply to it.
                                            ind = 1;
                                            indtabel++;
                                            importref(ind, 2000, dtimport.get(indtabel).getNamatabel(),dtimport.get(indtabel).getJmlfield(),dtimport.get(indtabel).getField1(),dtimport.get(indtabel).getField2(),dtimport.get(indtabel).getField3());
                                        } else {
                                            dialog.dismiss();
                                            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "BERHASIL ");
                                        }
                                    }
                            } else {
                                // An empty page moves on in the same way as a finished table, or
                                // ends the chain after the last table.
                                if(indtabel < dtimport.size() -1){
                                    ind=1;
                                    indtabel++;
                                    importref(ind,2000, dtimport.get(indtabel).getNamatabel(),dtimport.get(indtabel).getJmlfield(),dtimport.get(indtabel).getField1(),dtimport.get(indtabel).getField2(),dtimport.get(indtabel).getField3());
                                } else {
                                    dialog.dismiss();
                                    MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "BERHASIL ");
                                }
                            }
                        }
                    } else {
                        MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Gagal");
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A missing key such as "data", "info" or "rows", or a wrong value type, lands
                    // here and stops the chain, as a false status does.
                    MyLog.e("login", e.toString());
                    bar.setVisibility(View.INVISIBLE);
                    dialog.dismiss();
                    MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Gagal");
                }
            }

            @Override
            public void onError(String message) {
                // A network or server error also ends the chain. Rows already stored for the
                // current table stay, so the next run may find a count mismatch and reload that
                // table.
                MyLog.e("login", message);
                bar.setVisibility(View.INVISIBLE);
                dialog.dismiss();
                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Gagal ok");
            }
        });
    }

}
