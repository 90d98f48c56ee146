/*
 * Turns a list of strings into rows for a list view and opens PageActivity when a row is tapped.
 * An item containing "j" becomes a single joz row. Any other item is parsed as a number and
 * becomes a row with a main button and four quarter buttons. Each click sends a computed number
 * through Navigation.setHizb and passes the resulting suraye as the "Pos" extra. The Filter
 * narrows the shown list by substring match, reading from the list passed to the constructor.
 */
package ir.drararia.AmmaJoz;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ir.drararia.AmmaJoz.cls.Joz;
import ir.drararia.AmmaJoz.cls.Navigation;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;
import java.util.List;

public class JozListAdapter extends BaseAdapter implements Filterable {
    private Context _context;

    private List<String> _listDataJoz;
    /**
     * Starts as the same list object as _listDataJoz. publishResults later swaps in a new list, so
     * this one keeps every original item for filtering.
     */
    private List<String> _listDataJozBackup;
    /**
     * Starting at -1 means the first row drawn counts as scrolling down and gets the
     * up_from_bottom animation.
     */
    private int lastPosition = -1;

    public JozListAdapter(Context context, List<String> listDataChild) {
        this._context = context;
        this._listDataJoz = listDataChild;
        this._listDataJozBackup = listDataChild;
    }

    /**
     * Every call inflates a new row, so convertView is never reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            final LayoutInflater inflater = LayoutInflater.from(_context);
            View v = null;

            String idJoz = this._listDataJoz.get(position);
            // Example: "j3" becomes "3", and its click number is (3-1)*8+1 = 17.
            if (idJoz.contains("j")) {
                idJoz = idJoz.replace("j", "");
                v = inflater.inflate(R.layout.joz_list_row, parent, false);
                TextView rowName = (TextView) v.findViewById(R.id.rowsureTxtVuName);
                TextView rowNameArabic = (TextView) v.findViewById(R.id.rowsureTxtNameArabic);

                v.setOnClickListener(new myOnClickListener((Integer.parseInt(idJoz) - 1) * 8 + 1));

                rowName.setText(Utills.ReplaceAdadLocal(idJoz));
                rowName.setTypeface(G.fontNirizi);

                // The digits are used as an index into Joz.JozUnicode, so they must stay within
                // that array's bounds.
                rowNameArabic.setText(Joz.JozUnicode[0] + " " + Joz.JozUnicode[Integer.parseInt(idJoz)]);
                rowNameArabic.setTypeface(G.fontBESM);
            } else {
                int id = Integer.parseInt(_listDataJoz.get(position));

                v = inflater.inflate(R.layout.hizb_list_row, parent, false);

                TextView rowId = (TextView) v.findViewById(R.id.rowChildName);


                // Example: id 5 gives 17 for rowJoz and q1, then 18, 19 and 20 for q2 to q4.
                v.findViewById(R.id.rowJoz).setOnClickListener(new myOnClickListener((id - 1) * 4 + 1));
                v.findViewById(R.id.q1).setOnClickListener(new myOnClickListener((id - 1) * 4 + 1));
                v.findViewById(R.id.q2).setOnClickListener(new myOnClickListener((id - 1) * 4 + 2));
                v.findViewById(R.id.q3).setOnClickListener(new myOnClickListener((id - 1) * 4 + 3));
                v.findViewById(R.id.q4).setOnClickListener(new myOnClickListener((id - 1) * 4 + 4));
                rowId.setText(Utills.ReplaceAdadLocal(id + ""));
                rowId.setTypeface(G.fontNirizi);
            }

            // Compares with the last drawn position to pick the direction: a higher position
            // slides up, and an equal or lower one drops down.
            Animation anim = AnimationUtils.loadAnimation(_context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            v.startAnimation(anim);
            lastPosition = position;

            return v;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            return null;
        }
    }

    class myOnClickListener implements View.OnClickListener {
        int hezb;

        public myOnClickListener(int xhezb) {
            hezb = xhezb;
        }

        @Override
        public void onClick(View viewParam) {
            Intent i = new Intent(_context, PageActivity.class);

            Navigation nav = Navigation.setHizb(hezb);

            i.putExtra("Pos", nav.suraye);
            i.putExtra("Select", true);

            // This flag lets startActivity work when _context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }
    }

    @Override
    public int getCount() {
        // A null list, which publishResults stores when the constraint was null, is shown as zero
        // rows.
        if (_listDataJoz == null)
            return 0;
        return _listDataJoz.size();
    }

    @Override
    public Object getItem(int pos) {
        return _listDataJoz.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            // Captured once, when getFilter builds this Filter. If it is null, the current list is
            // used instead.
            List<String> orig = _listDataJozBackup;

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When the constraint was null, results.values is still null, so the adapter ends
                // up holding null.
                _listDataJoz = (List<String>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<String> FilteredArrList = new ArrayList<String>();

                if (orig == null) {
                    orig = _listDataJoz;
                }

                // Items match when their number (without the "j" marker) contains the constraint
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (String item : orig) {
                            // The "j" is stripped before matching. Example: constraint "1" matches
                            // "j1", "j10" and "12" but not "j2".
                            if (item.toString().replace("j", "").contains(constraint.toString()))
                                FilteredArrList.add(item);
                        }
                    }
                    results.values = FilteredArrList;
                }
                return results;
            }


        };

        return filter;
    }
}
