/*
 * Lists SuplierListModel records showing name and keterangan, and sends each to
 * SuplierInputActivity with the tingkatid given to the constructor. Tapping a row or choosing
 * mnUbah opens that screen with the record id and tingkatid. mnHapus deletes the t_suplier row and
 * removes the item straight away, with no confirmation dialog. context and db are assigned by each
 * new view holder and then read during binding and menu handling.
 */
package com.caldavo.disbunak.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldavo.disbunak.R;
import com.caldavo.disbunak.SuplierInputActivity;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.caldavo.disbunak.model.SuplierListModel;

import java.util.ArrayList;

public class SuplierListAdapter extends RecyclerView.Adapter<SuplierListAdapter.SuplierListViewHolder> {
    private ArrayList<SuplierListModel> dataList;
    /**
     * Passed unchanged to SuplierInputActivity for every row, whichever row is opened.
     */
    private String tingkatid;
    private Context context;
    private DatabaseHelper db;
    /**
     * Holds the id of the most recently bound row and is overwritten on every bind.
     */
    private int SuplierIDAndro;
    public SuplierListAdapter(ArrayList<SuplierListModel> dataList, String tingkatid) {
        this.dataList = dataList;
        this.tingkatid = tingkatid;
    }

    @Override
    public SuplierListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style2, parent, false);
        SuplierListViewHolder holder = new SuplierListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SuplierListViewHolder holder, final int position) {
        holder.txtNama.setText(dataList.get(position).getNamasuplier());
        holder.txtKeterangan.setText(dataList.get(position).getKeterangan());
        SuplierIDAndro=dataList.get(position).getId();

        // Opens the same screen with the same extras as the mnUbah menu item.
        holder.lin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context,SuplierInputActivity.class);
                intent.putExtra("suplierid", dataList.get(position).getId());
                intent.putExtra("tingkatid", tingkatid);
                context.startActivity(intent);
            }
        });
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_suplier);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.mnUbah :
                                Intent intent = new Intent(context,SuplierInputActivity.class);
                                intent.putExtra("suplierid", dataList.get(position).getId());
                                intent.putExtra("tingkatid", tingkatid);
                                context.startActivity(intent);
                                break;
                            case R.id.mnHapus :
                                // The database row is deleted while dataList still holds the
                                // entry, because its id is read from dataList.get(position).
                                db.deleteByID("t_suplier", "SuplierIDAndro", dataList.get(position).getId());

                                // Removing the item before notifying makes getItemCount give the
                                // new size, so only the rows from position onward are rebound.
                                dataList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, getItemCount());

                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
        SuplierIDAndro=dataList.get(position).getId();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (dataList != null) ? dataList.size() : 0;
    }

    public class SuplierListViewHolder extends RecyclerView.ViewHolder {
        private TextView txtNama;
        private TextView txtKeterangan;
        private final ImageButton btnMore;
        private View lin;
        /**
         * Besides finding its views, sets the adapter-wide context and a fresh DatabaseHelper that
         * binding and the delete menu item use.
         */
        public SuplierListViewHolder(View view) {
            super(view);
            context = view.getContext();
            db = new DatabaseHelper(context);
            txtNama = view.findViewById(R.id.txtNama);
            txtKeterangan = view.findViewById(R.id.txtKeterangan);
            btnMore = view.findViewById(R.id.more);
            lin = view.findViewById(R.id.lyt_parent);
        }
    }
}
