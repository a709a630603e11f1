/*
 * Lists PetaniListModel records as cards and links each one to LahanListActivity and
 * PetaniInputActivity. For every bound row it counts the t_lahan rows whose PetaniIDAndro matches
 * the record id. It shows that count as "N Lahan" on a blue background when positive or orange
 * when zero, and greys the image when kodepetani is null or empty. Tapping the card or choosing
 * mnLahan opens LahanListActivity; mnUbah opens PetaniInputActivity; mnHapus confirms, deletes the
 * t_petani row and its t_lahan rows, and removes the item. context and db are set by each new view
 * holder and read during binding, so binding relies on a holder having been constructed first.
 */
package com.caldavo.disbunak.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caldavo.disbunak.LahanListActivity;
import com.caldavo.disbunak.PetaniInputActivity;
import com.caldavo.disbunak.R;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.caldavo.disbunak.model.PetaniListModel;

import java.util.ArrayList;

public class PetaniListAdapter extends RecyclerView.Adapter<PetaniListAdapter.PetaniListViewHolder> {
    private ArrayList<PetaniListModel> dataList;
    /**
     * Neither is set by the adapter constructor; PetaniListViewHolder's constructor assigns both,
     * and every holder overwrites them.
     */
    private Context context;
    private DatabaseHelper db;
    /**
     * Holds the id of the row bound most recently; it feeds the count query and is overwritten on
     * each bind.
     */
    private int PetaniIDAndro;
    public PetaniListAdapter(ArrayList<PetaniListModel> dataList) {
        // Kept by reference, so delete removes entries from the caller's own list.
        this.dataList = dataList;
    }

    @Override
    public PetaniListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style1, parent, false);
        PetaniListViewHolder holder = new PetaniListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PetaniListViewHolder holder, final int position) {
        holder.txtNama.setText(dataList.get(position).getNamapetani());
        holder.txtKeterangan.setText(dataList.get(position).getKeterangan());
        PetaniIDAndro=dataList.get(position).getId();
        // Example: a record with id 7 that has three t_lahan rows gives jumlah_lahan 3, a blue
        // background and the text "3 Lahan"; with no rows it shows "0 Lahan" on orange.
        int jumlah_lahan =db.get_count("t_lahan", "PetaniIDAndro", String.valueOf(PetaniIDAndro));

        if(jumlah_lahan>0){
            holder.txtJumlahlahan.setBackgroundResource(R.drawable.blue_btn_bkg);
        }else{
            holder.txtJumlahlahan.setBackgroundResource(R.drawable.orange_btn_bkg);
        }
        // A null or empty kodepetani greys the image with MULTIPLY. A non-empty one clears the
        // filter, so a recycled holder drops any grey from an earlier row.
        if(dataList.get(position).getKodepetani() !=null ){
            if(dataList.get(position).getKodepetani().equals("")){
                holder.img.setColorFilter(ContextCompat.getColor(context, R.color.grey_40), PorterDuff.Mode.MULTIPLY);
            }else{
                holder.img.clearColorFilter();
            }
        }else{
            holder.img.setColorFilter(ContextCompat.getColor(context, R.color.grey_40), PorterDuff.Mode.MULTIPLY);
        }


        holder.txtJumlahlahan.setText(jumlah_lahan+ " Lahan");
        // Sends the same four extras as mnLahan, so tapping the card and choosing that menu item
        // open the same screen.
        holder.lin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context,LahanListActivity.class);
                intent.putExtra("petaniid", dataList.get(position).getId());
                intent.putExtra("nama", dataList.get(position).getNamapetani());
                intent.putExtra("alamat", dataList.get(position).getKeterangan());
                intent.putExtra("kodepetani", dataList.get(position).getKodepetani());
                context.startActivity(intent);
            }
        });
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_option);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.mnUbah :
                                Intent intent = new Intent(context,PetaniInputActivity.class);
                                // Unlike the card tap and mnLahan, this intent carries no
                                // kodepetani extra.
                                intent.putExtra("petaniid", dataList.get(position).getId());
                                intent.putExtra("nama", dataList.get(position).getNamapetani());
                                intent.putExtra("alamat", dataList.get(position).getKeterangan());
                                context.startActivity(intent);
                                break;
                            case R.id.mnLahan :
                                Intent itn = new Intent(context,LahanListActivity.class);
                                itn.putExtra("petaniid", dataList.get(position).getId());
                                itn.putExtra("nama", dataList.get(position).getNamapetani());
                                itn.putExtra("alamat", dataList.get(position).getKeterangan());
                                itn.putExtra("kodepetani", dataList.get(position).getKodepetani());
                                context.startActivity(itn);
                                break;
                            case R.id.mnHapus :
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Konfirmasi");
                                builder.setMessage("Hapus Data Petani Ini  ? ");
                                // Deletion waits for the Ya button; Tidak only dismisses the
                                // dialog.
                                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Both deletes read the id from dataList before the entry
                                        // is removed below; reversing that order would read the
                                        // wrong record or go past the end of the list.
                                        db.deleteByID("t_petani", "PetaniIDAndro", dataList.get(position).getId());
                                        db.deleteByID("t_lahan", "PetaniIDAndro", dataList.get(position).getId());

                                        // Removing the item first makes getItemCount report the
                                        // new size for notifyItemRangeChanged.
                                        dataList.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, getItemCount());
                                    }
                                });
                                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
        PetaniIDAndro=dataList.get(position).getId();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (dataList != null) ? dataList.size() : 0;
    }

    public class PetaniListViewHolder extends RecyclerView.ViewHolder {
        private TextView txtNama;
        private TextView txtKeterangan;
        private TextView txtJumlahlahan;
        private final ImageButton btnMore;
        private ImageView img;
        private View lin;
        /**
         * Besides finding its views, sets the adapter-wide context and a fresh DatabaseHelper that
         * onBindViewHolder and the menu handlers rely on.
         */
        public PetaniListViewHolder(View view) {
            super(view);
            context = view.getContext();
            db = new DatabaseHelper(context);
            txtNama = view.findViewById(R.id.txtNama);
            txtKeterangan = view.findViewById(R.id.txtKeterangan);
            txtJumlahlahan = view.findViewById(R.id.txtjmllahan);
            btnMore = view.findViewById(R.id.more);
            lin = view.findViewById(R.id.lyt_parent);
            img = view.findViewById(R.id.image);
        }
    }
}
