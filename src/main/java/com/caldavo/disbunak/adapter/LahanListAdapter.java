/*
 * Binds LahanListModel records to two-line grid cards and makes each card the entry point for
 * editing, polygon tools and deletion. On every bind it queries DatabaseHelper twice with the
 * record id. The t_lahan row's KomoditasID picks the card image, and the count of t_lahan_poligon
 * rows picks the header colour. Tapping the card or choosing mnUbah opens LahanInputActivity, and
 * mnPoligon opens PoligonShowActivity when polygon rows exist, otherwise PoligonActivity. mnHapus
 * asks for confirmation, deletes from both tables and removes the item from the caller's list in
 * place.
 */
package com.caldavo.disbunak.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldavo.disbunak.LahanInputActivity;
import com.caldavo.disbunak.PoligonActivity;
import com.caldavo.disbunak.PoligonShowActivity;
import com.caldavo.disbunak.R;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.caldavo.disbunak.model.Image;
import com.caldavo.disbunak.model.LahanListModel;

import java.util.ArrayList;
import java.util.List;

public class LahanListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor always replaces this empty list with the caller's list, which delete then
     * shrinks in place.
     */
    private List<LahanListModel> items = new ArrayList<>();
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * databaseHelper is replaced on every bind and also serves the popup's polygon count; db is
     * replaced by each new holder and serves deletion.
     */
    private DatabaseHelper databaseHelper;
    private DatabaseHelper db;

    public interface OnItemClickListener {
        void onItemClick(View view, Image obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * ctx is used to open DatabaseHelper, start activities, and build popup menus and the delete
     * AlertDialog, so it has to be a context that can show dialogs.
     */
    public LahanListAdapter(Context context, List<LahanListModel> items) {
        this.items = items;
        ctx = context;
    }

    /**
     * Finds the card's views once per inflated view; btnMore is looked up through itemView, which
     * super(view) has already set to that same view.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView brief;
        public View lyt_parent;
        public View lylahan;
        private ImageButton btnMore;
        public OriginalViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            brief = view.findViewById(R.id.brief);
            lyt_parent = view.findViewById(R.id.lyt_parent);
            lylahan = view.findViewById(R.id.lylahan);
            btnMore = itemView.findViewById(R.id.more);
            db = new DatabaseHelper(ctx);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Every row uses the same layout and viewType is ignored, so every holder is an
        // OriginalViewHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_two_line, parent, false);
        vh = new OriginalViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever builds OriginalViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof OriginalViewHolder) {
            final LahanListModel obj = items.get(position);
            OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
            viewHolder.name.setText(obj.getNamalahan());
            viewHolder.brief.setText(obj.getKoordinat());
            databaseHelper = new DatabaseHelper(ctx);
            // Looks up the t_lahan row whose LahanIDAndro equals the model id, passed as a string,
            // e.g. id 12 becomes "12".
            Cursor cursor=databaseHelper.get_by_id("t_lahan", "LahanIDAndro", String.valueOf(obj.getId()));
            // Cleared first so that a recycled card does not keep an earlier row's image when no
            // row is found or KomoditasID matches no case below.
            viewHolder.image.setImageDrawable(null);
            if(cursor.moveToFirst()) {
                // KomoditasID 1, 2 or 3 picks one of three drawables. Any other value, or no row,
                // leaves the card without an image.
                int status = cursor.getInt(cursor.getColumnIndex("KomoditasID"));
                switch (status){
                    case 1: viewHolder.image.setImageResource(R.drawable.sawitlahan);
                        break;
                    case 2: viewHolder.image.setImageResource(R.drawable.karet);
                        break;
                    case 3: viewHolder.image.setImageResource(R.drawable.padi);
                        break;
                }
            }
            // Closed whether or not a row was found, before the next query opens.
            cursor.close();
            // Any polygon row gives colorPrimary and zero rows give blue_grey_800; both branches
            // set a colour, so a recycled card never keeps the previous row's colour.
            int jumlah = databaseHelper.get_count("t_lahan_poligon", "LahanIDAndro", String.valueOf(obj.getId()));
            if(jumlah>0){
                viewHolder.lylahan.setBackgroundResource(R.color.colorPrimary);
            }else{
                viewHolder.lylahan.setBackgroundResource(R.color.blue_grey_800);
            }

            // obj is final and captured here, so the tap opens the record this card was bound to.
            viewHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx,LahanInputActivity.class);
                    intent.putExtra("lahanid", obj.getId());
                    ctx.startActivity(intent);
                }
            });

            viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is built on each tap and anchored to the tapped button.
                    PopupMenu popup = new PopupMenu(ctx, v);
                    popup.inflate(R.menu.menu_lahan);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.mnUbah :
                                    Intent intent = new Intent(ctx,LahanInputActivity.class);
                                    intent.putExtra("lahanid", obj.getId());
                                    ctx.startActivity(intent);
                                    break;
                                case R.id.mnPoligon : //tools poligon
                                    // Recounts when the item is chosen rather than reusing the
                                    // bind-time count, so polygons saved since the last bind
                                    // already lead to PoligonShowActivity.
                                    int jumlah = databaseHelper.get_count("t_lahan_poligon", "LahanIDAndro", String.valueOf(obj.getId()));
                                    if(jumlah>0){
                                        Intent itnt = new Intent(ctx,PoligonShowActivity.class);
                                        itnt.putExtra("lahanid", obj.getId());
                                        itnt.putExtra("kodelahan", obj.getKodelahan());
                                        itnt.putExtra("pointid", obj.getPointid());
                                        ctx.startActivity(itnt);
                                    }else{
                                        Intent itnt = new Intent(ctx,PoligonActivity.class);
                                        itnt.putExtra("lahanid", obj.getId());
                                        itnt.putExtra("kodelahan", obj.getKodelahan());
                                        itnt.putExtra("pointid", obj.getPointid());
                                        ctx.startActivity(itnt);
                                    }
                                    break;
                                case R.id.mnHapus :
                                    // Deletion waits for the Ya button; Tidak only dismisses the
                                    // dialog and changes nothing.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                    builder.setTitle("Konfirmasi");
                                    builder.setMessage("Hapus Lahan  ? ");
                                    builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Removes the t_lahan row and then its polygon rows,
                                            // both matched on LahanIDAndro with the record id.
                                            db.deleteByID("t_lahan", "LahanIDAndro", obj.getId());
                                            db.deleteByID("t_lahan_poligon", "LahanIDAndro", obj.getId());

                                            // The item leaves the list before the notifications,
                                            // so getItemCount already reports the smaller size
                                            // when the range from position onward is rebound.
                                            items.remove(position);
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
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener{
        void onLoadMore(int page);
    }
}
