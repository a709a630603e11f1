/*
 * Shows the farmer records stored in the local database in a list, and lets the user search them,
 * wipe them, or import them from the server. onCreate and onResume fill the RecyclerView from
 * t_petani, and they show a placeholder image when the table is empty. The import runs in three
 * stages, one after another: getpetani, then getlahan, then getpoligon. Each stage fetches pages
 * in turn and calls itself for the next page. The three stages share pageind, jmldata and the
 * progress dialog. dialogprogres must run before the first request, because every response
 * callback updates or dismisses that dialog.
 */
package com.caldavo.disbunak;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldavo.disbunak.adapter.PetaniListAdapter;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.caldavo.disbunak.model.PetaniListModel;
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

public class PetaniListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private PetaniListAdapter adapter;
    private DatabaseHelper databaseHelper;
    /**
     * List currently bound to the adapter; it is replaced, not mutated, on every refresh or
     * search.
     */
    private ArrayList<PetaniListModel> referensiArrayList;
    private ImageView imgnodata;

    /**
     * Preferences read for the credentials and token that each import request sends.
     */
    private SharedPreferences sp1;
    /**
     * Running count of rows received in the current import stage, including rows skipped as
     * duplicates. It is compared against the server's total to decide whether another page is
     * needed, and is reset to 0 before each stage.
     */
    private double jmldata;
    /**
     * Page number requested in the current import stage; it starts at 1 and is reset to 1 when a
     * stage hands over to the next.
     */
    private int pageind;
    /**
     * Status flag of the most recent import response; it is only read right after being set.
     */
    private boolean isSuccess;
    /**
     * Progress dialog created by dialogprogres and shared by all three import stages; every
     * terminal path of the import dismisses it.
     */
    private Dialog dialog;
    /**
     * Status text and progress bar inside the dialog, set by dialogprogres and updated after each
     * non-final page.
     */
    private TextView txtproses;
    private ProgressBar progres;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petani_list);
        getSupportActionBar().setTitle("Data Petani");
        getSupportActionBar().setHomeButtonEnabled(true);
        // This is the same "Login" file the import reads AuthUser, AuthPass and Token from.
        sp1 = getApplication().getSharedPreferences("Login", MODE_PRIVATE);

        // Opens the input screen; records added there show up when this activity resumes, because
        // onResume reloads the list.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PetaniListActivity.this, PetaniInputActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.rvPetani);
        databaseHelper = new DatabaseHelper(PetaniListActivity.this);
        // Initial load of every farmer row; onResume rebuilds the same list right after onCreate
        // returns.
        referensiArrayList = databaseHelper.get_all_petani();
        adapter= new PetaniListAdapter(referensiArrayList);
        LinearLayoutManager layoutManagerOfrecyclerView = new LinearLayoutManager(PetaniListActivity.this);
        recyclerView.setLayoutManager(layoutManagerOfrecyclerView);
        recyclerView.setAdapter(adapter);

        imgnodata=findViewById(R.id.img_no_data);
        // The empty-state image depends on the table's row count, not on the list size.
        if(databaseHelper.get_count_tbl("t_petani")==0){
            imgnodata.setVisibility(View.VISIBLE);
        }else{
            imgnodata.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up rows added or changed by other screens while this one
        // was in the background.
        tampildata();
    }

    /**
     * Rebuilds the list from the whole t_petani table with a fresh adapter and layout manager, and
     * toggles the empty-state image. It is called on resume, after deleting everything, and at the
     * end of a successful import.
     */
    private void tampildata() {
        if(databaseHelper.get_count_tbl("t_petani")==0){
            imgnodata.setVisibility(View.VISIBLE);
        }else{
            imgnodata.setVisibility(View.GONE);
        }
        referensiArrayList = databaseHelper.get_all_petani();
        adapter= new PetaniListAdapter(referensiArrayList);
        LinearLayoutManager layoutManagerOfrecyclerView = new LinearLayoutManager(PetaniListActivity.this);
        recyclerView.setLayoutManager(layoutManagerOfrecyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the list with the rows matching the query; unlike tampildata, the empty-state image
     * here follows the size of the filtered result, so a search with no hits shows it even when
     * the table has rows.
     */
    private void searchData(String query) {
        referensiArrayList = databaseHelper.get_all_petani_search(query);
        if(referensiArrayList.size()==0){
            imgnodata.setVisibility(View.VISIBLE);
        }else{
            imgnodata.setVisibility(View.GONE);
        }
        adapter= new PetaniListAdapter(referensiArrayList);
        LinearLayoutManager layoutManagerOfrecyclerView = new LinearLayoutManager(PetaniListActivity.this);
        recyclerView.setLayoutManager(layoutManagerOfrecyclerView);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Inflates the action menu and wires the search view so the list filters live as the user
     * types, as well as on submit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menucrud, menu);

        SearchView searchView = (SearchView)menu.findItem(R.id.app_bar_search).getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the search view to this activity's searchable configuration, taken from the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchData(query);
                // Returning false leaves the SearchView free to run its default handling after the
                // local filter has been applied.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Called on every keystroke, so each character typed runs a fresh database search
                // and rebuilds the adapter.
                searchData(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Routes the delete-all and import menu items to their confirmation dialogs; any other item
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.mnHapus:
                konfirmasihapus();
                return false;
            case R.id.mnSync:
                konfirmasiimport();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Asks for confirmation, then empties the farmer, land and land-polygon tables together and
     * refreshes the list so the placeholder image appears.
     */
    private void konfirmasihapus() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Konfirmasi");
        alert.setMessage("Ingin menghapus seluruh data petani ? data yang dihapus sebelum proses sinkron tidak bisa dikembalikan ");

        alert.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // All three tables are cleared, so no land rows or polygon points remain that
                // point to deleted farmers.
                databaseHelper.delete("t_petani");
                databaseHelper.delete("t_lahan");
                databaseHelper.delete("t_lahan_poligon");
                tampildata();
                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Data Petani Berhasil Dihapus");
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Builds and shows the non-cancelable progress dialog used by the import, and keeps references
     * to its status text and progress bar for the response callbacks.
     */
    private void dialogprogres() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progres);
        // Not cancelable, so the dialog stays up across the chain of page requests until a
        // callback dismisses it.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes keeps everything else as it was; only width and
        // height are changed to wrap the content.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        TextView txtjudul = dialog.findViewById(R.id.txtjudul);
        txtproses = dialog.findViewById(R.id.txtstat);

        progres = dialog.findViewById(R.id.progressBar);
        txtjudul.setText("Proses Sinkronisasi");
        dialog.show();
        // The size attributes are applied to the window once the dialog has been shown.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Confirms, then starts the import chain at page 1 of the farmer stage, with the row counter
     * at zero.
     */
    private void konfirmasiimport() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Konfirmasi");
        alert.setMessage("Ingin import data dari server  ? ");

        alert.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The counters must be reset here, because a previous import may have stopped
                // partway with non-initial values.
                pageind=1;
                jmldata=0;
                // The dialog has to exist before getpetani runs, since its callbacks use progres,
                // txtproses and dialog.
                dialogprogres();
                getpetani(pageind);
            }
        });

        alert.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Requests one page of farmer rows and inserts those whose Kode is not yet stored. It then
     * either requests the next page or moves on to the land stage. Example with a total of 120 and
     * 50 rows per page: after page 1 jmldata is 50, so page 2 is requested; after page 2 it is
     * 100, so page 3; after page 3 it is 120, no longer below the total, so getlahan(1) starts.
     */
    private void getpetani(int page) {
        String url = MyConfig.url+"sync/data";
        // Credentials are copied from preferences onto MyConfig before each page request.
        MyConfig.userAuth=sp1.getString("AuthUser", null);
        MyConfig.passAuth=sp1.getString("AuthPass", null);

        Map<String, String> params = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("ApiKey", "YOUR_API_KEY");
            // If no token is stored, the value is null and org.json drops the Token key from the
            // body instead of sending it.
            obj.put("Token", sp1.getString("Token", null));
            obj.put("Action", "get_petani");
            obj.put("Page", page);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String jsonBody = obj.toString();
        // The parameter map is empty; the request content travels in the JSON body.
        VolleyUtils.makeStringPostRequest(getApplicationContext(),url,params, jsonBody, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                MyLog.e("login", response.toString());
                try {

                    // A missing status, data, total, info or rows field throws JSONException,
                    // which takes the failure path below.
                    isSuccess = response.getBoolean("status");
                    if(isSuccess){

                        JSONObject objResponse = response.getJSONObject("data");
                        double totaldata = objResponse.getDouble("total");
                        String info = objResponse.getString("info");
                        JSONArray dataArray = objResponse.getJSONArray("rows");

                        // The count grows by every row received, even rows skipped below, so the
                        // comparison with the total tracks pages fetched rather than rows
                        // inserted.
                        jmldata=jmldata+dataArray.length();
                        for(int j=0;j<dataArray.length();j++){
                            JSONObject jsonObject =dataArray.getJSONObject(j);
                            // Rows whose Kode already exists are left untouched; the import only
                            // adds new farmers and never updates existing ones.
                            if ((databaseHelper.get_count("t_petani", "Kode", jsonObject.getString("Kode")) == 0)) {

                                ContentValues values = new ContentValues();
                                values.put("Kode", jsonObject.getString("Kode"));
                                values.put("NA",jsonObject.getString("NA"));
                                values.put("CreateDate",jsonObject.getString("CreateDate"));
                                values.put("CreateLocation",jsonObject.getString("CreateLocation"));

                                values.put("Nama", jsonObject.getString("Nama"));
                                values.put("NoKTP", jsonObject.getString("NoKTP"));
                                values.put("NoKK", jsonObject.getString("NoKK"));
                                values.put("NoNPWP", jsonObject.getString("NoNPWP"));
                                values.put("KodePos", jsonObject.getString("KodePos"));
                                values.put("JK", jsonObject.getString("JK"));
                                values.put("TmpLahir", jsonObject.getString("TmpLahir"));
                                values.put("TglLahir", jsonObject.getString("TglLahir"));
                                values.put("Alamat", jsonObject.getString("Alamat"));
                                values.put("ProvID", jsonObject.getString("ProvID"));
                                values.put("KabID", jsonObject.getString("KabID"));
                                values.put("KecID", jsonObject.getString("KecID"));
                                values.put("KelID", jsonObject.getString("KelID"));
                                values.put("KodePos", jsonObject.getString("KodePos"));
                                values.put("Email", jsonObject.getString("Email"));
                                values.put("NoTelp", jsonObject.getString("NoTelp"));
                                values.put("JKel", jsonObject.getString("JKel"));
                                values.put("PemetaanID", jsonObject.getString("PemetaanID"));
                                values.put("SumpendaID", jsonObject.getString("SumpendaID"));
                                values.put("PekerjaanID", jsonObject.getString("PekerjaanID"));
                                databaseHelper.insertdt("t_petani", values);
                            }
                        }
                        // This info text from the server ends the stage at once, whatever the
                        // counters say.
                        if(info.equals("Data tidak ditemukan!")){
                            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Petani Berhasil");
                            pageind=1;
                            jmldata=0;
                            getlahan(pageind);

                        }else{
                            // The division is only reached when jmldata is below totaldata, so
                            // totaldata is positive here. For 50 of 120 the ratio is 41.67, which
                            // the cast to int shows as 41 percent.
                            if(jmldata<totaldata){
                                double prog=(jmldata/totaldata)*100;
                                progres.setProgress((int)prog);
                                txtproses.setText(info);
                                pageind=pageind+1;
                                getpetani(pageind);
                            }else{
                                // Reaching the total also ends the stage; like the branch above,
                                // it resets the counters and passes on to the land stage.
                                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Petani Berhasil");
                                pageind=1;
                                jmldata=0;
                                getlahan(pageind);
                            }

                        }

                    }else{
                        // A false status stops the whole chain; farmer rows already inserted from
                        // earlier pages are kept.
                        MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Petani Gagal");
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A malformed response also stops the chain without refreshing the list.
                    MyLog.e("login", e.toString());
                    MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Petani Gagal");
                    dialog.dismiss();
                }

            }
            // Network or server errors end the import here; the dialog is dismissed so the screen
            // is usable again.
            @Override
            public void onError(String message) {
                // Error in request
                MyLog.e("login", message);
                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Petani Gagal");
                dialog.dismiss();
            }
        });
    }

    /**
     * Same paging pattern as getpetani, for land rows, inserting only land whose Kode is new. When
     * it finishes it starts getpoligon at page 1.
     */
    private void getlahan(int page) {
        String url = MyConfig.url+"sync/data";
        MyConfig.userAuth=sp1.getString("AuthUser", null);
        MyConfig.passAuth=sp1.getString("AuthPass", null);

        Map<String, String> params = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("ApiKey", "YOUR_API_KEY");
            obj.put("Token", sp1.getString("Token", null));
            obj.put("Action", "get_lahan");
            obj.put("Page", page);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String jsonBody = obj.toString();
        VolleyUtils.makeStringPostRequest(getApplicationContext(),url,params, jsonBody, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                MyLog.e("login", response.toString());
                try {

                    isSuccess = response.getBoolean("status");
                    if(isSuccess){

                        JSONObject objResponse = response.getJSONObject("data");
                        double totaldata = objResponse.getDouble("total");
                        String info = objResponse.getString("info");

                        JSONArray dataArray = objResponse.getJSONArray("rows");

                        jmldata=jmldata+dataArray.length();
                        for(int j=0;j<dataArray.length();j++){
                            JSONObject jsonObject =dataArray.getJSONObject(j);
                            // As with farmers, existing land rows are skipped rather than updated.
                            if ((databaseHelper.get_count("t_lahan", "Kode", jsonObject.getString("Kode")) == 0)) {
                                ContentValues values = new ContentValues();
                                values.put("Kode", jsonObject.getString("Kode"));
                                values.put("Alamat", jsonObject.getString("Alamat"));
                                values.put("ProvID", jsonObject.getString("ProvID"));
                                values.put("KabID", jsonObject.getString("KabID"));
                                values.put("KecID", jsonObject.getString("KecID"));
                                values.put("KelID", jsonObject.getString("KelID"));
                                values.put("PointX", jsonObject.getString("PointX"));
                                values.put("PointY", jsonObject.getString("PointY"));
                                values.put("PointID", jsonObject.getString("PointID"));
                                values.put("KepemilikanID", jsonObject.getString("KepemilikanID"));
                                values.put("KepemilikanNo", jsonObject.getString("KepemilikanNo"));
                                values.put("LuasID", jsonObject.getString("LuasID"));
                                values.put("LuasAreal", jsonObject.getString("LuasAreal"));
                                values.put("LuasTanaman", jsonObject.getString("LuasTanaman"));
                                values.put("KomoditasID", jsonObject.getString("KomoditasID"));
                                values.put("BeratID", jsonObject.getString("BeratID"));
                                values.put("Produksi", jsonObject.getString("Produksi"));
                                values.put("JenisBibitID", jsonObject.getString("JenisBibitID"));
                                values.put("IsiID", jsonObject.getString("IsiID"));
                                values.put("Isi", jsonObject.getString("Isi"));
                                values.put("PolaID", jsonObject.getString("PolaID"));
                                values.put("TanamanLain", jsonObject.getString("TanamanLain"));
                                values.put("BahanPupukID", jsonObject.getString("BahanPupukID"));
                                values.put("TanahID", jsonObject.getString("TanahID"));
                                values.put("Tahun", jsonObject.getString("Tahun"));
                                values.put("SertifikasiID", jsonObject.getString("SertifikasiID"));
                                values.put("StatusID", jsonObject.getString("StatusID"));
                                values.put("NoSTDB", jsonObject.getString("NoSTDB"));
                                values.put("NoSPPL", jsonObject.getString("NoSPPL"));
                                values.put("Poktan", jsonObject.getString("Poktan"));
                                values.put("Gapoktan", jsonObject.getString("Gapoktan"));
                                values.put("PabrikID", jsonObject.getString("PabrikID"));
                                values.put("MitraID", jsonObject.getString("MitraID"));
                                values.put("PemetaanID", jsonObject.getString("PemetaanID"));
                                values.put("PetaniKode", jsonObject.getString("PetaniKode"));
                                // the code is embedded as an SQL literal, so single quotes are doubled
                                String petaniid=databaseHelper.get_val_by_id("t_petani","Kode","'"+jsonObject.getString("PetaniKode").replace("'", "''")+"'","PetaniIDAndro");
                                // The local farmer id is looked up by the farmer code in t_petani,
                                // so this stage depends on the farmer stage having run first.
                                values.put("PetaniIDAndro", petaniid);
                                values.put("SuplierKode", jsonObject.getString("SuplierKode"));
                                values.put("CreateDate", jsonObject.getString("CreateDate"));
                                values.put("CreateLocation", jsonObject.getString("CreateLocation"));
                                databaseHelper.insertdt("t_lahan", values);
                            }
                        }
                        // A stage end here, or the count reaching the total below, passes on to
                        // the polygon stage with the counters reset.
                        if(info.equals("Data tidak ditemukan!")){
                            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Lahan Berhasil");
                            pageind=1;
                            jmldata=0;
                            getpoligon(pageind);
                        }else{
                            // Progress is shown the same way as in the farmer stage, for example
                            // 30 of 90 rows gives 33 percent.
                            if(jmldata<totaldata){
                                double prog=(jmldata/totaldata)*100;
                                progres.setProgress((int)prog);
                                txtproses.setText(info);
                                pageind=pageind+1;
                                getlahan(pageind);
                            }else{
                                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Lahan Berhasil");
                                pageind=1;
                                jmldata=0;
                                getpoligon(pageind);
                            }

                        }

                    }else{
                        // Failure stops the chain; farmer rows and earlier land pages stay in the
                        // database.
                        MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Lahan Gagal");
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    MyLog.e("login", e.toString());
                    MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Lahan Gagal");
                    dialog.dismiss();
                }

            }
            @Override
            public void onError(String message) {
                // Error in request
                MyLog.e("login", message);
                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Lahan Gagal");
                dialog.dismiss();
            }
        });
    }

    /**
     * Last stage of the import: pages through polygon points with the same counters, but without a
     * Kode duplicate check. A land's old points are cleared when its point with index 1 arrives.
     * When it ends it closes the dialog and reloads the list, which only this stage does on
     * success.
     */
    private void getpoligon(int page) {
        String url = MyConfig.url+"sync/data";
        MyConfig.userAuth=sp1.getString("AuthUser", null);
        MyConfig.passAuth=sp1.getString("AuthPass", null);

        Map<String, String> params = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("ApiKey", "YOUR_API_KEY");
            obj.put("Token", sp1.getString("Token", null));
            obj.put("Action", "get_lahan_poligon");
            obj.put("Page", page);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String jsonBody = obj.toString();
        VolleyUtils.makeStringPostRequest(getApplicationContext(),url,params, jsonBody, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                MyLog.e("login", response.toString());
                try {

                    isSuccess = response.getBoolean("status");
                    if(isSuccess){

                        JSONObject objResponse = response.getJSONObject("data");
                        double totaldata = objResponse.getDouble("total");
                        String info = objResponse.getString("info");

                        JSONArray dataArray = objResponse.getJSONArray("rows");

                        jmldata=jmldata+dataArray.length();
                        // Points are processed in the order the server sends them, so the clearing
                        // below relies on index 1 arriving before that land's other points.
                        for(int j=0;j<dataArray.length();j++){
                            JSONObject jsonObject =dataArray.getJSONObject(j);

                            // The first point of a land's polygon clears that land's stored points
                            // before the new ones are inserted.
                            if(jsonObject.getInt("PointIndex")==1){
                                // The delete only runs when the land already has stored points; a
                                // land seen for the first time is inserted directly.
                                int jmd=databaseHelper.get_count("t_lahan_poligon","LahanKode",jsonObject.getString("LahanKode"));
                                if((jmd>0)){
                                    databaseHelper.deleteByKode("t_lahan_poligon","LahanKode",jsonObject.getString("LahanKode"));
                                }
                            }
                            ContentValues values = new ContentValues();
                            // the code is embedded as an SQL literal, so single quotes are doubled
                            String lahanid=databaseHelper.get_val_by_id("t_lahan","Kode","'"+jsonObject.getString("LahanKode").replace("'", "''")+"'","LahanIDAndro");
                            // The local land id comes from t_land's LahanIDAndro, so land rows
                            // must already be imported, which the chain order guarantees.
                            values.put("LahanIDAndro", lahanid);
                            values.put("LahanKode", jsonObject.getString("LahanKode"));
                            values.put("PointID", jsonObject.getString("PointID"));
                            values.put("PointX", jsonObject.getString("PointX"));
                            values.put("PointY", jsonObject.getString("PointY"));
                            values.put("PointIndex", jsonObject.getString("PointIndex"));
                            values.put("Keterangan", jsonObject.getString("Keterangan"));
                            values.put("CreateDate", jsonObject.getString("CreateDate"));
                            values.put("CreateLocation", jsonObject.getString("CreateLocation"));
                            // Every point is inserted, so if a land's points with index above 1
                            // are sent again without index 1, they are stored twice.
                            databaseHelper.insertdt("t_lahan_poligon", values);

                        }

                        // Successful end of the whole import: the dialog closes and the list is
                        // rebuilt from the updated table.
                        if(info.equals("Data tidak ditemukan!")){
                            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Berhasil");
                            dialog.dismiss();
                            tampildata();
                        }else{
                            // As in the other stages, the next page is requested only while fewer
                            // rows than the server's total have arrived.
                            if(jmldata<totaldata){
                                double prog=(jmldata/totaldata)*100;
                                progres.setProgress((int)prog);
                                txtproses.setText(info);
                                pageind=pageind+1;
                                getpoligon(pageind);
                            }else{
                                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Berhasil");
                                dialog.dismiss();
                                tampildata();
                            }

                        }

                    }else{
                        // Failure in the polygon stage leaves farmers, land and any points already
                        // inserted in place, and does not refresh the list.
                        MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Lahan Gagal");
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    MyLog.e("login", e.toString());
                    MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Lahan Gagal");
                    dialog.dismiss();
                }

            }
            @Override
            public void onError(String message) {
                // Error in request
                MyLog.e("login", message);
                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Import Data Lahan Gagal");
                dialog.dismiss();
            }
        });
    }
}
