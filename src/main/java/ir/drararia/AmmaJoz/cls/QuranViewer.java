/*
 * Renders a page of Quran verses into a supplied LinearLayout and manages word highlighting,
 * scrolling and pop-up information for that page. setAyat stores the verse list and picks a page
 * typeface, either from an asset or from a per-page file that FileDownloader fetches when the Taha
 * font is selected. It then builds the page through populateLinks, which lays out word TextViews
 * in horizontal rows and forwards taps to the QuranViewerListener. The focus methods recolour
 * those word views (or, in the span-based variants, ranges inside the per-part TextViews kept in
 * txts) and can scroll the enclosing ScrollView to a word. The listener must be assigned before
 * setAyat, and setAyat must run before getPage, the focus methods or anything else that reads
 * ayat.
 */
package ir.drararia.AmmaJoz.cls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.R;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.util.ArrayList;

public class QuranViewer {
    /**
     * Receives clicks and the refresh state; the download callbacks and click handlers call it
     * without a null check, so it must be set before setAyat or any tap.
     */
    public QuranViewerListener OnQuranViewerListener;
    /**
     * One spannable TextView per page part, filled by populateLinks_new and read by
     * clearFocus_new, setFocus(ArrayList) and setFocusNew; it is cleared at the start of each
     * populateLinks_new build.
     */
    ArrayList<TextView> txts = new ArrayList<>();
    /**
     * Layout mode chosen in populateLinks_new: 1 keeps Taha glyphs on their mushaf lines, 2 lets
     * Taha glyphs flow and wrap, 3 writes plain text in a regular font.
     */
    int setting = 1;
    float font_size = 30;
    /**
     * Ascending view id handed out per part TextView; it is not reset between builds, so ids keep
     * growing across rebuilds.
     */
    int id = 1;
    /**
     * Header views take ids counting down from 1000, so they stay apart from the ascending
     * word-view ids as long as the two ranges do not meet.
     */
    int headerId = 1000;
    String Tag = "Test1";
    private Activity activity;
    private LinearLayout pQuranViewer;
    private ArrayList<QuranAye> ayat;
    /**
     * Current selection; replaced by setFocusOld and setFocusNew, which substitute a
     * whole-first-aye selection when given null.
     */
    private WordSelection pos = null;
    /**
     * Selection for which showHizbToast last ran, used to suppress a repeated toast for the same
     * selection.
     */
    private WordSelection lastPos = null;
    /**
     * Typeface for page glyphs; set by setAyat, set to null when the page-file download fails, and
     * replaced by the alternate font in populateLinks_new when null.
     */
    private Typeface pageFace = null;

    /**
     * Only stores the references; nothing is drawn until setAyat is called.
     */
    public QuranViewer(Activity activity, LinearLayout pQuranViewer, WordSelection pos) {
        this.activity = activity;
        this.pQuranViewer = pQuranViewer;
        this.pos = pos;
    }

