/*
 * Declares an activity with fields for a panel, a list view with its TagAdaptor, a string and a
 * TagAye list, and no methods.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ir.drararia.AmmaJoz.cls.TagAye;

import java.util.ArrayList;

public class TagSelectActivity extends Activity {

    RelativeLayout panNav;
    TagAdaptor tagAdptr;
    ListView lstTagList;
    String suraye;
    ArrayList<TagAye> TagAyes = new ArrayList<TagAye>();
}
