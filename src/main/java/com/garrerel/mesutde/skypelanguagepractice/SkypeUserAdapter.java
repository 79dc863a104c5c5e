/*
 * Fills listview_cols rows from SkypeUserInformation items, reusing recycled views. It writes each
 * text field behind an English label and sets the country-flag and gender images from the stored
 * resource ids.
 */
package com.garrerel.mesutde.skypelanguagepractice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SkypeUserAdapter extends ArrayAdapter<SkypeUserInformation> {
    public SkypeUserAdapter(Context context, int resource,
                            List<SkypeUserInformation> objects) {
        super(context, resource, objects);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflates a new row only when no recycled view is passed in; with a null parent, the
        // layout's root parameters aren't applied.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.listview_cols, null);
        }
        SkypeUserInformation m = getItem(position);
        if (m != null) {
            TextView username = v.findViewById(R.id.tvusername);
            ImageView country = v.findViewById(R.id.imgCountry);
            TextView pralanguage = v.findViewById(R.id.tvPracticeLang);
            TextView level = v.findViewById(R.id.tvLevel);
            TextView age = v.findViewById(R.id.tvAge);
            TextView goal = v.findViewById(R.id.tvGoal);
            TextView nLanguage = v.findViewById(R.id.tvMyLanguange);
            ImageView gender = v.findViewById(R.id.imgGender);

            // Only the username view is null-checked; the other views are assumed present whenever
            // it is.
            if (username != null) {
                // MainActivity's click handler strips exactly the first ten characters of this
                // text, so the prefix must keep that length.
                username.setText("Skype ID : " + m.getUsername());
                pralanguage.setText("Practice Language : " + m.getPractice_language());
                level.setText("Level : " + m.getLevel());
                age.setText("Age : " + m.getAge());
                goal.setText("Goal : " + m.getGoal());
                nLanguage.setText("Native Language : " + m.getNative_language());
                // Holds the id found by getIdentifier in MainActivity, which is 0 when no flag
                // drawable matched.
                country.setImageResource(m.getCountry());
                gender.setImageResource(m.getGender());
            }
        }
        return v;

    }
}