    /**
     * Finds the largest text size at which one sample line fits the panel width. lineWidth is the
     * display width minus twice the panel margin converted to pixels. Each sample word becomes one
     * glyph character followed by a space, so word k sits at offset 2k; for example, three words
     * give "a b c " with indices 0, 2 and 4.
     */
    public static int calcFontSize(Activity activity) {
        int lineWidth = (int) ((activity.getWindowManager().getDefaultDisplay().getWidth()) - (Utills.convertDpToPixel(activity.getResources().getInteger(R.integer.panel_margin), activity) * 2));
        TextView txt = new TextView(activity, null, Color.BLACK);
        int index = 0;
        String pageText = "";
        ArrayList<QuranWord> words = QuranWord.getLineWords(585, 3);
        for (QuranWord word : words) {
            pageText += Character.toString((char) word.unicode) + " ";
            words.get(index).index = 2 * index;
            index++;
        }
        SpannableString spanText1 = new SpannableString(pageText);
        for (QuranWord word : words) {
            int start = word.index;
            int end = start + 1;
            // A zero relative size on the space after each glyph shrinks the separator to nothing,
            // so the measured width counts the glyphs only.
            spanText1.setSpan(new RelativeSizeSpan(0), end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText1.setSpan(new ForegroundColorSpan(G.matnColor.getDefaultColor()), word.index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText1.setSpan(new CustomTypefaceSpan("", G.fontTAHA_MAX), word.index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The word object itself is attached as a span over its glyph, alongside the colour
            // and typeface spans.
            spanText1.setSpan(word, word.index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txt.setText(spanText1, TextView.BufferType.SPANNABLE);
        txt.setPadding(5, 10, 5, 15);
        txt.setLineSpacing(0, 1);
        boolean b = true;
        int size = 10;
        // grow the text size until the sample line no longer fits, then step back one
        while (b) {
            txt.setTextSize(size);
            // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural single-line
            // width instead of wrapping to a parent. For example, if size 24 fits and 25 is too
            // wide, the loop measures 25, stops and returns 24; if 10 is already too wide, it
            // returns 9.
            txt.measure(0, 0);
            if (txt.getMeasuredWidth() > lineWidth) {
                b = false;
                size--;
            } else {
                size++;
            }
        }
        return size;
    }

    /**
     * Returns the list reference stored by setAyat.
     */
    public ArrayList<QuranAye> getAyat() {
        return ayat;
    }

    /**
     * The container is emptied first, so old rows disappear even while a download is still
     * pending. getPage reads ayat.get(0), so the list must hold at least one aye. The Taha path
     * builds the page only from a download callback; every other font builds immediately.
     */
    public void setAyat(ArrayList<QuranAye> a) {
        ayat = a;
        pQuranViewer.removeAllViews();
        if (G.FontNameID == G.TAHA_FONTNAME_ID) {
            // The downloader receives the page file name, the local storage list and the target
            // directory; the callbacks below toggle the refresh indicator and build the page when
            // the download ends.
            FileDownloader fileDownloader = new FileDownloader(activity, 1, "http://www.pagefonts.example/data/Page/P" + getPage() + ".OPG", G.loaclSDCards.getList(), "/SmartQuran/Page/", "P" + getPage() + ".OPG");
            fileDownloader.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {
                @Override
                public void onDownloadStart() {
                    OnQuranViewerListener.onRefresh(true);
                }

                @Override
                public void onDownloadError(String message) {

                    // On failure the page is still built: pageFace is cleared, a tap-dismissable
                    // error crouton is shown for 10000 ms, and populateLinks_Old falls back to the
                    // alternate asset font because it finds no page file on disk.
                    pageFace = null;
                    Crouton.cancelAllCroutons();
                    final Crouton crouton = Crouton.makeText(activity, activity.getString(R.string.نمایش_صفحه_بدون_عثمان_طه), G.ERROR_STYLE);
                    crouton.setConfiguration(new Configuration.Builder().setDuration(10000).build());
                    crouton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Crouton.hide(crouton);
                        }
                    });
                    crouton.show();
                    populateLinks();
                    OnQuranViewerListener.onRefresh(false);
                }

                @Override
                public void onDownloadCompelete(int orderId, File file) {
                    // The completion callback posts its work to the UI thread because it rebuilds
                    // views; it looks the page file up again by name through fileExist and builds
                    // a typeface from it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OnQuranViewerListener.onRefresh(false);
                            File file = Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/Page/", "P" + getPage() + ".OPG");
                            pageFace = Typeface.createFromFile(file);
                            populateLinks();
                        }
                    });
                }

                @Override
                public void onDownloading(long downloadbytes, long totalbytes) {

                }
            };
            fileDownloader.start();
        } else {
            // The asset font file name is the FontNames array entry at index FontNameID.
            pageFace = Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getResources().getStringArray(R.array.FontNames)[G.FontNameID]);
            populateLinks();
        }
    }


    /**
     * Returns a new list of the ayat whose suraye key equals the argument, compared with equals;
     * the list is empty when none match.
     */
    public ArrayList<QuranAye> getAyat(String suraye) {
        ArrayList<QuranAye> list = new ArrayList<>();
        for (QuranAye aye : ayat) {
            if (aye.suraye.equals(suraye)) {
                list.add(aye);
            }
        }
        return list;
    }

    /**
     * Page and first surah come from the first aye; an empty list makes ayat.get(0) throw
     * IndexOutOfBoundsException.
     */
    public int getPage() {
        return ayat.get(0).page;
    }

    public int getFirstSure() {
        return ayat.get(0).sure;
    }

    public String getLastSuraye() {
        return ayat.get(ayat.size() - 1).suraye;
    }

    /**
     * Single build entry for setAyat and the download callbacks; it delegates to the row-of-views
     * builder.
     */
    private void populateLinks() {

        populateLinks_Old();
    }


    /**
     * Builds one spannable TextView per page part returned by getPageParts, adding surah headers
     * from createSureHeader ahead of the text. Each word's character offset is stored in its index
     * field, and the word is attached as a span there so LinkTouch can find it on touch and the
     * span-based focus methods can colour it.
     */
    private void populateLinks_new() {

        txts.clear();
        // The base size is the preference plus an offset; mode 1 replaces it with the computed fit
        // size so each mushaf line fits one screen line.
        font_size = G.fontSize + G.FONT_OFFEST;
        if (G.FontNameID == G.TAHA_FONTNAME_ID) {
            if (G.OsmanTahaView) {
                setting = 1;
                font_size = calcFontSize(activity);
            } else {
                setting = 2;
            }
        } else {
            setting = 3;
        }

        // When the page typeface is missing, the build falls back to plain-text mode with the
        // alternate asset font. pageFace then stays set to that face for later rebuilds until
        // setAyat replaces it.
        if (pageFace == null) {
            setting = 3;
            pageFace = Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getResources().getStringArray(R.array.FontNames)[G.ALTER_FONTNAME_ID]);
        }

        ArrayList<Integer> surs = QuranWord.getPageParts(getPage());

        Log.d(Tag, surs.toString());

        pQuranViewer.removeAllViews();
        // Line number of the previously emitted word; mode 1 inserts a newline whenever it
        // changes, and a header moves it past the header line.
        int lastLine = 1;
        for (Integer sur : surs) {
            ArrayList<QuranWord> words = QuranWord.getSureWords(getPage(), sur);
            final TextView txt = new TextView(activity, null, android.R.attr.textViewStyle);
            txts.add(txt);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txt.setId(id++);

            // tmp is a copy of the word list, so header words can be removed while words is being
            // iterated. wordIndex counts only non-header words, so it points into tmp after a
            // header pair has been removed from tmp.
            ArrayList<QuranWord> headerWords = new ArrayList<>();
            ArrayList<QuranWord> tmp = new ArrayList<>();
            tmp.addAll(words);
            String pageText = "";
            Typeface textFace = null;
            int index = 0;
            int wordIndex = 0;
            int headerCount = 0;
            int besmCount = 0;
            int besmstart = -1;
            int besmend = -1;
            for (QuranWord word : words) {
                if (word.wordType == 2) {
                    headerCount++;
                    headerWords.add(word);
                    // Two type 2 words make one header: they are dropped from the text list, and a
                    // header view is added to the container ahead of this part's TextView.
                    if (headerCount == 2) {
                        tmp.removeAll(headerWords);
                        pQuranViewer.addView(createSureHeader(headerWords, sur));
                        headerWords.clear();
                        lastLine = word.line + 1;
                        headerCount = 0;
                    }
                } else {
                    // The typeface chosen for the last non-header word is the one later spread
                    // over the whole part text.
                    textFace = word.wordType == 2 || word.wordType == 6 ? G.fontBESM : pageFace;
                    if (setting == 1) {
                        Log.d(Tag, "line number is:" + word.line);
                        if (word.line == lastLine) {
                            pageText += Character.toString((char) word.unicode) + " ";

                        } else {
                            pageText += "\n";
                            index++;
                            pageText += Character.toString((char) word.unicode) + " ";
                            lastLine = word.line;
                        }
                        tmp.get(wordIndex).index = index;
                        index += 2;
                    } else if (setting == 2) {
                        pageText += Character.toString((char) word.unicode) + " ";
                        tmp.get(wordIndex).index = index;
                        index += 2;
                    } else if (setting == 3) {

                        // Type 3 words are wrapped in two marker characters after ReplaceAdad; the
                        // index points one past the opening marker, and the advance of 3 counts
                        // the opening marker, one character and the closing marker.
                        if (word.wordType == 3) {
                            String fontName = G.context.getResources().getStringArray(R.array.FontNames)[G.FontNameID];
                            // For the listed font files the two marker characters are written in
                            // the opposite order from the other fonts.
                            if (fontName.equals("QuranFont.ttf") || fontName.equals("Uthman2.otf") || fontName.equals("Uthmanic.otf") || fontName.equals("IRSANS.TTF") || fontName.equals("Quran_Taha.ttf")) {
                                pageText += QuranAye.normalizeText("\uFD3F" + Utills.ReplaceAdad(word.text) + "\uFD3E", G.FontNameID);
                            } else {
                                pageText += QuranAye.normalizeText("\uFD3E" + Utills.ReplaceAdad(word.text) + "\uFD3F", G.FontNameID);
                            }
                            tmp.get(wordIndex).index = index + 1;
                            index += 3;
                        } else {
                            // Other words add their normalized text and a space, but the offset
                            // advances by the raw text length plus 1, so offsets line up only
                            // while normalizeText keeps the length unchanged.
                            pageText += QuranAye.normalizeText(word.text, G.FontNameID) + " ";
                            tmp.get(wordIndex).index = index;
                            index += word.text.length() + 1;
                        }
                    }

                    // Counts words of the "001001" verse or of type 6, remembering the first
                    // counted word's offset as besmstart. After five "001001" words, or four type
                    // 6 words (which also record besmend), it forces a line break unless mode 1
                    // already breaks by line, then resets the count.
                    if (word.suraye.compareTo("001001") == 0 || word.wordType == 6) {
                        besmCount++;
                        if (besmCount == 1)
                            besmstart = tmp.get(wordIndex).index;
                        if (besmCount == 5 && word.suraye.compareTo("001001") == 0) {
                            if (setting != 1) {
                                pageText += "\n";
                                index++;
                            }
                            lastLine = word.line;
                            besmCount = 0;
                        } else if (besmCount == 4 && word.wordType == 6) {
                            besmend = tmp.get(wordIndex).index;
                            if (setting != 1) {
                                pageText += "\n";
                                index++;
                            }
                            lastLine = word.line;
                            besmCount = 0;
                        }
                    }
                    wordIndex++;
                }
            }
            // From here on, words holds only the non-header words with their computed offsets.
            words.clear();
            words.addAll(tmp);
            SpannableString spanText1 = new SpannableString(pageText);
            int end = 0;
            // A span covers one glyph in the glyph modes and the whole word text in mode 3; each
            // word gets the default text colour and its own object as a span.
            for (QuranWord word : words) {
                if (setting == 2 || setting == 1) {
                    end = word.index + 1;
                } else if (setting == 3) {
                    end = word.index + word.text.length();
                }
                spanText1.setSpan(new ForegroundColorSpan(G.matnColor.getDefaultColor()), word.index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText1.setSpan(word, word.index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The typeface span is applied over the whole part text.
            if (textFace != null)
                spanText1.setSpan(new CustomTypefaceSpan("", textFace), 0, pageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only a type 6 run sets besmend, and that run gets its own typeface span: fontBESM up
            // to besmend + 2, covering the last glyph and its space, in the glyph modes, or
            // pageFace up to besmend + 1 in mode 3.
            if (besmend != -1) {
                if (setting != 3) {
                    spanText1.setSpan(new CustomTypefaceSpan("", G.fontBESM), besmstart, besmend + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spanText1.setSpan(new CustomTypefaceSpan("", pageFace), besmstart, besmend + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }


            txt.setTextSize(font_size);
            txt.setBackgroundColor(Color.TRANSPARENT);
            // The line-spacing multiplier is the FontLineSpace string entry for the current font,
            // parsed as a float.
            txt.setLineSpacing(0, Float.parseFloat(G.context.getResources().getStringArray(R.array.FontLineSpace)[G.FontNameID]));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            txt.setLayoutParams(lp);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(5, 10, 5, 15);
            txt.setText(spanText1, TextView.BufferType.SPANNABLE);
            // Touches are handled by LinkTouch. A short click marks the span word as pressed and
            // forwards a fresh getWord lookup by wordId; a long click forwards only when the word
            // and its suraye are both non-null.
            final LinkTouch lt = new LinkTouch(activity);

            lt.OnLinkTouchListener = new LinkTouch.LinkTouchListener() {
                @Override
                public void onShortClick(TextView view, QuranWord word) {
                    Log.d(Tag, "onShortClick: ");
                    if(word!=null){
                        word.isPressed = true;
                        OnQuranViewerListener.onShortClick(QuranWord.getWord(word.wordId));
                    }
                }

                @Override
                public void onLongClick(TextView view, QuranWord firstword) {
                    Log.d(Tag, "onLongClick");
                    if(firstword!=null && firstword.suraye!=null)
                        OnQuranViewerListener.onLongClick(QuranWord.getWord(firstword.wordId));
                }
            };
            txt.setMovementMethod(lt);
            pQuranViewer.addView(txt);
        }

    }

    /**
     * Clears the pressed flag on every word span and lays a default-colour span over each whole
     * part text. The cast requires the text to have been set as SPANNABLE, as populateLinks_new
     * does.
     */
    public void clearFocus_new() {
        for (TextView txt : txts) {
            Spannable str = ((Spannable) txt.getText());
            QuranWord[] words = ((SpannableString) txt.getText()).getSpans(0, txt.getText().length(), QuranWord.class);
            for (QuranWord word : words) {
                word.isPressed = false;
            }
            str.setSpan(new ForegroundColorSpan(G.matnColor.getDefaultColor()), 0, txt.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setFocus(WordSelection pos) {
        // Routes to the variant that walks the row-and-tag views built by populateLinks_Old.
        setFocusOld(pos);
    }

    /**
     * The dimmed colour keeps the focus hue but scales saturation by 0.7 and value by 0.5; HSV
     * (340, 1.0, 0.8), for example, becomes (340, 0.7, 0.4). A null selection becomes one covering
     * the first aye, with focused set to true and no word list.
     */
    public void setFocusOld(WordSelection pos) {
        float[] f = new float[3];
        Color.colorToHSV(G.focusColor.getDefaultColor(), f);
        f[1] *= 0.7f;
        f[2] *= 0.5f;
        int darkItalianPinkColor = Color.HSVToColor(f);

        this.pos = pos;

        if (pos == null) {
            QuranAye ayat = this.ayat.get(0);
            this.pos = new WordSelection(WordSelection.aye2ArrayList(ayat.suraye), true,null);
        }

        // Every tagged word first returns to the text colour, so a selection that is not focused
        // leaves the page plain.
        clearFocus();
        if (!this.pos.isFocused()) return;
        int childCount = pQuranViewer.getChildCount();
        // Each container child is treated as a row of word views, and the QuranWord tag identifies
        // each word.
        for (int i = 0; i < childCount; i++) {
            LinearLayout row = (LinearLayout) pQuranViewer.getChildAt(i);
            int wordCount = row.getChildCount();
            for (int j = 0; j < wordCount; j++) {
                QuranWord fs = (QuranWord) row.getChildAt(j).getTag();
                if (fs == null) continue;
                TextView txt = (TextView) row.getChildAt(j);
                // Words outside the selected ayat, and type 3 words, keep the plain colour set by
                // clearFocus.
                if (!this.pos.getSurAyat().contains(fs.suraye) || fs.wordType == 3) continue;
                // With a null or empty word list the whole selected aye is focused; otherwise
                // every word of the aye is dimmed and only the listed word ids get the focus
                // colour and the meaning crouton.
                if (this.pos.getFocusedWords() == null) {
                    focusTextView(txt);
                    Crouton.cancelAllCroutons();
                } else if (this.pos.getFocusedWords().size() == 0) {
                    focusTextView(txt);
                    Crouton.cancelAllCroutons();
                } else {
                    txt.setTextColor(darkItalianPinkColor);
                    for (int x = 0; x < this.pos.getFocusedWords().size(); x++) {
                        if (this.pos.getFocusedWords().get(x).wordId == fs.wordId) {
                            focusTextView(txt);
                            showMeaningCrouton(this.pos.getFocusedWords(), Configuration.DURATION_INFINITE);
                        }
                    }
                }
            }
        }
    }


    /**
     * Highlights the words whose ids are listed, inside the span-based part views. Each hit also
     * schedules one scroll after the next layout pass; the listener removes itself first, so it
     * fires once.
     */
    public void setFocus(ArrayList<Integer> wids) {
        clearFocus();

        Log.d(Tag, wids.toString());
        int size = wids.size();
        int c = 0;
        for (final TextView txt : txts) {
            final QuranWord[] words = ((SpannableString) txt.getText()).getSpans(0, txt.getText().length(), QuranWord.class);
            Spannable str = ((Spannable) txt.getText());
            for (final QuranWord w : words) {
                if (wids.contains(w.wordId)) {
                    c++;
                    int start = str.getSpanStart(w);
                    int end = str.getSpanEnd(w);
                    w.isPressed = true;
                    if (w.isPressed) {
                        colorSpan(start, end, txt, G.HighLightTextColor);

                        txt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                txt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                scroll(txt, w.wordId);
                            }
                        });
                    }
                    // After the last requested id has been counted, the scan of the current part
                    // stops.
                    if (c == size) break;
                }
            }
        }
    }


    /**
     * Span-based counterpart of setFocusOld. For each part view it collects start, end and colour
     * triples for the words whose ids are in the selection, then merges touching ranges and
     * applies one colour span per range. A null word list highlights every selected word; an empty
     * one colours nothing; otherwise listed words are highlighted and the rest dimmed.
     */
    public void setFocusNew(WordSelection pos) {
        float[] f = new float[3];
        Color.colorToHSV(G.focusColor.getDefaultColor(), f);
        f[1] *= 0.7f;
        f[2] *= 0.5f;
        int darkItalianPinkColor = Color.HSVToColor(f);

        this.pos = pos;

        if (pos == null) {
            QuranAye ayat = this.ayat.get(0);
            this.pos = new WordSelection(WordSelection.aye2ArrayList(ayat.suraye), true,null);
        }

        clearFocus();
        if (!this.pos.isFocused()) return;
        int size = this.pos.wids.size();
        int c = 0;
        for (final TextView txt : txts) {

            ArrayList<Integer[]> l = new ArrayList<>();

            final QuranWord[] words = ((SpannableString) txt.getText()).getSpans(0, txt.getText().length(), QuranWord.class);
            Spannable str = ((Spannable) txt.getText());
            for (final QuranWord w : words) {
                if (this.pos.wids.contains(w.wordId)) {

                    int start = str.getSpanStart(w);
                    int end = str.getSpanEnd(w);
                    c++;
                    if (this.pos.getFocusedWords() == null) {
                        w.isPressed = true;
                        Log.d("colorSpan", "D");
                        l.add(new Integer[]{start, end,G.HighLightTextColor});
                    } else if (this.pos.getFocusedWords().size() == 0) {


                    } else {

                        if (this.pos.contains(w.wordId)) {
                            w.isPressed = true;
                            Log.d("WORDBYWORD", w.text);
                            showMeaningCrouton(this.pos.getFocusedWords(), Configuration.DURATION_INFINITE);
                            l.add(new Integer[]{start, end,G.HighLightTextColor});
                        } else {
                            l.add(new Integer[]{start, end, darkItalianPinkColor});
                        }
                    }
                    // The scroll is scheduled only for the last counted word, and only if it was
                    // marked pressed.
                    if (w.isPressed && c == size) {
                        Log.d("scroll", "begin:" + w.wordId);
                        txt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                txt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                Log.d(Tag, "calling ......................................................");
                                scroll(txt, w.wordId);
                            }
                        });
                    }
                    if (c == size) break;
                }
            }

            // merge adjacent ranges that share the same color
            int x = 0;
            while (x < l.size() - 1) {

                // Two ranges merge when the earlier end plus one equals the later start, meaning
                // exactly one separator character lies between them, and their colours match. For
                // example, [0,1,c] and [2,3,c] become [0,3,c]; x then steps back so the merged
                // range is tested against the next one.
                int end = l.get(x)[1] + 1;
                int start = l.get(++x)[0];
                if (end == start && l.get(x - 1)[2].intValue() == l.get(x)[2].intValue()) {
                    l.get(x)[0] = l.get(x - 1)[0];
                    l.remove(x - 1);
                    x = x - 1;
                }
            }
            // After merging, each remaining range gets one colour span.
            for (int i = 0; i < l.size(); i++) {
                colorSpan(l.get(i)[0], l.get(i)[1], txt,l.get(i)[2]);
            }
        }
    }

    /**
     * Adds a foreground colour span and a transparent background span over the range; earlier
     * spans are not removed, so repeated calls stack spans on the same text.
     */
    public void colorSpan(int start, int end,TextView txt,int color) {
        Log.d("colorSpan", "start:" + start + "  end:" + end + "  color:" + color);
        Spannable str = ((Spannable) txt.getText());
        str.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }



    /**
     * Sums the top offsets of the view and each ancestor up to the child of the root view. For
     * example, a view at top 40 inside a container at top 100 gives 140.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Calculates the distance that the descendent should be scrolled in order to be
     * entirely within the given ScrollView's visible content. This method returns 0 if
     * the ScrollView has no child or the descendent is already fully visible on screen.
     *
     * @return The delta scroll in pixels.
     */
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect, ScrollView mScrollView) {

        if (mScrollView.getChildCount() == 0) return 0;

        // The visible window is scrollY to scrollY + height in content coordinates; the fading
        // edges shrink it except at the very top or bottom of the content.
        int height = mScrollView.getHeight();
        int screenTop = mScrollView.getScrollY();
        int screenBottom = screenTop + height;

        int fadingEdge = mScrollView.getVerticalFadingEdgeLength();

        // leave room for top fading edge as long as rect isn't at very top
        if (rect.top > 0) {
            screenTop += fadingEdge;
        }

        // leave room for bottom fading edge as long as rect isn't at very bottom
        if (rect.bottom < mScrollView.getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }

        Log.d(Tag, "bounds.bottom: " + rect.bottom + " bounds.top: " + rect.top);
        Log.d(Tag, "screenBottom: " + screenBottom + " screenTop: " + screenTop);

        // Worked example with height 800, scrollY 200 and fading edge 20: the window is 220..980.
        // A rect at 1000..1060 needs +80, capped by the content bottom; a rect at 100..160 needs
        // -120, capped at -200.
        int scrollYDelta = 0;

        if (rect.bottom > screenBottom && rect.top > screenTop) {
            // need to move down to get it in view: move down just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).

            Log.d(Tag, "move down");

            if (rect.height() > height) {
                // just enough to get screen size chunk on
                scrollYDelta += (rect.top - screenTop);
            } else {
                // get entire rect at bottom of screen
                scrollYDelta += (rect.bottom - screenBottom);
            }

            // make sure we aren't scrolling beyond the end of our content
            int bottom = mScrollView.getChildAt(0).getBottom();
            // Capping at the space left below the window keeps the scroll from running past the
            // end of the child.
            int distanceToBottom = bottom - screenBottom;
            scrollYDelta = Math.min(scrollYDelta, distanceToBottom);

            // now try to move up
        } else if (rect.top < screenTop && rect.bottom < screenBottom) {

            Log.d(Tag, "move up");
            if (rect.height() > height) {
                // get screen size chunk
                scrollYDelta -= (screenBottom - rect.bottom);
            } else {
                // get entire rect at top
                scrollYDelta -= (screenTop - rect.top);
            }

            // make sure we aren't scrolling any further than the top our content
            scrollYDelta = Math.max(scrollYDelta, -mScrollView.getScrollY());
        }
        return scrollYDelta;

    }

    /**
     * Scrolls the ScrollView so the line holding the word with this id is visible. It takes the
     * line at the word's stored offset, shifts the line bounds by the view's offset from the root,
     * and compares them with the ScrollView's visible rect. getLayout must be non-null, which is
     * why callers run this from a global-layout listener.
     */
    private void scroll(TextView txt, final int wid) {

        SpannableString str = (SpannableString) txt.getText();
        final QuranWord[] words = str.getSpans(0, txt.getText().length(), QuranWord.class);

        for (final QuranWord w : words) {
            if (w.wordId != wid) {
                continue;
            }

            Log.d(Tag, "scroll to wid:" + wid);

            Rect bounds = new Rect();
            Layout layout = txt.getLayout();
            int line = layout.getLineForOffset(w.index);
            txt.getLineBounds(line, bounds);

            bounds.top += getRelativeTop(txt);
            bounds.bottom += getRelativeTop(txt);
            final ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrTopPanel);

            Rect bounds2 = new Rect();
            scrollView.getDrawingRect(bounds2);
            Log.d(Tag, "scrollview bounds top: " + bounds2.top + " bottom: " + bounds2.bottom);
            int top = bounds.top;
            int bottom = bounds.bottom;
            Log.d(Tag, "line bounds top: " + bounds.top + " bottom:" + bounds.bottom);
            // The inequalities are strict, so a line touching an edge counts as not visible and
            // goes through the delta computation, which can still return 0.
            if (bounds2.top < top && bounds2.bottom > bottom) {
                Log.d(Tag, "view is visible");

            } else {
                Log.d(Tag, "view is not visible");

                final int scrollYDelta = (computeScrollDeltaToGetChildRectOnScreen(bounds, scrollView));

                Log.d(Tag, "scrollYDelta: " + scrollYDelta);
                // the line is not completely in view: scroll as necessary to get it entirely within view

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, scrollYDelta);
                    }
                });
            }
            // Only the first span with the matching id is used.
            break;
        }
    }


    /**
     * Fills the inflated header layout with the surah number and its verse count, taken from the
     * surah list at sureId - 1 since sureId starts at 1. The title is SureUnicode[0] followed by
     * SureUnicode[sureId] in fontBESM, and the id counts down from headerId.
     */
    private View createSureHeader(ArrayList<QuranWord> sureinfo, int sureId) {
        View view = activity.getLayoutInflater().inflate(R.layout.page_suretitr, null);


        view.setId(headerId--);
        TextView txtSureNumber = (TextView) view.findViewById(R.id.txtSureHeaderNumber);
        TextView txtAyatNumber = (TextView) view.findViewById(R.id.txtSureHeaderAyat);
        TextView txtTitr = (TextView) view.findViewById(R.id.txtSureHeaderName);
        txtSureNumber.setText(Utills.ReplaceAdad(String.valueOf(sureId)));
        txtAyatNumber.setText(Utills.ReplaceAdad(Sure.getSurelist().get(sureId - 1).TedadAyat + ""));
        txtTitr.setTypeface(G.fontBESM);
        txtTitr.setText(Sure.SureUnicode[0] + " " + Sure.SureUnicode[sureId]);
        return view;
    }


    /**
     * Builds the page as horizontal rows of one TextView per word. Widths are summed until a row
     * would overflow the screen, a besmillah run completes, or, in the Osman Taha view, the word's
     * line changes; the row is then flushed. Rows are filled from last to first, so the first word
     * of a row sits at its right end.
     */
    private void populateLinks_Old() {

        int font_id = G.FontNameID;

        // The Taha id is swapped for the alternate font for text faces; wordFace is loaded once
        // for the whole build.
        if (G.FontNameID == G.TAHA_FONTNAME_ID) font_id = G.ALTER_FONTNAME_ID;
        else font_id = G.FontNameID;

        Typeface wordFace = Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getResources().getStringArray(R.array.FontNames)[font_id]);

        // Same usable width as calcFontSize: the display width minus twice the panel margin in
        // pixels.
        int screenSize = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() - (Utills.convertDpToPixel(activity.getResources().getInteger(R.integer.panel_margin), activity) * 2));

        int FontSize = G.fontSize + G.FONT_OFFEST;

        if (G.OsmanTahaView) {
            Log.d("FONT_SIZE", "1");
            FontSize = QuranViewer.calcFontSize(activity);
            Log.d("FONT_SIZE", "2");
        }

        // pageWidth is the summed width of the current row; l is the line number the Osman Taha
        // view expects next.
        int pageWidth = 0, l = 1;
        if (ayat.size() > 0) {
            LinearLayout ln = new LinearLayout(activity);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.CENTER;
            ln.setLayoutParams(params2);
            ln.setGravity(Gravity.CENTER);
            ln.setOrientation(LinearLayout.HORIZONTAL);

            ArrayList<View> lineviews = new ArrayList<>();

            for (QuranAye aye : ayat) {

                // The besmillah counter restarts with each aye.
                int besmillah_count = 0;

                for (int i = 0; i < aye.words.size(); i++) {
                    QuranWord fs = aye.words.get(i);
                    // Of the type 2 words, every one whose text differs from the literal starts a
                    // surah header: the pending row is flushed, the header is added with the word
                    // as its tag, and an empty row follows it.
                    if (fs.wordType == 2) {
                        if (fs.text.equals("سورة") == false) {

                            l++;

                            // end the current line
                            for (int i2 = lineviews.size() - 1; i2 > -1; i2--) {
                                ln.addView(lineviews.get(i2));
                            }
                            pQuranViewer.addView(ln);
                            lineviews.clear();
                            ln = new LinearLayout(activity);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            params.setMargins(0, 1, 3, 0);
                            ln.setLayoutParams(params);
                            ln.setGravity(Gravity.CENTER);
                            ln.setOrientation(LinearLayout.HORIZONTAL);

                            LinearLayout ln2 = new LinearLayout(activity);
                            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            p2.gravity = Gravity.CENTER;
                            p2.setMargins(0, 1, 3, 0);
                            ln2.setLayoutParams(p2);
                            ln2.setGravity(Gravity.CENTER);
                            ln2.setOrientation(LinearLayout.HORIZONTAL);

                            pageWidth = 0;
                            int sure = aye.sure;

                            View view = activity.getLayoutInflater().inflate(R.layout.page_suretitr, null);
                            TextView txtSureNumber = (TextView) view.findViewById(R.id.txtSureHeaderNumber);
                            TextView txtAyatNumber = (TextView) view.findViewById(R.id.txtSureHeaderAyat);
                            TextView txtTitr = (TextView) view.findViewById(R.id.txtSureHeaderName);
                            txtSureNumber.setText(Utills.ReplaceAdad(String.valueOf(aye.sure)));
                            txtAyatNumber.setText(Utills.ReplaceAdad(Sure.getSurelist().get(sure - 1).TedadAyat + ""));
                            txtTitr.setTypeface(G.fontBESM);
                            txtTitr.setText(Sure.SureUnicode[0] + " " + Sure.SureUnicode[sure]);
                            view.setTag(fs);
                            pQuranViewer.addView(view);
                            pQuranViewer.addView(ln2);
                        }
                    } else {
                        // Each word view wraps its content so its measured width can be added to
                        // the row total.
                        TextView txt = new TextView(activity, null, android.R.attr.textViewStyle);
                        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params2.gravity = Gravity.LEFT;

                        txt.setLayoutParams(params2);
                        txt.setGravity(Gravity.LEFT);
                        File font;
                        // The page file is looked up for each word. When the Taha font is selected
                        // and the file exists, the word is drawn as its single glyph, and a
                        // following type 4 word joins the same view and is skipped through i++.
                        font = Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/Page/", "P" + getPage() + ".OPG");

                        if (G.FontNameID == G.TAHA_FONTNAME_ID && font != null) {
                            if ((aye.words.size() > i + 1) && aye.words.get(i + 1).wordType == 4) {
                                txt.setText(" " + Character.toString((char) fs.unicode) + Character.toString((char) aye.words.get(i + 1).unicode) + " ");
                                i++;
                            } else
                                txt.setText(" " + Character.toString((char) fs.unicode) + " ");

                            if (fs.wordType == 2 || fs.wordType == 6)
                                txt.setTypeface(G.fontBESM);
                            else
                                txt.setTypeface(Typeface.createFromFile(font));
                        } else {
                            // Without the page file, words are drawn as normalized text in
                            // wordFace; type 3 words are wrapped in the marker pair, and a
                            // following type 4 word is likewise merged.
                            txt.setTypeface(wordFace);
                            if (fs.wordType == 3) {

                                txt.setText(QuranAye.normalizeText("\uFD3E" + Utills.ReplaceAdad(fs.text) + "\uFD3F", font_id));
                            } else {
                                if ((aye.words.size() > i + 1) && aye.words.get(i + 1).wordType == 4) {
                                    txt.setText(QuranAye.normalizeText(fs.text + aye.words.get(i + 1).text, font_id));
                                    i++;
                                } else

                                {
                                    txt.setText(QuranAye.normalizeText(fs.text, font_id));
                                }

                            }
                        }

                        txt.setTextSize(FontSize);
                        txt.setTag(fs);
                        txt.setFocusable(false);

                        // Font id 6 gets larger left and vertical padding than the other fonts.
                        if (G.FontNameID != 6)
                            txt.setPadding(2, 1, 1, 1);
                        else
                            txt.setPadding(5, 10, 1, 10);
                        // Measuring with unspecified specs gives the natural width before the view
                        // joins a row, and pageWidth uses that width.
                        txt.measure(0, 0);

                        txt.setTextColor(G.matnColor);
                        // Clicks forward the word in the view's tag; when a type 4 word was merged
                        // in, only the first word is reported.
                        txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OnQuranViewerListener.onShortClick(fs);
                            }


                        });
                        txt.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                OnQuranViewerListener.onLongClick(fs);
                                return true;
                            }
                        });
                        // A break flushes the collected words and starts the new row with the
                        // current word. For example, with screenSize 1000 and a row at 400 + 350,
                        // a 300-wide word reaches 1050, so the first two words form a row and the
                        // new row starts at 300.
                        pageWidth += txt.getMeasuredWidth();

                        if ((pageWidth >= screenSize || besmillah_count == 4 || (G.OsmanTahaView && fs.line != l))) {
                            l++;
                            // The besmillah counter reaches 4 after the fourth word of the run, so
                            // the next word starts a fresh row and the run stays on its own line.
                            if (besmillah_count == 4) {
                                besmillah_count = 0;
                            }
                            for (int i2 = lineviews.size() - 1; i2 > -1; i2--) {
                                ln.addView(lineviews.get(i2));
                            }

                            pQuranViewer.addView(ln);
                            lineviews.clear();
                            ln = new LinearLayout(activity);
                            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            p2.gravity = Gravity.CENTER;
                            p2.setMargins(0, 0, 0, 0);
                            ln.setLayoutParams(p2);
                            ln.setGravity(Gravity.CENTER);
                            ln.setOrientation(LinearLayout.HORIZONTAL);

                            lineviews.add(txt);
                            pageWidth = txt.getMeasuredWidth();

                        } else {
                            lineviews.add(txt);
                        }
                        if (fs.wordType == 6 || (aye.aye == 1 && (txt.getText().toString().replace("\u0651", "").equals(G.BesmStr[0]) || txt.getText().toString().equals(G.BesmStr[1]) || txt.getText().toString().equals(G.BesmStr[2]) || txt.getText().toString().equals(G.BesmStr[3])))) {
                            besmillah_count++;
                        }

                    }
                }
            }
            // The last partly filled row is flushed after all ayat.
            for (int i2 = lineviews.size() - 1; i2 > -1; i2--) {
                ln.addView(lineviews.get(i2));
            }
            pQuranViewer.addView(ln);
        }


    }


    /**
     * Stacks three rectangles: color2 at full size, color1 inset a/2 from the left, and a fixed
     * light fill inset a/2 left and right and b/2 top and bottom. With a = 10 and b = 6, a 5-pixel
     * strip on the left shows color2, while 5-pixel right and 3-pixel top and bottom strips show
     * color1 beyond that left strip.
     */
    public Drawable getRectWithCustomSize(int color1, int color2, int a, int b) {
        ShapeDrawable d1 = new ShapeDrawable();
        Paint p = d1.getPaint();
        p.setColor(Color.parseColor("#f8efe6"));
        ShapeDrawable d2 = new ShapeDrawable();
        p = d2.getPaint();
        p.setColor(color1);
        ShapeDrawable d3 = new ShapeDrawable();
        p = d3.getPaint();
        p.setColor(color2);
        Drawable[] layers = new Drawable[3];
        layers[0] = d3;
        layers[1] = d2;
        layers[2] = d1;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, a / 2, 0, 0, 0);
        layerDrawable.setLayerInset(2, a / 2, b / 2, a / 2, b / 2);
        return layerDrawable;

    }




    public void clearFocus() {
        // Routes to the row-and-tag reset that matches the populateLinks_Old layout.
        clearFocus_Old();
    }


    /**
     * Resets every tagged word view in each row to the text colour; untagged children are skipped.
     */
    public void clearFocus_Old() {
        int childCount = pQuranViewer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout row = (LinearLayout) pQuranViewer.getChildAt(i);
            int wordCount = row.getChildCount();
            for (int j = 0; j < wordCount; j++) {
                View view = row.getChildAt(j);
                QuranWord fs = (QuranWord) view.getTag();
                if (fs == null) continue;
                TextView b = (TextView) view;
                b.setTextColor(G.matnColor);
            }
        }
    }


    /**
     * Colours the view and has it take focus for a moment by toggling focusable around
     * requestFocus, then leaves it non-focusable again.
     */
    private void focusTextView(TextView txt) {
        txt.setTextColor(G.focusColor);
        txt.setFocusable(true);
        txt.setFocusableInTouchMode(true);
        txt.requestFocus();
        txt.setFocusable(false);
    }


    /**
     * Cancels any crouton, then, when the list is non-empty and word translation is on, shows one
     * line per type 1 or type 6 word in the form "meaningWords: meaningFa". The text is shown for
     * the caller's duration and hides on tap.
     */
    public void showMeaningCrouton(ArrayList<QuranWord> l, int duration) {
        Crouton.cancelAllCroutons();
        if (l.size() != 0 && G.showWordTranslate) {
            String showtext = "";
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).wordType == 1 || l.get(i).wordType == 6) {
                    // A word whose meaningWords equals the previous list entry's is skipped, so
                    // meanings A, A, B give two lines.
                    if (i == 0 || (i > 0 && !(l.get(i).meaningWords.equals(l.get(i - 1).meaningWords)))) {
                        showtext += l.get(i).meaningWords + ": " + l.get(i).meaningFa + "\n";
                    }
                }
            }
            // If no word qualified nothing is shown; otherwise the trailing newline is cut off.
            if (showtext.length() == 0) return;
            showtext = showtext.substring(0, showtext.length() - 1);
            final Crouton crouton = Crouton.makeText(activity, showtext, G.MEANINIG_STYLE);
            crouton.setConfiguration(new Configuration.Builder().setDuration(duration).build());
            crouton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Crouton.hide(crouton);
                }
            });
            crouton.show();
        }
    }


    public void showHizbToast(WordSelection sp) {
        // lastPos is updated before the marker check, so a repeated call for the same selection
        // returns early even when no toast was shown.
        if (lastPos != null && sp.equal(lastPos)) return;
        lastPos = sp;
        QuranAye ayat = sp.getText().get(0);
        // Only the first aye of the selection is used; a hizbMark of -1 ends the call with no
        // toast.
        if (ayat.hizbMark == -1) return;
        // hizb modulo 4 picks the quarter label: 0 gives "3/4", 1 gives none, 2 gives "1/4", 3
        // gives "1/2". For example, hizb 6 gives "1/4" and hizb number 6 / 4 + 1 = 2.
        int pos = ayat.hizb % 4;
        String s = "";
        switch (pos) {
            case 0:
                s = "3/4";
                break;
            case 1:
                s = "";
                break;
            case 2:
                s = "1/4";
                break;
            case 3:
                s = "1/2";
                break;
        }
        String showTxt = s + " " + activity.getString(R.string.حزب) + " " + (ayat.hizb / 4 + 1);
        // The toast is built and shown only while the tutorial flag is off.
        if (!G.ShowTutorial) {
            View layout = activity.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
            TextView txt = (TextView) layout.findViewById(R.id.txtToastJoz);
            txt.setText(Utills.ReplaceAdadLocal(activity.getString(R.string.جز) + " " + ayat.juz));
            txt.setTypeface(G.faceYekan);
            TextView txt2 = (TextView) layout.findViewById(R.id.txtToastJozPart);
            txt2.setText(Utills.ReplaceAdadLocal(showTxt));
            txt2.setTypeface(G.faceYekan);

            // When hizb modulo 8 is 1, as for hizb 9, the part line is hidden and only the juz
            // line shows.
            if (ayat.hizb % 8 == 1)
                txt2.setVisibility(View.GONE);
            else
                txt2.setVisibility(View.VISIBLE);
            Toast toast = new Toast(activity);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }


    }

    /**
     * Callbacks for word taps and the loading indicator; onRefresh is called with true when the
     * page-file download starts and with false when it completes or fails.
     */
    public interface QuranViewerListener {
        public void onShortClick(QuranWord firstqw);

        public void onLongClick(QuranWord firstqw);

        public void onRefresh(boolean isRefreshing);
    }





}
