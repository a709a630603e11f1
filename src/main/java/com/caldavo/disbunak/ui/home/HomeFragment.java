/*
 * Shows the home screen: the user's name, avatar and chosen area read from the "Login"
 * preferences, the last sync time, and two progress bars that compare counted records with all
 * records. onCreateView binds the views, wires the click handlers and calls info(). onResume
 * refreshes the sync text, re-enables the two navigation cards and calls info() again. A floating
 * button opens a dialog in which the chosen kecamatan refills the kelurahan spinner from the
 * database; saving writes both names and their looked-up ids back to the same preferences. sp1 and
 * databaseHelper are created in onCreateView and used by every later method, so those methods must
 * run after it.
 */
package com.caldavo.disbunak.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldavo.disbunak.PetaniListActivity;
import com.caldavo.disbunak.R;
import com.caldavo.disbunak.ReferensiActivity;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;
    private DatabaseHelper databaseHelper;
    /**
     * Kept as fields so onResume can re-enable them after a click has disabled them.
     */
    private View cvReferensi, cvPemetaan;
    private CircularImageView fotoprofil;
    private TextView txtWilayah, txtInfoSync;
    private String Avatarurl;
    private Spinner opsikecamatan, opsikelurahan;
    private Button btnsimpan;
    /**
     * Replaced by a new dialog each time the floating button is tapped.
     */
    private Dialog dialog;
    /**
     * Opened in onCreateView and read by onResume and the dialog, so it stays null until the view
     * has been created.
     */
    private SharedPreferences sp1;
    private ProgressBar perc_petani, perc_lahan;
    private TextView txtperc_petani, txtperc_lahan;

    /**
     * Builds the view, fills the header from stored login values and attaches the click handlers,
     * then runs the first progress update.
     */
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        databaseHelper = new DatabaseHelper(getContext());
        TextView UserName = root.findViewById(R.id.name);
        txtWilayah = root.findViewById(R.id.txtWilayah);
        txtInfoSync = root.findViewById(R.id.txtInfoSync);
        fotoprofil = root.findViewById(R.id.image);

        // The save button in the area dialog writes to this same "Login" file, so later reads
        // through sp1 see its changes.
        sp1 = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        String Name = sp1.getString("Name", null);
        Avatarurl = sp1.getString("Avatar", null);
        // Picasso loads in the background, so the avatar can appear after the fragment is already
        // shown.
        Picasso.get().load(Avatarurl).into(fotoprofil);
        // "-" is shown until a sync time has been stored.
        txtInfoSync.setText("Terakhir Sinkron Data : "+sp1.getString("LastSync","-"));
        txtWilayah.setText("Kec : "+sp1.getString("KecName","-")+"\nKel : "+sp1.getString("KelName","-"));
        UserName.setText(Name);
        FloatingActionButton floatingActionButton = root.findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogubahwilayah();
            }
        });

        cvReferensi = root.findViewById(R.id.cvReferensi);
        cvReferensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so that more taps before the activity opens start nothing;
                // onResume enables it again.
                v.setEnabled(false);
                Intent intent = new Intent(getActivity(), ReferensiActivity.class);
                startActivity(intent);
            }
        });
        cvPemetaan = root.findViewById(R.id.cvPemetaan);
        cvPemetaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                Intent i = new Intent(getActivity(), PetaniListActivity.class);
                startActivity(i);
            }
        });

        // All four progress views must be bound before info() runs, because it writes to each of
        // them.
        perc_petani = root.findViewById(R.id.progressBar);
        txtperc_petani = root.findViewById(R.id.txtPersentase1);

        perc_lahan = root.findViewById(R.id.progressBar2);
        txtperc_lahan = root.findViewById(R.id.txtPersentase2);
        info();
        return root;
    }

    /**
     * Builds and shows the area dialog. Each call creates a new Dialog, spinners and adapters, and
     * the handlers inside it read sp1 and databaseHelper from the fragment.
     */
    private void dialogubahwilayah() {
        dialog = new Dialog(getContext());

        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ubah_wilayah);
        dialog.setCancelable(true);

        // Copied from the window's current attributes so that only width and height change; they
        // are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
            }
        });

        TextView judul = dialog.findViewById(R.id.txtjudul);

        opsikecamatan = dialog.findViewById(R.id.spinner4);
        opsikelurahan = dialog.findViewById(R.id.spinner5);

        // The kecamatan list is limited to the stored KabID, or to "0" when none is stored.
        List<String> list_opsi_kecamatan = databaseHelper.get_opsi_where("x_kecamatan", "KabID",sp1.getString("KabID","0"));
        ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, list_opsi_kecamatan);
        opsikecamatan.setAdapter(adapter_);
        // Preselects the stored kecamatan name if it is in the list; otherwise the first entry
        // stays selected.
        setSpinner(opsikecamatan,sp1.getString("KecName",""));

        opsikecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is resolved from the displayed name within the stored kabupaten, not from
                // the spinner position.
                String selectedId = databaseHelper.get_id_where("x_kecamatan", "Kec", opsikecamatan.getSelectedItem().toString(), "KabID", sp1.getString("KabID","0"));
                // Each change of kecamatan rebuilds the kelurahan adapter, which drops the earlier
                // kelurahan choice.
                List<String> list_opsi_kelurahan = databaseHelper.get_opsi_where("x_kelurahan", "KecID", selectedId);
                ArrayAdapter<String> adapteri = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, list_opsi_kelurahan);
                opsikelurahan.setAdapter(adapteri);
                // Re-selects the stored kelurahan only if it exists under the newly chosen
                // kecamatan; otherwise the first entry stays.
                setSpinner(opsikelurahan,sp1.getString("KelName",""));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnsimpan = dialog.findViewById(R.id.button2);
        btnsimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An area without sub-areas, or an empty area list, leaves nothing to store.
                if (opsikelurahan.getSelectedItem() == null) {
                    Toast.makeText(getContext(), "Kelurahan belum dipilih", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Writes to the same "Login" file as sp1, so onResume and later dialogs read the
                // new values.
                SharedPreferences.Editor editor = getContext().getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
                editor.putString("KelName", opsikelurahan.getSelectedItem().toString());
                // The ids are looked up again by name instead of spinner position: the kecamatan
                // within the stored KabID, then the kelurahan within that kecamatan's id.
                String selectedId_kec = databaseHelper.get_id_where("x_kecamatan", "Kec", opsikecamatan.getSelectedItem().toString(), "KabID", sp1.getString("KabID","0"));
                String selectedId_kel = databaseHelper.get_id_where("x_kelurahan", "Kel", opsikelurahan.getSelectedItem().toString(), "KecID", selectedId_kec);
                editor.putString("KecID", selectedId_kec);
                editor.putString("KecName", opsikecamatan.getSelectedItem().toString());
                editor.putString("KelID", selectedId_kel);
                editor.putString("KelName", opsikelurahan.getSelectedItem().toString());
                // commit() writes synchronously before the label is updated and the dialog closes.
                editor.commit();
                txtWilayah.setText("Kec : "+opsikecamatan.getSelectedItem().toString()+"\nKel : "+opsikelurahan.getSelectedItem().toString());
                dialog.dismiss();
            }
        });

        Button btnbatal = dialog.findViewById(R.id.btnbatal);
        btnbatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        judul.setText("Ubah Kecamatan");

        dialog.show();
        // Set after show(), once the window has its content, so the wrap-content size is applied
        // to the shown dialog.
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        txtInfoSync.setText("Terakhir Sinkron Data : "+sp1.getString("LastSync","-"));
        cvPemetaan.setEnabled(true);
        cvReferensi.setEnabled(true);
        info();
    }

    /**
     * Each bar shows val out of tot. For example, tot 10 and val 4 give progress 4 and the text
     * "4/10".
     */
    public void info() {
        int tot_petani = databaseHelper.get_count_tbl("t_petani");
        // Asks databaseHelper for a count of t_petani filtered on column Kode against an empty
        // string; the result is shown as the part of tot_petani.
        int val_petani = databaseHelper.get_count_negasi("t_petani","Kode","");
        // Max is set before progress because ProgressBar clamps progress to its current max, so
        // the other order could cut the value short.
        perc_petani.setMax(tot_petani);
        perc_petani.setProgress(val_petani);
        txtperc_petani.setText(val_petani + "/" + tot_petani);

        int tot_lahan = databaseHelper.get_count_tbl("t_lahan");
        // The same count as for t_petani, applied to t_lahan.
        int val_lahan = databaseHelper.get_count_negasi("t_lahan","Kode","");
        perc_lahan.setMax(tot_lahan);
        perc_lahan.setProgress(val_lahan);
        txtperc_lahan.setText(val_lahan + "/" + tot_lahan);
    }

    /**
     * Selects the first item whose text equals address after address alone is trimmed; items are
     * not trimmed. For example, " Kec A " matches the item "Kec A", but "Kec A" does not match
     * "Kec A ". If nothing matches, the selection is left as it was. address must not be null, and
     * both callers pass "" as the default.
     */
    public void setSpinner(Spinner spinAddress, String address) {
        int size = spinAddress.getCount();
        for (int i = 0; i < size; i++) {
            if (address.trim().equals(spinAddress.getItemAtPosition(i).toString())) {
                spinAddress.setSelection(i);
                break;
            }
        }
    }
}
