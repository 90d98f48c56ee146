/*
 * Lets the user search the text of a translation picked from a spinner, listing matches in a list
 * that extends by five rows as it scrolls. onCreateView connects the search button, the keyboard
 * search action and spinner changes to StartSearch. StartSearch normalizes letters, calls
 * TranslateText.search and attaches a new SearchActivityAdapter with a paging scroll listener. The
 * spinner lists only translations whose .db3 file is found, and its selected position is written
 * to G.MTarjomeID and the "MTarjomeID" preference. StartSearch needs the views that onCreateView
 * assigns.
 */
package ir.drararia.AmmaJoz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import ir.drararia.AmmaJoz.cls.TranslateText;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentTarjome extends Fragment
{
    EditText edtSearchText;
    CheckBox chkWholeWord;
    ImageView btnSearch;
    ListView lstSearch;
    TextView txtSearchResult, txtSearchTitle;
    /**
     * Normalized text of the latest non-empty search; the result adapter receives it too.
     */
    String filter;
    private AppCompatSpinner spinSearchIn;
    /**
     * Number of spinner selection callbacks seen; set to 1 in onCreateView and only incremented.
     */
    int spinCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        Utills.overrideFonts(getActivity(), view.findViewById(R.id.pSearchFargment), G.faceYekan);
        // Starting at 1 means onItemSelected's check passes every time, including for the
        // Spinner's initial selection.
        spinCounter = 1;
        edtSearchText = (EditText) view.findViewById(R.id.edtSearchText);
        lstSearch = (ListView) view.findViewById(R.id.lstSearch);
        txtSearchResult = (TextView) view.findViewById(R.id.txtSearchResult);
        txtSearchTitle = (TextView) view.findViewById(R.id.txtSearchTitle);
        // Same layout as the tafsir search; only this title string differs.
        txtSearchTitle.setText(getString(R.string.ترجمه));
        chkWholeWord = (CheckBox) view.findViewById(R.id.chkWholeWord);
        btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
        // Searches with the current text and whole-word state, then closes the soft keyboard.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StartSearch(edtSearchText.getText(), chkWholeWord.isChecked());
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSearchText.getWindowToken(), 0);
            }
        });
        edtSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Editing the query hides the stale match count; the old list remains shown.
                txtSearchResult.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        edtSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    StartSearch(edtSearchText.getText(), chkWholeWord.isChecked());
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearchText.getWindowToken(), 0);
                }

                // Returns true for all editor actions, not just search, so none reach default
                // handling.
                return true;
            }
        });
        spinSearchIn = (AppCompatSpinner)view.findViewById(R.id.spinSearchIn);
        String[] spinItems = getResources().getStringArray(R.array.MTarjomeTitles);

        List<String> spinList = new ArrayList<String>();
        // Assumes MTarjomeNames has an entry for each index of MTarjomeTitles.
        for(int i=0; i<spinItems.length; i++)
        {
            // A translation is offered only when fileExist finds its name plus ".db3" under
            // /SmartQuran/Data/ in the locations G.loaclSDCards lists.
            if (Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/Data/", G.context.getResources().getStringArray(R.array.MTarjomeNames)[i] + ".db3") != null) {
                spinList.add(spinItems[i]);
            }
        }
        // Unlike the tafsir search, no index list is kept, so spinner positions are positions in
        // this filtered list.
        spinItems = spinList.toArray(new String[spinList.size()]);

        ArrayAdapter<String> ad = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, spinItems) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView,
                        parent);
                v.setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Dropdown rows come from super.getView, sharing the spinner_item layout and the
                // G.fontDefault typeface with the closed spinner.
                TextView v = (TextView) super.getView(position, convertView,
                        parent);
                v.setTypeface(G.fontDefault);
                return v;
            }
        };
        spinSearchIn.setAdapter(ad);
        try {
            // G.MTarjomeID is used directly as a position in the filtered list. If setSelection
            // throws, the catch falls back to the first entry.
            spinSearchIn.setSelection(G.MTarjomeID);
        } catch (Exception ce) {
            spinSearchIn.setSelection(0);
        }
        spinSearchIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (spinCounter > 0) {
                    // Stores the filtered position, not an index in MTarjomeNames. With three
                    // titles and the second file missing, picking the second shown entry stores 1.
                    G.MTarjomeID = spinSearchIn.getSelectedItemPosition();
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("MTarjomeID", G.MTarjomeID);
                    // commit persists synchronously before any search is rerun.
                    editor.commit();
                    // Reruns the search for the newly chosen translation only when the field has
                    // text, so no empty-text dialog appears.
                    if(edtSearchText.getText().length()> 0)
                        StartSearch(edtSearchText.getText(), chkWholeWord.isChecked());
                }
                spinCounter++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    /**
     * Shows a dialog for empty input; otherwise searches on the calling thread and fills the list
     * or shows the not-found message.
     */
    protected void StartSearch(Editable searchText, boolean chkWholeWordState) {


            // Empty input leaves any earlier results and count untouched.
            if (searchText.length()< 1)
            {
                Utills.ShowDialog(getActivity(), getString(R.string.عبارت_جستجو_را_وارد_فرمایید), false);
            }
            else
            {

                filter = searchText.toString();
                // Folds U+064A and U+0649 into U+06CC and U+06A9 into U+0643, so queries from
                // different keyboards search the same letters.
                filter = filter.replace('\u064a', '\u06cc');
                filter = filter.replace('\u0649', '\u06cc');
                filter = filter.replace('\u06a9', '\u0643');

                ArrayList searchResults = TranslateText.search(getActivity(), filter, chkWholeWordState);
                final int size = searchResults.size();
                if (size >0) {
                    txtSearchResult.setText(size + getString(R.string.مورد_یافت_شد));
                    txtSearchResult.setVisibility(View.VISIBLE);
                    lstSearch.setVisibility(View.VISIBLE);
                    // Each search gets its own adapter; the listener set next holds this adapter
                    // and size, replacing the earlier pair.
                    final SearchActivityAdapter searchAdapter = new SearchActivityAdapter(getActivity(), searchResults, filter, G.ACTIVE_TAB_TARJOME);
                    lstSearch.setOnScrollListener(new AbsListView.OnScrollListener() {

                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            // Fires when the last visible row reaches the adapter's current end,
                            // and also when all rows already fit.
                            boolean loadMore =
                                    firstVisibleItem + visibleItemCount >= totalItemCount;
                            if (loadMore) {
                                // Adds five rows at a time, capped at size. With size 7 and count
                                // 5, 10 > 7, so count jumps to 7. Later calls see count equal size
                                // and skip notifying.
                                if (searchAdapter.count + 5 <= size) {
                                    searchAdapter.count += 5;
                                    searchAdapter.notifyDataSetChanged();
                                } else {
                                    if (searchAdapter.count != size) {
                                        searchAdapter.count = size;
                                        searchAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
                    lstSearch.setAdapter(searchAdapter);

                } else {
                    // No matches: the list is hidden and the not-found text is shown.
                    lstSearch.setVisibility(View.GONE);
                    txtSearchResult.setText(getString(R.string.یافت_نشد));
                    txtSearchResult.setVisibility(View.VISIBLE);
                }


            }
    }
}
