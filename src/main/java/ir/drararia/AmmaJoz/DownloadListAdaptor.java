/*
 * Shows one row per sura with its number, name, ayah count and how many of the reciter's files
 * already exist, and marks a sura as complete when those two counts match. Existing file names are
 * scanned from the reciter's /SmartQuran folder once at construction and again on every
 * notifyDataSetChanged. getView counts against that cached listing instead of reading storage for
 * each row.
 */
package ir.drararia.AmmaJoz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ir.drararia.AmmaJoz.cls.Reciter;
import ir.drararia.AmmaJoz.cls.Sure;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

public class DownloadListAdaptor extends ArrayAdapter<Sure> implements
		Filterable {

	public ArrayList<Sure> sureha;	
	Context context;
	public Reciter mReciter;
	/**
	 * Cached listing of the files present, read by every row.
	 */
	ArrayList<String> dirList = new ArrayList<String>();
	public DownloadListAdaptor(Context context, int textViewResourceId,
			ArrayList<Sure> objects,Reciter r) {
		super(context, textViewResourceId, objects);
		this.context = context;
		sureha = objects;
		mReciter=r;
		dirList = Utills.loadDirsFileList(G.loaclSDCards.getList(), "/SmartQuran/" + mReciter.folder);

	}
	/**
	 * Rescans before notifying, so the redraw that super starts sees files written since the last
	 * scan.
	 */
	public void notifyDataSetChanged() {
		dirList = Utills.loadDirsFileList(G.loaclSDCards.getList(), "/SmartQuran/" + mReciter.folder);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int cnt = 0;
		if (sureha == null)
			cnt = 0;
		else
			cnt = sureha.size();
		return cnt;
	}

	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getView(position, cnvtView, prnt);
	}

	/**
	 * Inflates a fresh row on every call; cnvtView is not reused.
	 */
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rowView = inflater.inflate(R.layout.download_row, prnt, false);
		TextView rowSureNumber = (TextView) rowView.findViewById(R.id.rowsureTxtVuNumber);
		TextView rowSureName =(TextView) rowView.findViewById(R.id.rowsureTxtVuName);
		TextView rowSureTedadAyat=(TextView) rowView.findViewById(R.id.rowsureTxtVuAye);
		TextView rowSureExistfile=(TextView) rowView.findViewById(R.id.rowsureTxtVuFile);
	    ImageView rowSureDownloadstat=(ImageView) rowView.findViewById(R.id.rowsureImgDownloadStat);
	    int ta=sureha.get(pos).TedadAyat;
	    int fe = Reciter.getExistFileCount(dirList, sureha.get(pos),mReciter);
	    rowSureNumber.setText(sureha.get(pos).NumbOfSure);
        rowSureNumber.setTypeface(G.fontDefault);
		rowSureName.setText(sureha.get(pos).NameofSure);
	    rowSureName.setTypeface(G.fontDefault);
		// For example, a sura of 7 ayat with 7 files found gets an accent-colored name and the
		// full mark; with 3 found it keeps the download icon.
		if(ta==fe)
		{
            rowSureName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            rowSureDownloadstat.setImageResource(R.drawable.mark_full);
		}
		else
		{
			rowSureDownloadstat.setImageResource(R.drawable.btn_download164);
		}
		rowSureTedadAyat.setText("" + ta);
	    rowSureTedadAyat.setTypeface(G.fontDefault);
		// Zero files shows a dash instead of 0.
		if(fe==0)
			rowSureExistfile.setText("-");
		else
			rowSureExistfile.setText(""+fe);
		rowSureExistfile.setTypeface(G.fontDefault);
		return rowView;
	}
}
