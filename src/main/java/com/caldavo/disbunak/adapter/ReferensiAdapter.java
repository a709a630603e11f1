/*
 * Lists ReferensiModel names as cards and opens DaftarReferensiActivity for the card that is
 * tapped. The click listener is attached once per holder in its constructor, not on each bind. It
 * reads the name from the holder's TextView at click time, so it always sends the text the latest
 * bind put there, under the extra "referensi".
 */
package com.caldavo.disbunak.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldavo.disbunak.DaftarReferensiActivity;
import com.caldavo.disbunak.R;
import com.caldavo.disbunak.model.ReferensiModel;

import java.util.ArrayList;

public class ReferensiAdapter extends RecyclerView.Adapter<ReferensiAdapter.ReferensiViewHolder> {
    private ArrayList<ReferensiModel> dataList;
    private Context context;

    public ReferensiAdapter(ArrayList<ReferensiModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ReferensiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cardview, parent, false);
        ReferensiViewHolder holder = new ReferensiViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReferensiViewHolder holder, int position) {
        // Only the name is bound here; the click handler needs no per-row state because it reads
        // txt_1 directly.
        holder.txt_1.setText(dataList.get(position).getNamaref());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (dataList != null) ? dataList.size() : 0;
    }


    public class ReferensiViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_1;
        private View lin;
        public ReferensiViewHolder(View view) {
            super(view);
            // Sets the adapter-wide context from this holder's view; the click handler starts the
            // activity from it.
            context = view.getContext();
            txt_1 = view.findViewById(R.id.txt_1);
            lin = view.findViewById(R.id.lin);
            lin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The intent is built on the application context, but startActivity is called
                    // on the view's context.
                    Intent intent = new Intent(context.getApplicationContext(), DaftarReferensiActivity.class);
                    intent.putExtra("referensi", txt_1.getText());
                    context.startActivity(intent);
                }
            });
        }
    }
}
