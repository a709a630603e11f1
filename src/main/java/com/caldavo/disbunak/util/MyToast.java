package com.caldavo.disbunak.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldavo.disbunak.R;

/**
 * Shows a short message as a Toast with an icon beside the text.
 */
public class MyToast {
    public static void toastIconInfo(Context context, LayoutInflater inflater, String pesan) {
        View layout = inflater.inflate(R.layout.toast_icon, null);
        ((TextView) layout.findViewById(R.id.txtPesan)).setText(pesan);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
