/*
 * Supplies the surah list rows: each row shows the surah number in local digits, its name, and its
 * Arabic name after the shared prefix SureUnicode[0]. Tapping a row opens PageActivity at that
 * surah's first verse. The filter matches names case-insensitively against the full list in
 * surehaBackup and swaps the filtered result into sureha, which getCount and getView read.
 */
package ir.drararia.AmmaJoz;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.drararia.AmmaJoz.cls.Sure;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

public class QuranListAdaptor extends ArrayAdapter<Sure> implements Filterable {
    Context contxt;
    public ArrayList<Sure> sureha;
    public ArrayList<Sure> surehaBackup;
    private int lastPosition=-1;

    public QuranListAdaptor(Context context, int resource, ArrayList<Sure> sureha) {
        super(context,resource,sureha);
        contxt=context;
        this.sureha=sureha;
        // Both fields start as the same list. Filtering replaces only sureha, while surehaBackup
        // keeps the full list.
        this.surehaBackup=sureha;
    }

    @Override
    public int getCount() {
        // The count comes from sureha, not the list given to super, so filtered results and a null
        // list (count 0) are shown correctly.
        return null == sureha ? 0 : sureha.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position,convertView,parent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = LayoutInflater.from(contxt);
        // A new row is inflated on every call, and convertView is not used.
        View row = inflater.inflate(R.layout.quranlist_row, parent, false);
        LinearLayout linSure_row = (LinearLayout) row.findViewById(R.id.rowJoz);
        TextView rowsureVuTxtNumber = (TextView) row.findViewById(R.id.rowsureTxtVuNumber);
        TextView rowsureVuTxtName = (TextView) row.findViewById(R.id.rowsureTxtVuName);
        TextView rowsureVuTxtArab = (TextView) row.findViewById(R.id.rowsureTxtNameArabic);

        rowsureVuTxtNumber.setText(Utills.ReplaceAdadLocal(sureha.get(position).NumbOfSure));
        rowsureVuTxtNumber.setTypeface(G.fontNirizi);

        rowsureVuTxtName.setText(sureha.get(position).NameofSure);
        rowsureVuTxtName.setTypeface(G.fontDefault);

        // NumbOfSure is parsed and used as an index into SureUnicode; for example "2" selects
        // SureUnicode[2].
        rowsureVuTxtArab.setText(Sure.SureUnicode[0] + " " + Sure.SureUnicode[Integer.parseInt(sureha.get(position).NumbOfSure)]);
        rowsureVuTxtArab.setTypeface(G.fontBESM);

        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(contxt, PageActivity.class);

                // The position is the surah number passed through zerroPad3, followed by "001" for
                // the first verse.
                intent.putExtra("Pos", Utills.zerroPad3(Integer.valueOf(sureha.get(position).NumbOfSure)) + "001");
                intent.putExtra("Select", false);
                // NEW_TASK is needed because contxt may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contxt.startActivity(intent);
            }
        });
        // A row slides up from the bottom when its position is past the last one drawn (scrolling
        // down), and down from the top otherwise.
        Animation animation = AnimationUtils.loadAnimation(getContext(), (position > lastPosition) ?
                R.anim.up_from_bottom : R.anim.down_from_top);
        row.startAnimation(animation);
        lastPosition = position;

        return row;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            ArrayList<Sure> orig = surehaBackup;

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // results.values may be null; getCount then returns 0.
                sureha = (ArrayList<Sure>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Sure> results = new ArrayList<Sure>();
                if (orig == null)
                    orig = sureha;
                // A null constraint leaves values null, so the list empties. An empty constraint
                // is contained in every name, so all rows return.
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (final Sure which_dia : orig) {
                            if (which_dia.NameofSure.toUpperCase().contains(constraint.toString().toUpperCase()))
                                results.add(which_dia);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }
        };
        return filter;
    }
}
