/*
 * Holds one verse tag: its id, title, display colour and whether it is selected.
 */
package ir.drararia.AmmaJoz.cls;

import android.graphics.Color;

public class TagAye {
    public int tagId  ;
    public String title  = "";
    public int tagColor  = Color.RED;
    public boolean selected = false;
    public TagAye(int tid,String tTitle,int tcolor,boolean select){
        tagId=tid;
        title=tTitle;
        tagColor=tcolor;
        selected = select;

    }
}
