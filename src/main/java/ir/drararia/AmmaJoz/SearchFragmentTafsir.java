/*
 * Lets the user search the text of a tafsir picked from a spinner and shows the matches in a list
 * that grows as it is scrolled. onCreateView wires three triggers to StartSearch: the search
 * button, the keyboard's search action and a new spinner choice. StartSearch normalizes letters,
 * calls TafsirText.search and installs a fresh SearchActivityAdapter together with a scroll
 * listener that raises its count. The spinner offers only tafsirs whose .db3 file is found. The
 * chosen entry's index in MTafsirNames is stored in the shared G.MTafsirID and in the "MTafsirID"
 * preference. StartSearch uses txtSearchResult and lstSearch, so it can run only after
 * onCreateView has assigned them.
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

import ir.drararia.AmmaJoz.cls.TafsirText;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentTafsir extends Fragment
{
    EditText edtSearchText;
    CheckBox chkWholeWord;
    ImageView btnSearch;
    ListView lstSearch;
    TextView txtSearchResult, txtSearchTitle;
    /**
     * Normalized text of the latest non-empty search; it is also handed to the result adapter.
     */
    String filter;
    private AppCompatSpinner spinSearchIn;
    /**
     * Counts onItemSelected callbacks; it starts at 1 in onCreateView and only increases.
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
        // Reset on every view creation. Because it starts above zero, the check in onItemSelected
        // passes on every callback, including the one the Spinner sends for its initial selection.
        spinCounter = 1;
        edtSearchText = (EditText) view.findViewById(R.id.edtSearchText);
        lstSearch = (ListView) view.findViewById(R.id.lstSearch);
        txtSearchResult = (TextView) view.findViewById(R.id.txtSearchResult);
        txtSearchTitle = (TextView) view.findViewById(R.id.txtSearchTitle);
        // The layout is shared with SearchFragmentTarjome; this title string is what marks the
        // screen as the tafsir search.
        txtSearchTitle.setText(getString(R.string.تفسیر));
        chkWholeWord = (CheckBox) view.findViewById(R.id.chkWholeWord);
        btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
        // The button searches with the current text and checkbox state, then hides the soft
        // keyboard using the edit field's window token.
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
                // Any edit hides the old match count so it cannot describe text it no longer
                // matches; the list itself stays visible.
                txtSearchResult.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        edtSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH starts a search, but true is returned for every action,
                // so the field consumes all editor actions.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    StartSearch(edtSearchText.getText(), chkWholeWord.isChecked());
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearchText.getWindowToken(), 0);
                }

                return true;
            }
        });
        spinSearchIn = (AppCompatSpinner)view.findViewById(R.id.spinSearchIn);
        String[] spinItems = getResources().getStringArray(R.array.MTafsirTitles);
        List<String> spinList = new ArrayList<String>();
        final List<Integer> spinIndex = new ArrayList<Integer>();
        // Relies on MTafsirNames having at least as many entries as MTafsirTitles, since both are
        // read at index i.
        for(int i=0; i<spinItems.length; i++)
        {
            // A title is kept only when fileExist returns non-null for the matching name plus
            // ".db3" under /SmartQuran/Data/ in the locations G.loaclSDCards lists.
            if (Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/Data/", G.context.getResources().getStringArray(R.array.MTafsirNames)[i] + ".db3") != null) {
                spinList.add(spinItems[i]);
                spinIndex.add(i);
            }
        }
        // Spinner positions are positions in this filtered list. With titles A, B, C and B's file
        // missing, position 1 is C, not B: spinIndex gives each position's index in MTafsirNames.
        spinItems = spinList.toArray(new String[spinList.size()]);
        // Both overrides apply G.fontDefault to each row.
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
                // Dropdown rows are built through super.getView, so they use R.layout.spinner_item
                // like the closed spinner.
                TextView v = (TextView) super.getView(position, convertView,
                        parent);
                v.setTypeface(G.fontDefault);
                return v;
            }
        };
        spinSearchIn.setAdapter(ad);
        try {
            // indexOf yields -1 when the saved tafsir's file is missing, and Math.max turns that
            // into position 0. With spinIndex [0, 2] and G.MTafsirID 2, position 1 is selected.
            spinSearchIn.setSelection(Math.max(0, spinIndex.indexOf(G.MTafsirID)));
        } catch (Exception ce) {
            spinSearchIn.setSelection(0);
        }
        spinSearchIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (spinCounter > 0) {
                    // Maps the filtered position back to the MTafsirNames index, so the saved ID
                    // stays valid even if other files appear or vanish.
                    G.MTafsirID = spinIndex.get(spinSearchIn.getSelectedItemPosition());
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("MTafsirID", G.MTafsirID);
                    // commit writes synchronously, so the choice is on disk before any search
                    // starts.
                    editor.commit();
                    // Re-runs the search against the new tafsir only when there is text; an empty
                    // field would otherwise bring up the empty-text dialog.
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
     * Shows a dialog for empty input. Otherwise it runs the search on the caller's thread and
     * either lists the matches or shows the not-found text.
     */
    protected void StartSearch(Editable searchText, boolean chkWholeWordState) {


            // On empty input the previous list and count are left as they were.
            if (searchText.length()< 1)
            {
                Utills.ShowDialog(getActivity(), getString(R.string.عبارت_جستجو_را_وارد_فرمایید), false);
            }
            else
            {

                filter = searchText.toString();
                // Arabic yeh (U+064A) and alef maksura (U+0649) both become Farsi yeh (U+06CC),
                // and keheh (U+06A9) becomes Arabic kaf (U+0643). Different keyboards therefore
                // yield the same query.
                filter = filter.replace('\u064a', '\u06cc');
                filter = filter.replace('\u0649', '\u06cc');
                filter = filter.replace('\u06a9', '\u0643');

                ArrayList searchResults = TafsirText.search(getActivity(), filter, chkWholeWordState);
                final int size = searchResults.size();
                if (size >0) {
                    // The count is joined directly to the localized suffix, e.g. 12 followed by
                    // the "found" string.
                    txtSearchResult.setText(size + getString(R.string.مورد_یافت_شد));
                    txtSearchResult.setVisibility(View.VISIBLE);
                    lstSearch.setVisibility(View.VISIBLE);
                    // A new adapter is built per search. The scroll listener below captures this
                    // adapter and this size, so the previous search's listener and adapter are
                    // replaced.
                    final SearchActivityAdapter searchAdapter = new SearchActivityAdapter(getActivity(), searchResults, filter, G.ACTIVE_TAB_TAFSIR);
                    lstSearch.setOnScrollListener(new AbsListView.OnScrollListener() {

                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            // True once the last visible row reaches the end of what the adapter
                            // currently reports, including when all rows fit on screen.
                            boolean loadMore =
                                    firstVisibleItem + visibleItemCount >= totalItemCount;
                            if (loadMore) {
                                // Grows the visible count in steps of five without passing size.
                                // With size 12 and count 10, 15 > 12, so count becomes 12. After
                                // that count equals size and no further notify happens.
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
                    // Installing the adapter replaces the previous search's results.
                    lstSearch.setAdapter(searchAdapter);

                } else {
                    // With no matches the list is hidden and only the not-found message shows.
                    lstSearch.setVisibility(View.GONE);
                    txtSearchResult.setText(getString(R.string.یافت_نشد));
                    txtSearchResult.setVisibility(View.VISIBLE);
                }


            }
    }
}
