/*
 * Shows a list of DaftarReferensiModel entries in a RecyclerView, one list_simple row per entry
 * with its TextView filled from getNamaref. Each view holder looks up that TextView once when it
 * is created and stores its view's context in the adapter's shared field. After that, binding only
 * sets text by position.
 */
package com.caldavo.disbunak.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldavo.disbunak.R;
import com.caldavo.disbunak.model.DaftarReferensiModel;

import java.util.ArrayList;

public class DaftarReferensiAdapter extends RecyclerView.Adapter<DaftarReferensiAdapter.ReferensiViewHolder> {
    private ArrayList<DaftarReferensiModel> dataList;
    private Context context;

    /**
     * Keeps the caller's list by reference, not a copy, so edits made to it later show up once the
     * adapter is notified.
     */
    public DaftarReferensiAdapter(ArrayList<DaftarReferensiModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ReferensiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_simple, parent, false);
        ReferensiViewHolder holder = new ReferensiViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReferensiViewHolder holder, int position) {
        holder.txtsimple.setText(dataList.get(position).getNamaref());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any list exists
        // without throwing.
        return (dataList != null) ? dataList.size() : 0;
    }

    public class ReferensiViewHolder extends RecyclerView.ViewHolder {
        private TextView txtsimple;

        public ReferensiViewHolder(View view) {
            super(view);
            context = view.getContext();
            txtsimple = view.findViewById(R.id.txtsimple);
        }
    }
}
