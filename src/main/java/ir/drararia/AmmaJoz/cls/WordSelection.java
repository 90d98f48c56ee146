/*
 * Keeps a selection of verse keys with a focus flag and a list of focused words. The constructor
 * first stores the keys, then derives the page from the first key and collects the word ids of
 * every selected verse. So ayat must be set before page and wids are computed.
 */
package ir.drararia.AmmaJoz.cls;

import java.util.ArrayList;

public class WordSelection {
    private ArrayList<String>       ayat        ;
    private ArrayList<QuranWord>    focusedWords;
    private boolean                 focused     ;
    private int                     page        ;

   public ArrayList<Integer> wids;
    public WordSelection(ArrayList<String> SelectedAyat, boolean focused, ArrayList<QuranWord> focusedWords) {
        this.ayat=SelectedAyat;
        this.focused=focused;
        this.focusedWords   =focusedWords;
        page=Navigation.setSuraye( getSuraye()).page;
        wids=getWordIds();
    }
    /**
     * "a-b" expands to every key that getTextByRange returns from a to b; any other string becomes
     * a one-element list.
     */
    public  static ArrayList<String> aye2ArrayList(String SelectedAyat){
        ArrayList<String> selectedAyat=new ArrayList<>();
        if (SelectedAyat.contains("-")) {
            String[] items = SelectedAyat.split("-");
            ArrayList<QuranAye> ayeText = QuranAye.getTextByRange(items[0], items[1]);
            for (int i = 0; i < ayeText.size(); i++) {
                selectedAyat.add(ayeText.get(i).suraye);
            }
        } else {
            selectedAyat.add(SelectedAyat);
        }
        return selectedAyat;
    }

    public ArrayList<QuranWord> getFocusedWords() {
        return focusedWords;
    }

    public void setFocusedWords(ArrayList<QuranWord> focusedWords) {
        this.focusedWords = focusedWords;
    }

    /**
     * Linear scan over focusedWords, matching on wordId.
     */
    public boolean contains(int wid){
        for (int i = 0; i < focusedWords.size(); i++) {
            if(focusedWords.get(i).wordId==wid) return true;
        }
        return false;
    }
    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Compares only the key lists; the focus flag and focused words are ignored.
     */
    public boolean equal(WordSelection WS){
        return WS.ayat.equals(ayat);
    }
    /**
     * Assumes a non-empty list; the first key stands for the selection.
     */
    public String getSuraye(){
        return ayat.get(0);
    }

    /**
     * Only ayat changes here; page and wids keep the values computed in the constructor.
     */
    public void setSuraye(String Suraye ){
      this.ayat=aye2ArrayList(Suraye );
    }
    public int getPage(){ return page; }
    public ArrayList<String> getSurAyat(){
       return this.ayat;
    }

    public ArrayList<QuranAye> getText(){
        return QuranAye.getTextByRange(ayat.get(0),ayat.get(ayat.size()-1));
    }


    /**
     * Word ids are gathered verse by verse in the order of ayat.
     */
    private ArrayList<Integer>getWordIds(){
        ArrayList<Integer> wids=new ArrayList<>();
        for (int i = 0; i < ayat.size(); i++) {
            ArrayList<QuranWord> WordAyes= QuranWord.getAyeWords( ayat.get(i));
            for (int j = 0; j < WordAyes.size(); j++) {
                wids.add(WordAyes.get(j).wordId);
            }
        }
        return wids;
    }

}
