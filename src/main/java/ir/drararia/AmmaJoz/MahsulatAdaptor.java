/*
 * Shows a list of Mahsul entries, each as a row with an image looked up by name among drawable
 * resources, a title, body text passed through Utills.ReplaceAdadLocal, and a button that opens
 * the entry's URL. The items live in the public Mahsulat field, not in the ArrayAdapter's own
 * storage, so getCount and getView both read that field, and drop-down rows are built by getView
 * too.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.drararia.AmmaJoz.cls.Mahsul;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

public class MahsulatAdaptor extends ArrayAdapter<Mahsul>  implements Filterable {

	Activity activity;
	public ArrayList<Mahsul> Mahsulat;

	public MahsulatAdaptor(Activity activity, int textViewResourceId,
			ArrayList<Mahsul> object) {
		// The superclass is given no items; counting and row building are overridden to use
		// Mahsulat instead.
		super(activity, textViewResourceId);

		this.activity = activity;
		this.Mahsulat = object;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list rather than an exception.
		if(Mahsulat==null)
			return 0;
		return Mahsulat.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);		
		View rowView = inflater.inflate(R.layout.mahsulat_row,parent, false);
		rowView.setVisibility(View.VISIBLE);
		
		Button btnGotoPage=(Button)rowView.findViewById(R.id.buttonGotPage);
		TextView txtMahsulat=(TextView)rowView.findViewById(R.id.textViewEsm);
		TextView txtMatn=(TextView)rowView.findViewById(R.id.textViewMatn);
		
		ImageView img=(ImageView)rowView.findViewById(R.id.imageViewAxMahsul);
		int resourceId;
		// AxEsm is a drawable name resolved at runtime; getIdentifier returns 0 when no drawable
		// has that name.
		resourceId=activity.getResources().getIdentifier(Mahsulat.get(position).AxEsm, "drawable", activity.getPackageName());
		img.setImageResource(resourceId);
		
		txtMatn.setText(Utills.ReplaceAdadLocal(Mahsulat.get(position).Matn));
		txtMahsulat.setText(Mahsulat.get(position).Titr);
		btnGotoPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if(Mahsulat.get(position).URL.contains("http://") || Mahsulat.get(position).URL.contains("https://"))
					intent = new Intent(Intent.ACTION_VIEW,Uri.parse(Mahsulat.get(position).URL));
				else
					intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + Mahsulat.get(position).URL));
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// When no app can handle the intent, a short toast is shown instead of letting the
				// exception escape.
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(activity, R.string.عدم_دسترسی_مارکت2, Toast.LENGTH_SHORT).show();
				}

			}
		});
				
		return rowView;
	}

}
