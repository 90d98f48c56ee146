/*
 * Holds TagAye items for a list, giving ArrayAdapter the same list it keeps in tagAyes.
 */
package ir.drararia.AmmaJoz;

import android.content.Context;
import android.widget.ArrayAdapter;

import ir.drararia.AmmaJoz.cls.TagAye;

import java.util.ArrayList;

public class TagAdaptor extends ArrayAdapter<TagAye> {
    Context contxt;
    public ArrayList<TagAye> tagAyes;

     public TagAdaptor(Context context, int resourceId, ArrayList<TagAye> _TagAyes) {
         super(context, resourceId, _TagAyes);
         contxt = context;
         tagAyes = _TagAyes;
     }
}
