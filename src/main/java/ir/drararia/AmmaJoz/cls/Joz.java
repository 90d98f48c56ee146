/*
 * Stores one row of listing data: name and number as text, first and last page, and a count, plus
 * a shared static table of single-character strings.
 */
package ir.drararia.AmmaJoz.cls;

public class Joz {
	public String NameofSure;
	public String NumbOfSure;
	public int firstPage;
	public int lastPage;
	public int TedadAyat;

	/**
	 * The entries are not in code-point order: the last eight come before the first numerically,
	 * so callers must index the table rather than compute a character from a position.
	 */
	public static String[] JozUnicode = { "\uFC38", "\uFC39", "\uFC3A", "\uFC3B", "\uFC3C", "\uFC3D", "\uFC3E",
			"\uFC3F", "\uFC40", "\uFC41", "\uFC42", "\uFC43", "\uFC44", "\uFC45", "\uFC46", "\uFC47", "\uFC48",
			"\uFC49", "\uFC4A", "\uFC4B", "\uFC4C", "\uFC4D", "\uFC4E", "\uFC4F", "\uFC50", "\uFC51", "\uFC52",
			"\uFC53", "\uFC54", "\uFC55", "\uFC56", "\uFC57", "\uFC30", "\uFC31", "\uFC32", "\uFC33", "\uFC34",
			"\uFC35", "\uFC36", "\uFC37" };

	public Joz(String pnameofSure, String pnumbOfSure, int pfirstPage, int plastPage, int pTedadAyat) {
		this.TedadAyat = pTedadAyat;
		this.NameofSure = pnameofSure;
		this.NumbOfSure = pnumbOfSure;
		this.firstPage = pfirstPage;
		this.lastPage = plastPage;
	}
}
