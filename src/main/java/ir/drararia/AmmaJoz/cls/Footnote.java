package ir.drararia.AmmaJoz.cls;

/**
 * A footnote in a tafsir text: the marker spans start..end of the text, value is the footnote
 * as written ("#...$").
 */
public class Footnote {

    public int start;
    public int end;
    public String value;

    public Footnote(int start, int end, String value) {
        this.start = start;
        this.end = end;
        this.value = value;
    }
}
