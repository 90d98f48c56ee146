/*
 * Feeds an expandable list with a two-level tree of Learn records: each entry in the given list
 * becomes a group, and its children are fetched once in the constructor through Learn.getChild on
 * the group's id. Group and child rows are built the same way from one row layout, with the
 * record's title as text and its id kept as the TextView tag. Tapping either kind of row opens
 * LearnActivity again with that id under the PARENT extra, so the same screen can show the level
 * below the tapped record.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.drararia.AmmaJoz.cls.Learn;

import java.util.ArrayList;

public class LearnActivityAdapter extends BaseExpandableListAdapter {
	final ArrayList<Learn> resList;
	Activity activity;
	/**
	 * Parallel to resList: slot i holds the children of resList.get(i), so both must keep the same
	 * length and order.
	 */
	ArrayList<Learn>[] childrenList;
	/**
	 * Group count is cached from resList at construction, so items added to resList later are not
	 * reflected in getGroupCount.
	 */
	int count;
	int parent;
	
	public LearnActivityAdapter(Activity activity, ArrayList<Learn> resList, int parent){
		this.resList=resList;
		this.activity=activity;
		count = resList.size();
		this.parent = parent;
		// Raw generic array sized to the group count and filled below with one child list per
		// group, so 10 groups mean 10 getChild calls before the first row is drawn.
		this.childrenList = new ArrayList[count];

		for (int i=0;i<resList.size();i++){
			this.childrenList[i] = Learn.getChild(resList.get(i).id);
		}
	}
	
	@Override
	public int getGroupCount() {
		return count;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childrenList[groupPosition].size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		if(this.resList == null) return null;
		return this.resList.get(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.childrenList[groupPosition].get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Group ids come from the record id, which is what backs the hasStableIds promise below.
		return resList.get(groupPosition).id;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return this.childrenList[groupPosition].get(childPosition).id;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		// convertView is not used, so each call inflates a new row and applies the font, size,
		// text and click handler again.
		View v = LayoutInflater.from(this.activity).inflate(R.layout.learn_list_row, parent, false);
		final TextView tv = (TextView) v.findViewById(R.id.txtRowList);
		LinearLayout lnl = (LinearLayout) v.findViewById(R.id.lnlRowList);
		tv.setTypeface(G.faceYekan);
		tv.setTextSize(16);
		tv.setText(resList.get(groupPosition).title);
		// The id is kept as a tag so the click handler can read it back; the listener casts it to
		// Integer.
		tv.setTag(resList.get(groupPosition).id);
		
		lnl.setOnClickListener(v1 -> {
			Intent inPage = new Intent(activity,LearnActivity.class);
			// Passes the tapped group's id under PARENT to the next LearnActivity.
			inPage.putExtra("PARENT",(Integer)tv.getTag());
			inPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(inPage); 
		});
		return v;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Same layout and styling as group rows; only the title and id differ, taken from
		// childrenList at the given group and child positions.
		View v = LayoutInflater.from(this.activity).inflate(R.layout.learn_list_row, parent, false);
		final TextView tv = (TextView) v.findViewById(R.id.txtRowList);
		LinearLayout lnl = (LinearLayout) v.findViewById(R.id.lnlRowList);
		tv.setTypeface(G.faceYekan);
		tv.setTextSize(16);
		tv.setText(this.childrenList[groupPosition].get(childPosition).title);
		tv.setTag(this.childrenList[groupPosition].get(childPosition).id);

		lnl.setOnClickListener(v1 -> {
			Intent inPage = new Intent(activity,LearnActivity.class);
			inPage.putExtra("PARENT",(Integer)tv.getTag());
			inPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(inPage);
		});
		return v;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}
}
