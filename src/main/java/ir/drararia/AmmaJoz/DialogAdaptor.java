/*
 * Adapts a list of DialogItem objects to rows of a list or spinner by inflating dialog_row for
 * each position. The row count and the row contents come from the dialogItems field, not from
 * ArrayAdapter's own storage, because the constructor passes no objects to the superclass.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ir.drararia.AmmaJoz.cls.DialogItem;
import ir.drararia.AmmaJoz.cls.ProgressDialogEx;

import java.util.ArrayList;

public class DialogAdaptor extends ArrayAdapter<DialogItem> {
    public ArrayList<DialogItem> dialogItems;
    Activity context;
    public boolean downloadCanceled=false;
    public boolean downloadFailed=false;
    private ProgressDialogEx pDialog;
    private ArrayList<String> needDownload=new ArrayList<String>();

    public DialogAdaptor(Activity context, int resource,
                         ArrayList<DialogItem> objects) {
        super(context, resource);
        this.context = context;
        dialogItems = objects;
    }

    /**
     * Overridden because the superclass was built without the list; a null dialogItems gives zero
     * rows instead of an exception.
     */
    @Override
    public int getCount() {
        int cnt = 0;
        if (dialogItems == null)
            cnt = 0;
        else
            cnt = dialogItems.size();
        return cnt;
    }

    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getView(position, cnvtView, prnt);
    }

    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rowView = inflater.inflate(R.layout.dialog_row, prnt, false);
        TextView main_text = rowView.findViewById(R.id.txtDialogRowTitle);
        ImageView imgVw=rowView.findViewById(R.id.imgDialogRow);

        // INVISIBLE rather than GONE keeps the image's space, so titles of selected and unselected
        // rows stay aligned.
        if (dialogItems.get(pos).Selected)
            imgVw.setVisibility(View.VISIBLE);
        else
            imgVw.setVisibility(View.INVISIBLE);

        // Enabled only chooses the text color here: black when true, gray when false.
        if (dialogItems.get(pos).Enabled)
            main_text.setTextColor(ContextCompat.getColor(context, R.color.black_text));
        else
            main_text.setTextColor(ContextCompat.getColor(context, R.color.gray_text));

        main_text.setText(dialogItems.get(pos).Title);
        main_text.setTypeface(G.fontDefault);
        return rowView;
    }

}
