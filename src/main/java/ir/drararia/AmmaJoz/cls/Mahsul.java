/*
 * Holds four string fields, each defaulting to empty and set together by the constructor.
 */
package ir.drararia.AmmaJoz.cls;

public class Mahsul {

	public String AxEsm = "";
	public String URL = "";
	public String Titr = "";
	public String Matn = "";

	public Mahsul(String pAxEsm, String pURL, String pTitr, String pMatn) {
		AxEsm = pAxEsm;
		URL = pURL;
		Titr = pTitr;
		Matn = pMatn;
	}
}
