/*
 * Provides a search page in which the query is started from either the search button or the
 * keyboard's search action. StartSearch rewrites three characters in the query, calls
 * QuranAye.search, and shows the hit count together with a list of SearchActivityAdapter rows. An
 * empty query shows a dialog instead, and a search with no hits hides the list and shows a
 * not-found message. Editing the query hides the old result count.
 */
package ir.drararia.AmmaJoz;

import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

/**
 * The Quran tab. It passes G.ACTIVE_TAB_QURAN to the adapter and hides the title and the search-in
 * spinner.
 */
public class SearchFragmentQuran extends Fragment
{  TextView txtSearchResult;EditText edtSearchText;ListView lstSearch;
   CheckBox chkWholeWord;
   ImageView btnSearch;
   TextView txtSearchTitle;
   String filter;
   private AppCompatSpinner spinSearchIn;
   int spinCounter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.search_fragment, container, false);
        Utills.overrideFonts(getActivity(), rootView.findViewById(R.id.pSearchFargment), G.faceYekan);

        edtSearchText = (EditText)rootView.findViewById(R.id.edtSearchText);
        lstSearch = (ListView)rootView.findViewById(R.id.lstSearch);
        txtSearchResult = (TextView)rootView.findViewById(R.id.txtSearchResult);
        txtSearchTitle = (TextView)rootView.findViewById(R.id.txtSearchTitle);
        txtSearchTitle.setVisibility(View.GONE);
        chkWholeWord =(CheckBox)rootView.findViewById(R.id.chkWholeWord);

        btnSearch = (ImageView)rootView.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // Searches with the current text and whole-word setting, then closes the keyboard
                // for the query field.
                StartSearch(edtSearchText.getText(), chkWholeWord.isChecked());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSearchText.getWindowToken(), 0);
            }
        });

        edtSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {            }

            // Hides the previous result count as soon as the query starts to change, so a stale
            // count never sits beside new text.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {txtSearchResult.setVisibility(View.GONE);}

            @Override
            public void afterTextChanged(Editable s)   {
            }
        });

        edtSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                // Only the search action runs a search, but returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    StartSearch(edtSearchText.getText(), chkWholeWord.isChecked());
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearchText.getWindowToken(), 0);
                }
                return true;
            }});

        spinSearchIn = (AppCompatSpinner) rootView.findViewById(R.id.spinSearchIn);
        spinSearchIn.setVisibility(View.GONE);
        return rootView;
    }

    protected void StartSearch(Editable s, boolean wholeWord)
    {
        // An empty query returns before filter or the list change, leaving the earlier results in
        // place.
        if(s.length()<1)
        { Utills.ShowDialog(getActivity(), getString(R.string.عبارت_جستجو_را_وارد_فرمایید), false);return; }

        filter = s.toString();
        // Three code points are replaced with others; the rewritten filter is used as the query,
        // as the text the adapter highlights, and as the text passed on to PageActivity.
        filter = filter.replace('\u064a', '\u06cc');
        filter = filter.replace('\u0649', '\u06cc');
        filter = filter.replace('\u06a9', '\u0643');

        // QuranAye.search honours the wholeWord flag and returns one String[] per hit, in the form
        // the adapter reads.
        ArrayList<String[]> results= QuranAye.search(filter,  wholeWord);
        int result=results.size();

        if (result > 0)
        {
            // The count is placed before the found message; for example, 12 hits shows 12 followed
            // by that string.
            txtSearchResult.setText(result + getString(R.string.مورد_یافت_شد));
            txtSearchResult.setVisibility(View.VISIBLE);
            lstSearch.setVisibility(View.VISIBLE);

            // The Quran tab makes the adapter use the Quran font and the display-position mapping.
            final SearchActivityAdapter adapter = new SearchActivityAdapter(getActivity(), results, filter, G.ACTIVE_TAB_QURAN);
            final int size=result;
            lstSearch.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // True whenever the last row is on screen, so it fires on every scroll
                    // callback while the list sits at its bottom.
                    final boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                    if (loadMore)
                    {
                        final int c = 5;
                        // Adds five to adapter.count while the total stays within size, otherwise
                        // sets count to size if it differs; with 10 of 13 shown, 15 exceeds 13, so
                        // the else branch sets 13. notifyDataSetChanged runs only when count
                        // changes.
                        if(adapter.count +c <= size)
                        {
                            adapter.count += c;
                            adapter.notifyDataSetChanged();
                        }
                        else
                        if(adapter.count !=size)
                        {
                            adapter.count=size;
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            });

            // The scroll listener and the adapter both close over this search's adapter and size.
            lstSearch.setAdapter(adapter);
        }
        else
        {
            // With no hits the list is hidden rather than cleared, so its previous adapter stays
            // attached.
            lstSearch.setVisibility(View.GONE);
            txtSearchResult.setText(getString(R.string.یافت_نشد));
            txtSearchResult.setVisibility(View.VISIBLE);
        }
    }
}
