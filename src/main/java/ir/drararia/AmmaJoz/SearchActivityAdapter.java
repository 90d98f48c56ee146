/*
 * Builds one ListView row per search result, where each result is a String[] whose element 0 is
 * passed to QuranAye.getAye and whose element 1 is the text the match was found in. Each row shows
 * the result number, the sura name, the aye/sura numbers and the display text, with each
 * occurrence of the filter highlighted in yellow. On the Quran tab the display text is rebuilt
 * from the aye's words, so match positions in the search text are mapped onto display positions by
 * skipping the characters listed in tashkiel. Tapping a row opens PageActivity at that aye, with
 * the filter attached.
 */
package ir.drararia.AmmaJoz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.cls.QuranWord;
import ir.drararia.AmmaJoz.cls.Sure;

import java.util.ArrayList;
import java.util.Locale;

public class SearchActivityAdapter extends BaseAdapter
{
    Context _cntx;
    final ArrayList<String[]> resList;
    String filter;
    int activeTab;
    /**
     * Number of rows reported to the ListView; it starts at the full result size, and
     * SearchFragmentQuran's scroll listener writes it directly.
     */
    int count;

    public SearchActivityAdapter(Context context, ArrayList<String[]> objects,String filter ,int activeTab)
    {
        this.activeTab = activeTab;
        this.resList = objects;
        this._cntx = context;
        this.filter = filter;
        count=resList.size();
    }

    @Override
    public int getCount()
    {
        // Reports count rather than resList.size(), so the list only requests rows below count.
        return count;
    }

