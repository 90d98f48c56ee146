/*
 * Holds one selectable tafsir entry: its display title, database name, and selected and enabled
 * flags.
 */
package ir.drararia.AmmaJoz.cls;

public class TaftarItem {
    public String Title = "";
    public String dbname = "";
    public boolean Selected=false;
    public boolean Enabled=false;

    public  TaftarItem(String Title,String dbname,boolean Selected,boolean Enabled){
        this.Title=Title;
        this.Selected=Selected;
        this.Enabled=Enabled;
        this.dbname=dbname;
    }
}
