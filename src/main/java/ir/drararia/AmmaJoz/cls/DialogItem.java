/*
 * Holds one dialog entry: a title plus selected and enabled flags, all set together by the
 * constructor.
 */
package ir.drararia.AmmaJoz.cls;

public class DialogItem {
	public String Title="";
	public boolean Selected=false;
	public boolean Enabled=false;
	
	public DialogItem(String pTitle,boolean Selected,boolean Enabled){
		Title=pTitle;
		this.Selected=Selected;
		this.Enabled=Enabled;
	}
}
