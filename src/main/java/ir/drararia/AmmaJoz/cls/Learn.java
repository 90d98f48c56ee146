/*
 * Reads lesson records from the Learn, example and words_taha tables of G.QuranData. Each static
 * method runs SQL built by concatenating int values, copies every row into objects, then closes
 * the cursor and the database before returning.
 */
package ir.drararia.AmmaJoz.cls;

import android.database.Cursor;

import ir.drararia.AmmaJoz.G;

import java.util.ArrayList;

public class Learn {
	public int id;
	public int parentId;
	public String title;
	public String text;
	public String sound;

	public Learn(int id, int parentId, String title, String text, String sound) {
		this.id = id;
		this.parentId = parentId;
		this.title = title;
		this.text = text;
		this.sound = sound;
	}

	/**
	 * Returns every lesson in whatever order the database yields, unlike the child queries, which
	 * sort by l_order.
	 */
	public static ArrayList<Learn> getList() {
		String query = "select * from Learn";
		Cursor cur = G.QuranData.Query(query);
		ArrayList<Learn> lessons = new ArrayList<Learn>();
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				Learn lesson = new Learn(cur.getInt(cur.getColumnIndex("l_id")),
						cur.getInt(cur.getColumnIndex("l_parent")), cur.getString(cur.getColumnIndex("l_title")),
						cur.getString(cur.getColumnIndex("l_text")), cur.getString(cur.getColumnIndex("l_sound")));
				lessons.add(lesson);
			}
		}
		cur.close();
		G.QuranData.closeDataBase();
		return lessons;
	}

	/**
	 * Only the direct children of parentId, sorted by l_order.
	 */
	public static ArrayList<Learn> getChild(int parentId) {
		String query = "select * from Learn where l_parent=" + parentId + " order by l_order";
		Cursor cur = G.QuranData.Query(query);
		ArrayList<Learn> lessons = new ArrayList<Learn>();
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				Learn lesson = new Learn(cur.getInt(cur.getColumnIndex("l_id")),
						cur.getInt(cur.getColumnIndex("l_parent")), cur.getString(cur.getColumnIndex("l_title")),
						cur.getString(cur.getColumnIndex("l_text")), cur.getString(cur.getColumnIndex("l_sound")));
				lessons.add(lesson);
			}
		}
		cur.close();
		G.QuranData.closeDataBase();
		return lessons;
	}

	/**
	 * Same filter and order as getChild, but returns only the titles.
	 */
	public static ArrayList<String> getChildTitles(int parentId) {
		String query = "select l_title from Learn where l_parent=" + parentId + " order by l_order";
		Cursor cur = G.QuranData.Query(query);
		ArrayList<String> lessons = new ArrayList<String>();
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				lessons.add(cur.getString(cur.getColumnIndex("l_title")));
			}
		}
		cur.close();
		G.QuranData.closeDataBase();
		return lessons;
	}

	/**
	 * Returns null when no row has this id; if several rows match, only the first is used.
	 */
	public static Learn getItem(int id) {
		String query = "select * from Learn where l_id=" + id + " order by l_order";
		Cursor cur = G.QuranData.Query(query);
		Learn lesson = null;
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			lesson = new Learn(cur.getInt(cur.getColumnIndex("l_id")), cur.getInt(cur.getColumnIndex("l_parent")),
					cur.getString(cur.getColumnIndex("l_title")), cur.getString(cur.getColumnIndex("l_text")),
					cur.getString(cur.getColumnIndex("l_sound")));
		}
		cur.close();
		G.QuranData.closeDataBase();
		return lesson;
	}

	/**
	 * Yields one inner list per example row, in row order; a null w_id adds an empty list so that
	 * positions still match the rows.
	 */
	public static ArrayList<ArrayList<QuranWord>> getExampleList(int lessonId) {
		String query = "SELECT * FROM example WHERE l_id = " + lessonId;
		Cursor cur = G.QuranData.Query(query);
		ArrayList<ArrayList<QuranWord>> lst = new ArrayList<ArrayList<QuranWord>>();
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String wids = cur.getString(cur.getColumnIndex("w_id"));
				ArrayList<QuranWord> words = new ArrayList<QuranWord>();
				// w_id holds a single word id or a "from-to" range
				if (wids != null) {
					if (wids.contains("-")) {
						// For example "12-15" gives from 12 and to 15, and "7" becomes the range 7
						// to 7; a non-numeric part throws NumberFormatException.
						int from = Integer.valueOf(wids.split("-")[0]);
						int to = Integer.valueOf(wids.split("-")[1]);
						words = QuranWord.getExampleWords(from, to);
					} else {
						int id = Integer.valueOf(wids);
						words = QuranWord.getExampleWords(id, id);
					}
				}
				lst.add(words);
			}
		}
		cur.close();
		G.QuranData.closeDataBase();
		return lst;
	}

	/**
	 * Returns w_text for rows whose w_id lies inclusively between from and to; if from is greater
	 * than to, the list is empty.
	 */
	public static ArrayList<String> getExampleRange(int from, int to) {
		String query = "SELECT * " + " FROM words_taha " + " WHERE w_id >= " + from + " AND w_id <= " + to;
		Cursor cur = G.QuranData.Query(query);
		ArrayList<String> lst = new ArrayList<String>();
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				lst.add(cur.getString(cur.getColumnIndex("w_text")));
			}
		}
		cur.close();
		G.QuranData.closeDataBase();
		return lst;
	}
}
