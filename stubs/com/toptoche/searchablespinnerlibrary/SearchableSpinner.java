// Stand-in for the SearchableSpinner library, which no registry serves: a plain spinner that the
// layouts can inflate (with android:entries); the library's search dialog is not rebuilt.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {
    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
