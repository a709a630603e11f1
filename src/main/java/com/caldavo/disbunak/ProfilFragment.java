package com.caldavo.disbunak;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

/**
 * A simple {@link Fragment} subclass showing the logged-in user's profile.
 * Use the {@link ProfilFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProfilFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ProfilFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     *
     * @return A new instance of fragment ProfilFragment.
     */
    public static ProfilFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle so they are restored when the system
        // recreates the fragment.
        ProfilFragment fragment = new ProfilFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profil, container, false);

        TextView txtnama = v.findViewById(R.id.txtNama);
        CircularImageView imgProfil = v.findViewById(R.id.image);
        // Every value shown comes from the "Login" preferences. getActivity() is available here
        // because onCreateView runs while the fragment is attached.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        // Name and Avatar default to null, unlike the keys below, which fall back to "-".
        String nama = sharedPreferences.getString("Name", null);
        String ava = sharedPreferences.getString("Avatar", null);
        txtnama.setText(nama);
        Picasso.get().load(ava).into(imgProfil);

        TextView txtusername = v.findViewById(R.id.txtusername);
        TextView txtjenis = v.findViewById(R.id.txtjenislahan);
        TextView txtprov = v.findViewById(R.id.txtprov);
        TextView txtkab = v.findViewById(R.id.txtkab);
        TextView txtkec = v.findViewById(R.id.txtkec);
        TextView txtmitra = v.findViewById(R.id.txtmitra);
        TextView txtpabrik = v.findViewById(R.id.txtpabrik);

        // Any key that was never saved shows "-".
        txtusername.setText(sharedPreferences.getString("Username", "-"));
        txtprov.setText(sharedPreferences.getString("ProvName", "-"));
        txtkab.setText(sharedPreferences.getString("KabName", "-"));
        txtkec.setText(sharedPreferences.getString("KecName", "-"));
        txtmitra.setText(sharedPreferences.getString("Kontrak", "-"));
        txtpabrik.setText(sharedPreferences.getString("Pemetaan", "-"));
        // Joins the two dates with " s/d ". When neither is saved the text reads "- s/d -".
        txtjenis.setText(sharedPreferences.getString("TglMulai", "-") + " s/d " + sharedPreferences.getString("TglSelesai", "-"));

        return v;

    }

    /**
     * Does nothing unless a host listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback for passing interaction events from this fragment
     * to its host.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The host receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