    @Override
    public Object getItem(int i)
    {
        if(resList == null) {
            return null;
        }
        else
        {
            return resList.get(i);
        }
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(_cntx);
        // A new row is inflated on every call, and the click listener below captures this row's
        // aye.
        View rowView = inflater.inflate(R.layout.search_list_row, parent, false);

        TextView sureName = (TextView) rowView.findViewById(R.id.txtRowSearchSureName);
        TextView ayeNumber = (TextView) rowView.findViewById(R.id.txtRowSearchAyeNumber);

        TextView ayeMatn=(TextView) rowView.findViewById(R.id.txtRowSearchResult);
        TextView index=(TextView) rowView.findViewById(R.id.txtRowSearchIndex);

        //Aye Obj is get here
        QuranAye currentPosRes = QuranAye.getAye(resList.get(position)[0]);

        String iler = "";
        index.setText(""+(position + 1));
        index.setTextSize(15);
        index.setTypeface( G.fontDefault);
        sureName.setText(Sure.SureUnicode[0] + " " + Sure.SureUnicode[currentPosRes.sure]);
        sureName.setTextSize(25);
        sureName.setTypeface(G.fontBESM);

        // Aye 0 shows no number; otherwise the text is " (aye/sura)", e.g. " (5/2)" for aye 5 of
        // sura 2.
        if(currentPosRes.aye != 0)
            ayeNumber.setText(" ("+ currentPosRes.aye + "/"+ currentPosRes.sure + ")" );
        else
            ayeNumber.setText("");
        ayeNumber.setTextSize(15);
        ayeNumber .setTypeface(G.fontDefault);

        int FontNameID = G.FontNameID;
        if(FontNameID == G.TAHA_FONTNAME_ID)
            FontNameID = G.ALTER_FONTNAME_ID;
        // Only the Quran tab loads its font from assets per row. The Taha font is replaced by the
        // word font before indexing FontNames.
        ayeMatn.setTypeface(activeTab==G.ACTIVE_TAB_QURAN ?
                Typeface.createFromAsset(_cntx.getAssets(), "fonts/"+_cntx.getResources().getStringArray(R.array.FontNames)[FontNameID]) : G.fontMatn);
        ayeMatn.setTextSize(activeTab==G.ACTIVE_TAB_QURAN ? G.fontSize+G.FONT_OFFEST : G.fontSizeTarjome+G.FONT_OFFSET_TARJOME);
        // The searched text and the filter are both lowercased with Locale.US so that indexOf
        // compares them case-insensitively; on non-Quran tabs this lowercased text is also what
        // gets displayed.
        String ayeTextSearch = resList.get(position)[1].toLowerCase(Locale.US);
              String textPlain2show= activeTab==G.ACTIVE_TAB_QURAN ? QuranWord.words2Text(currentPosRes.words) : ayeTextSearch;
                     String filterSearch=filter.toLowerCase(Locale.US);
        String tashkiel=activeTab==G.ACTIVE_TAB_QURAN ? "\u0640\u06db\u06d9\u06e6\u06d8\u06e5\u0654\u0653\u06e2\u064b\u06ec\u06dc\u06e3\u0655\u06e7\u06e8\u06ed\u06eb\u06ea\u06e9\u06df\u06e0\u064c\u064d\u064e\u064f\u0650\u0652\u0651\u0670\u06de\u06d6\u06d7\u06da" :"";
        if (activeTab == G.ACTIVE_TAB_QURAN)
            iler = "\u06d9\u0640\u06db\u06d6\u06d7\u06d8\u06da";
        try {
            int startIndex=ayeTextSearch.indexOf(filterSearch);
            Spannable span = new SpannableString(textPlain2show);
            // Each search starts one character past the previous match's start, so overlapping
            // occurrences are also found, and every occurrence adds its own span to the same
            // Spannable.
            for(int l=0; l<ayeTextSearch.length() && startIndex != -1; )
            {
                startIndex =ayeTextSearch.indexOf(filterSearch,l);
                int endIndex = startIndex + filter.length();

                if(startIndex == -1)
                    break;
                // The next search starts after this match's start, taken before the walk below
                // moves startIndex on.
                l=startIndex +1;

                int startPos=0; int endPos=0;
                // ix walks the display text while cx counts only characters not in tashkiel, and
                // characters in iler move cx back by one; startPos and endPos are the ix values
                // where cx reaches the match's start and end. With empty tashkiel and iler, cx
                // follows ix: in "abcabc" with filter "bc" the spans are 1 to 3 and then 4 to 6,
                // where the second end falls back to the text length.
                for (int ix = 0, cx=0; ix < textPlain2show.length(); ix++)
                {
                    if(cx==endIndex) endPos=ix;
                    if(endPos!=0 ) break;

                    String cr=textPlain2show.substring(ix,ix+1);

                    // This one code point shifts both match bounds forward by one in the
                    // search-text coordinates.
                    if(cr.equals("\u06de"))
                    { startIndex++;endIndex++;}

                    int searchC=tashkiel.indexOf(cr);
                    if(cx==startIndex) startPos=ix;
                    else
                    if(cx==endIndex) endPos=ix;
                    if( searchC==-1 ) //true if not found
                        cx++;
                    if(iler.indexOf(cr)>=0 )
                    { cx--;}
                }

                // If the end was not reached, the highlight runs to the end of the display text.
                if(endPos==0) endPos= textPlain2show.length();

                // Only a non-empty range is highlighted, and the text is set again after each span
                // is added.
                if(startPos != -1 && startPos<endPos)
                {
                    span.setSpan(new BackgroundColorSpan(Color.YELLOW), startPos, endPos,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ayeMatn.setText(span , TextView.BufferType.SPANNABLE);
                }
            }
        }
        catch(Exception e)
        {
            // An exception while mapping or spanning, such as an index out of range, falls back to
            // showing the display text without highlights.
            ayeMatn.setText(textPlain2show);
        }
        rowView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // A result with aye 0 opens aye 1 of its sura instead.
                String suraye=currentPosRes.suraye;
                Intent i = new Intent(_cntx, PageActivity.class);
                if(currentPosRes.aye==0) suraye=QuranAye.SureAye2suraye( currentPosRes.sure,1);
                // The tafsir and translation tabs choose which text the page shows. The Quran tab
                // leaves the stored TextState unchanged.
                if (activeTab == G.ACTIVE_TAB_TAFSIR) G.TextState = G.SHOW_TAFSIR; /////goto tafsir
                if (activeTab == G.ACTIVE_TAB_TARJOME) G.TextState = G.SHOW_TARJOME; /////goto tarjome
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("TextState", G.TextState);
                editor.commit();
                // PageActivity receives the aye key and the filter joined by ':' in Pos, along
                // with Select set to true.
                i.putExtra("Pos", suraye + ":" + filter);
                i.putExtra("Select", true);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when _cntx is not an
                // Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _cntx.startActivity(i);
            }
        });
        return rowView;
    }
}
