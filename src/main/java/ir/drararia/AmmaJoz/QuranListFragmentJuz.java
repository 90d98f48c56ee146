/*
 * Builds the entries for the thirty juz, hands them to a JozListAdapter shown in the fragment's
 * ListView, and filters that adapter live as the user types in the search box. onCreate builds the
 * data and onCreateView reads it, so onCreate must run before the view is created. The search text
 * reaches the adapter's filter unchanged.
 */
package ir.drararia.AmmaJoz;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;
import java.util.List;

public class QuranListFragmentJuz extends Fragment {
    /**
     * Flat list with three strings per juz, in order: a marker with the prefix j, then two
     * consecutive numbers.
     */
    private List<String> listDataJoz; //Jusha

    @Override
    public void onCreate(Bundle savedInstanceState) {
        listDataJoz = new ArrayList<>();
        // p grows by two for each juz, so juz j gets the pair 2j-1 and 2j: j=1 adds j1, 1, 2 and
        // j=30 adds j30, 59, 60, giving 90 entries in all.
        for (int j = 1, p = 1; j <= 30; j++, p += 2) {
            listDataJoz.add("j" + String.valueOf(j));
            listDataJoz.add(String.valueOf(p));
            listDataJoz.add(String.valueOf(p+1));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.quranlist_fragment, container, false);
        Utills.overrideFonts(getActivity(), v.findViewById(R.id.pSurelist), G.faceYekan);

        ListView lv = (ListView) v.findViewById(R.id.lstQuran);
        final JozListAdapter lvAdapter = new JozListAdapter(G.context, listDataJoz);

        EditText searchInput = (EditText) v.findViewById(R.id.tab_inputSearch);
        // The phone input class brings up the phone keypad, so the user types digits.
        searchInput.setInputType(InputType.TYPE_CLASS_PHONE);
        searchInput.setTypeface(G.fontDefault);
        searchInput.setHint(G.context.getString(R.string.جستجوی_جز));

        searchInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                lvAdapter.getFilter().filter(arg0.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

        lv.setAdapter(lvAdapter);

        return v;
    }
}
