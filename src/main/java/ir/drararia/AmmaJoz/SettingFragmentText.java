/*
 * Builds the text settings page, where spinners, checkboxes, seek bars and colour buttons write
 * each choice to G.preferences with commit and then redraw an Arabic and a translation sample.
 * Some handlers also update the matching G field and some do not, but refreshArabiSample reads the
 * stored preferences first, so the sample follows a saved choice either way. Spinner handlers
 * count their callbacks, so the callback fired by restoring the saved position is not handled as a
 * user choice. A download button queues every missing page file and fetches the files one at a
 * time through resDownload, which is called again from each completion callback while a progress
 * dialog tracks the work.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import ir.drararia.AmmaJoz.cls.FileDownloader;
import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.cls.QuranViewer;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.util.ArrayList;

/**
 * Download state (downloadIndex, downloadTotal, needDownload, the cancel and fail flags, pDialog)
 * is filled by the download button's click handler and then moved forward by the callbacks inside
 * resDownload.
 */
public class SettingFragmentText extends Fragment {
    public boolean downloadStarted = false;
    /**
     * Raised by the dialog's negative button. The progress callback reads it on the UI thread to
     * cancel the current file, and the completion callback reads it to stop the chain and to show
     * no result message.
     */
    public boolean downloadCanceled = false;
    /**
     * Cleared as each file starts; at the end of the chain it picks the failure message over the
     * success one.
     */
    public boolean downloadFailed = false;
    /**
     * Position in needDownload of the file being fetched; it counts up from 0, and reaching
     * downloadTotal ends the chain.
     */
    private int downloadIndex;
    private int downloadTotal = 0;
    private ProgressDialogEx pDialog;
    /**
     * Names such as P5.OPG for each page not found on any storage root; it is cleared and rebuilt
     * on every click of the download button.
     */
    private ArrayList<String> needDownload = new ArrayList<String>();
    private AppCompatSeekBar seekBarfontTarjome, seekBarfont;
    public static AppCompatSpinner spinTranslateType, spinNotation, spinFontName, spinMTarjome, spinMTafsir;

    private TextView txtArabiSample, txtFarsiSample, txtFontSizeTitle;

    private LinearLayout pOsmanTahaSetting;
    private AppCompatCheckBox chkOsmanTahaView, chkShowWordTranslate;

    /**
     * Per-spinner count of selection callbacks. A count of 0 marks the callback that follows
     * setting the saved position in onCreateView; each handler below decides what it skips for
     * that case.
     */
    private int spinTranslateTypeCount = 0, spinMTarjomeCount = 0, spinMTafsirCount = 0, spinFontNameCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.setting_fragment_text, container, false);

        View page = root.findViewById(R.id.pSettingText);
        // The setTypeface calls later in this method run after this one, so those views end up
        // with their own faces.
        Utills.overrideFonts(getActivity(), page, G.faceYekan);

        txtFontSizeTitle = root.findViewById(R.id.txtFontSizeTitle);

        pOsmanTahaSetting = root.findViewById(R.id.pOsmanTahaSetting);
        txtFarsiSample = root.findViewById(R.id.txtFarsiSample);
        txtArabiSample = root.findViewById(R.id.txtArabiSample);
        // Only txtArabiSample has been found at this point, and it is the only view
        // refreshArabiSample touches.
        refreshArabiSample();
        txtFarsiSample.setTypeface(G.fontMatn);
        // Translation sample size is G.FONT_OFFSET_TARJOME plus the stored value, e.g. 12 gives 16.
        // The seek bar listener below uses the same offset.
        txtFarsiSample.setTextSize(G.FONT_OFFSET_TARJOME + G.fontSizeTarjome);

        spinTranslateType = root.findViewById(R.id.spinTranslateType);
        String[] TarnslateTypeTitles = getResources().getStringArray(R.array.TarnslateTypeTitles);
        // Every spinner adapter here repeats this pair of overrides, so both the closed spinner
        // and its drop-down rows use G.fontDefault.
        ArrayAdapter<String> adap1 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
                TarnslateTypeTitles) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }
        };
        spinTranslateType.setAdapter(adap1);
        // Restores the saved position. The selection callback for it comes later and is the one
        // spinTranslateTypeCount lets through without a reset.
        spinTranslateType.setSelection(G.ShowTarjomeTypeID);

        spinTranslateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = G.preferences.edit();
                // Saves on every callback, the first one included; this handler does not update
                // G.ShowTarjomeTypeID.
                editor.putInt("ShowTarjomeTypeID", spinTranslateType.getSelectedItemPosition());
                editor.commit();
                refreshArabiSample();
                // the first call comes from the initial selection, not from the user
                if (spinTranslateTypeCount > 0)
                    G.resetTranslatePos();
                spinTranslateTypeCount++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinNotation = root.findViewById(R.id.spinNotation);
        String[] NotationTitles = getResources().getStringArray(R.array.NotationTitles);
        ArrayAdapter<String> adap2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
                NotationTitles) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }
        };
        spinNotation.setAdapter(adap2);
        spinNotation.setSelection(G.NotationID);
        spinNotation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = G.preferences.edit();
                // Only the preference is written, not G.NotationID. The sample still changes
                // because refreshArabiSample reads the preference.
                editor.putInt("NotationID", spinNotation.getSelectedItemPosition());
                editor.commit();
                refreshArabiSample();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinFontName = root.findViewById(R.id.spinFontName);
        String[] FontTitles = getResources().getStringArray(R.array.FontTitles);
        ArrayAdapter<String> adap3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
                FontTitles) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }
        };
        spinFontName.setAdapter(adap3);
        // Clears any earlier listener before the saved font is restored; the new listener below
        // still skips its first callback through spinFontNameCount.
        spinFontName.setOnItemSelectedListener(null);
        spinFontName.setSelection(G.FontNameID);
        spinFontName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the translation-type handler, nothing is saved on the first callback, so
                // only a later choice rewrites FontNameID.
                if (spinFontNameCount > 0) {
                    G.FontNameID = spinFontName.getSelectedItemPosition();
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("FontNameID", G.FontNameID);
                    editor.commit();
                    refreshArabiSample();
                    // Must run after G.FontNameID is set, because it compares that field with the
                    // Taha ID and clears the Osman Taha checkbox for any other font.
                    refreshOsmanTaha();
                }
                spinFontNameCount++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        chkOsmanTahaView = root.findViewById(R.id.chkOsmanTahaView);
        // setChecked runs before the listener is attached, so restoring the saved value writes
        // nothing back.
        chkOsmanTahaView.setChecked(G.OsmanTahaView);
        chkOsmanTahaView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                G.OsmanTahaView = isChecked;
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putBoolean("OsmanTahaView", G.OsmanTahaView);
                editor.commit();
                // Shows or hides the font-size controls and redraws the sample under the new size
                // rule.
                refreshOsmanTaha();
            }
        });

        ImageView imgOsmanTahaDownload = root.findViewById(R.id.imgOsmanTahaDownload);
        imgOsmanTahaDownload. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is made on each click and kept in the field, because resDownload
                // and its callbacks update and dismiss it.
                pDialog = new ProgressDialogEx(getActivity());

                LinearLayout linearLayout = view.findViewById(android.R.id.message);
                Utills.overrideFonts(G.context, linearLayout, G.faceYekan);

                pDialog.setMessage(getString(R.string.آماده_سازی_دانلود));
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                // Back and outside touches do not cancel it. The negative button only raises
                // downloadCanceled, and the download callbacks stop the work when they next see
                // the flag.
                pDialog.setCancelable(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.انصراف),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadCanceled = true;
                            }
                        });
                pDialog.show();
                needDownload.clear();
                String fileName;

                // Checks every page from G.FIRST_PAGE to G.LAST_PAGE inclusive. Page 5, for
                // example, becomes P5.OPG and is looked up under /SmartQuran/Page/ on the known
                // storage roots; pages not found are queued.
                for (int i = G.FIRST_PAGE; i <= G.LAST_PAGE; i++) {
                    fileName = "P" + i + ".OPG";
                    File f = Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/Page/", fileName);

                    if (f == null) {
                        needDownload.add(fileName);
                    }
                }
                // Restarts the chain at the first missing file. If none are missing, resDownload
                // dismisses the dialog and reports success at once.
                downloadIndex = 0;
                downloadTotal = needDownload.size();
                // onDownloadCompelete passes the same base URL for each later file, so both places
                // must change together.
                resDownload("http://www.data-host.example/data/Page/");

            }
        });

        // One colour dialog is built per view creation and shared by both colour buttons; each
        // opening rebinds its OK button to the button that opened it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.color_picker);

        final ColorPicker picker = dialog.findViewById(R.id.picker);
        final SVBar svBar = dialog.findViewById(R.id.svbar);
        final OpacityBar opacityBar = dialog.findViewById(R.id.opacitybar);
        View.OnClickListener pikerShowDialog = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LinearLayout linearLayout = dialog.findViewById(R.id.color_dialog_layout);
                Utills.overrideFonts(G.context, linearLayout, G.fontDefault);

                // The clicked button's current text colour is both the starting colour and the
                // value being edited, since each button shows its setting in its own text colour.
                final Button b = (Button) view;
                picker.addSVBar(svBar);
                picker.addOpacityBar(opacityBar);
                picker.setNewCenterColor(b.getCurrentTextColor());
                picker.setOldCenterColor(b.getCurrentTextColor());
                picker.setColor(b.getCurrentTextColor());
                Button okColor = dialog.findViewById(R.id.btnOk);
                // Each opening replaces the earlier OK listener, so the chosen colour goes to
                // whichever button opened the dialog, matched by its id.
                okColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        b.setTextColor(picker.getColor());
                        SharedPreferences.Editor editor = G.preferences.edit();
                        switch (b.getId()) {
                            case R.id.btnSetTextColor:
                                G.TextColor = picker.getColor();
                                editor.putInt("TextColor", G.TextColor);
                                break;

                            case R.id.btnSetHighlightTextColor:
                                G.HighLightTextColor = picker.getColor();
                                editor.putInt("HighLightTextColor", G.HighLightTextColor);
                                break;

                        }
                        editor.commit();
                        dialog.dismiss();
                        // Redraws after the commit, since refreshArabiSample reads both colours
                        // from the preferences.
                        refreshArabiSample();
                    }
                });
                Button btnCancel = dialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };


        Button btnSetTextColor = root.findViewById(R.id.btnSetTextColor);
        Button btnSetHighlightTextColor = root.findViewById(R.id.btnSetHighlightTextColor);

        btnSetTextColor.setOnClickListener(pikerShowDialog);
        // Each button's text colour shows the saved colour, and the picker starts from it.
        btnSetTextColor.setTextColor(G.TextColor);
        btnSetHighlightTextColor.setOnClickListener(pikerShowDialog);
        btnSetHighlightTextColor.setTextColor(G.HighLightTextColor);

        spinMTarjome = root.findViewById(R.id.spinMTarjome);
        String[] MTarjomeTitles = getResources().getStringArray(R.array.MTarjomeTitles);
        ArrayAdapter<String> adap4 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
                MTarjomeTitles) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }
        };
        spinMTarjome.setAdapter(adap4);
        // If selecting the saved translation ID throws, the first entry is selected instead.
        try {
            spinMTarjome.setSelection(G.MTarjomeID);
        } catch (Exception e) {
            spinMTarjome.setSelection(0);
        }

        spinMTarjome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Entries of MTarjomeNames match the spinner titles by position; the chosen name
                // plus .db3 is looked up under /SmartQuran/Data/ on the storage roots.
                String[] names = getResources().getStringArray(R.array.MTarjomeNames);
                String FileName = names[spinMTarjome.getSelectedItemPosition()];
                File f = Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/Data/", FileName + ".db3");
                // A user choice with no database file is refused: a dialog is shown, the spinner
                // goes back to the first entry, and the saved MTarjomeID stays as it was. The
                // restore callback, at count 0, is saved even when the file is missing.
                if (spinMTarjomeCount > 0 && f == null) {
                    Utills.ShowDialog(getActivity(), getActivity().getString(R.string.آیا_دانلود_شود), false);
                    spinMTarjome.setSelection(0);
                } else {
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("MTarjomeID", spinMTarjome.getSelectedItemPosition());
                    editor.commit();
                }
                spinMTarjomeCount++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ImageView imgDownloadBatchMTarjome = root.findViewById(R.id.imgDownloadBatchMTarjome);
        imgDownloadBatchMTarjome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TafTarActivity.class);
                intent.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TARJOME);
                // Request code 7001 marks a return from the translation tab and 7002 below marks
                // the tafsir tab; the result goes to the hosting activity, not to this fragment.
                getActivity().startActivityForResult(intent, 7001);
            }
        });

        spinMTafsir = root.findViewById(R.id.spinMTafsir);
        String[] MTafsirTitles = getResources().getStringArray(R.array.MTafsirTitles);
        ArrayAdapter<String> adap5 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
                MTafsirTitles) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // set the typeface
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            }
        };
        spinMTafsir.setAdapter(adap5);
        try {
            spinMTafsir.setSelection(G.MTafsirID);
        } catch (Exception e) {
            spinMTafsir.setSelection(0);
        }
        spinMTafsir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the translation spinner, using MTafsirNames and MTafsirID.
                String[] names = getResources().getStringArray(R.array.MTafsirNames);
                String FileName = names[spinMTafsir.getSelectedItemPosition()];
                File f = Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/Data/", FileName + ".db3");
                if (spinMTafsirCount > 0 && f == null) {
                    Utills.ShowDialog(getActivity(), getActivity().getString(R.string.آیا_دانلود_شود), false);
                    spinMTafsir.setSelection(0);
                } else {
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("MTafsirID", spinMTafsir.getSelectedItemPosition());
                    editor.commit();
                }
                spinMTafsirCount++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ImageView imgDownloadBatchMTafsir = root.findViewById(R.id.imgDownloadBatchMTafsir);
        imgDownloadBatchMTafsir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TafTarActivity.class);
                intent.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TAFSIR);
                getActivity().startActivityForResult(intent, 7002);
            }
        });

        seekBarfont = root.findViewById(R.id.seekBarfont);
        // setProgress runs before the listener is attached, so the restored size is not written
        // back.
        seekBarfont.setProgress(G.fontSize);
        seekBarfont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                SharedPreferences.Editor editor = G.preferences.edit();
                // G.fontSize is not updated here; refreshArabiSample reads the fontSize
                // preference, so later redraws keep this value.
                editor.putInt("fontSize", progress);
                editor.commit();
                // Arabic sample size is progress plus G.FONT_OFFEST, e.g. 8 gives 18.
                // refreshOsmanTaha and refreshArabiSample use the same offset.
                txtArabiSample.setTextSize(progress + G.FONT_OFFEST);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarfontTarjome = root.findViewById(R.id.seekBarfontTarjome);
        seekBarfontTarjome.setProgress(G.fontSizeTarjome);
        seekBarfontTarjome
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        SharedPreferences.Editor editor = G.preferences.edit();
                        // Saved only to the preferences; G.fontSizeTarjome keeps its earlier
                        // value.
                        editor.putInt("fontSizeTarjome", progress);
                        editor.commit();
                        txtFarsiSample.setTextSize(progress + G.FONT_OFFSET_TARJOME);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

        chkShowWordTranslate = root.findViewById(R.id.chkShowWordTranslate);
        // Only the ShowWordTranslate preference changes; G.showWordTranslate is not touched here.
        chkShowWordTranslate.setChecked(G.showWordTranslate);
        chkShowWordTranslate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putBoolean("ShowWordTranslate", isChecked);
                editor.commit();
            }
        });

        // Runs last because it needs the font-size title, the seek bar, the Taha panel and the
        // checkbox found above.
        refreshOsmanTaha();

        return root;
    }

    /**
     * Shows the extra panel only for the Taha font. With that font and OsmanTahaView on, the size
     * controls are hidden, since refreshArabiSample then takes the size from
     * QuranViewer.calcFontSize. It must run after all the views it touches are found.
     */
    private void refreshOsmanTaha() {
        if (G.FontNameID == G.TAHA_FONTNAME_ID) {
            pOsmanTahaSetting.setVisibility(View.VISIBLE);
            if (G.OsmanTahaView) {
                txtFontSizeTitle.setVisibility(View.GONE);
                seekBarfont.setVisibility(View.GONE);
            } else {
                txtFontSizeTitle.setVisibility(View.VISIBLE);
                seekBarfont.setVisibility(View.VISIBLE);
            }

        } else {
            txtFontSizeTitle.setVisibility(View.VISIBLE);
            seekBarfont.setVisibility(View.VISIBLE);
            pOsmanTahaSetting.setVisibility(View.GONE);
            // Sets the plain offset size at once; refreshArabiSample at the end sets it again from
            // the stored fontSize.
            txtArabiSample.setTextSize(G.FONT_OFFEST + G.fontSize);
            // Leaving the Taha font forces OsmanTahaView off through the checkbox listener, which
            // also saves it.
            chkOsmanTahaView.setChecked(false);
        }
        // Redraws in both branches so the font and the size rule match the current settings.
        refreshArabiSample();
    }

    /**
     * Starts fetching needDownload at downloadIndex from Url plus that file name into
     * /SmartQuran/Page/, and is called again from the completion callback for the next index. With
     * 3 missing files it runs for indexes 0, 1 and 2. After the third file completes,
     * downloadIndex is 3, the chain stops and the result message shows. When downloadIndex is
     * already at or past the list size, it only dismisses the dialog and reports success.
     */
    public void resDownload(final String Url) {
        // The callbacks run on after the user leaves this page, when getActivity() is null; they
        // use the activity the download was started from.
        final Activity activity = getActivity();
        if (needDownload.size() > downloadIndex) {
            // While downloadStarted is set, the dialog is just shown again and no new download is
            // made.
            if (!downloadStarted) {
                // Cleared before each file. A cancel raised during a file is seen by that file's
                // callbacks before any next call could clear it.
                downloadCanceled = false;
                final FileDownloader downloader = new FileDownloader(getActivity(), 1, Url + needDownload.get(downloadIndex),
                        G.loaclSDCards.getList(), "/SmartQuran/Page/", needDownload.get(downloadIndex));
                downloader.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {
                    @Override
                    public void onDownloading(long total, long completed) {
                        // Percent done, computed in long arithmetic before the cast; for example
                        // 512 of 2048 bytes gives 25.
                        final int progress = (int) ((completed * 100) / total);
                        pDialog.setProgress(progress);
                        // The dialog text and the cancel check run on the UI thread; the text
                        // shows the 1-based file number and the total.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.setMessage(activity.getString(R.string.درحال_دانلود_آیه_از) +
                                        (downloadIndex + 1) + activity.getString(R.string.از) + downloadTotal);
                                // A cancel takes effect at the next progress report of the current
                                // file.
                                if (downloadCanceled) {
                                    downloader.cancel();
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadStart() {
                        downloadFailed = false;
                        // The dialog is shown again for each file unless a cancel is pending.
                        if (!downloadCanceled) {
                            pDialog.show();
                        }
                    }

                    @Override
                    public void onDownloadError(final String errMessage) {
                        // An error closes the dialog and shows the message; this callback neither
                        // moves downloadIndex nor starts another file.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                Utills.ShowDialog(activity, errMessage, false);
                            }
                        });
                    }

                    @Override
                    public void onDownloadCompelete(int status, File f) {
                        // Moves forward before the check, so after the last file downloadIndex
                        // equals downloadTotal.
                        downloadIndex++;
                        if (downloadIndex < downloadTotal && !downloadCanceled) {
                            resDownload("http://www.data-host.example/data/Page/");

                        } else {
                            // Reached after the last file or after a cancel; a canceled chain
                            // closes the dialog and shows no message.
                            pDialog.dismiss();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!downloadCanceled)
                                        if (downloadFailed) {
                                            Utills.ShowDialog(activity, activity.getString(R.string.دانلود_ناموفق), false);
                                        } else {
                                            Utills.ShowDialog(activity, activity.getString(R.string.دانلود_موفق), false);
                                        }
                                }
                            });

                        }
                    }
                };
                downloader.start();
            } else {
                pDialog.show();
            }
        } else {
            // Reached only from the button click when nothing is missing, since the completion
            // callback calls resDownload only while files remain; so getActivity() is still
            // available here.
            pDialog.dismiss();
            Utills.ShowDialog(getActivity(), getString(R.string.دانلود_موفق), false);
        }
    }

    /**
     * Redraws the Arabic sample from the stored settings, falling back to the G fields only for
     * keys never saved. The font file is picked from FontNames by FontNameID. The size comes from
     * QuranViewer.calcFontSize when OsmanTahaView is on and otherwise from the offset, and part of
     * the text is coloured with the highlight colour.
     */
    private void refreshArabiSample() {
        int NotationID= G.preferences.getInt("NotationID", G.NotationID);
        int FontNameID= G.preferences.getInt("FontNameID", G.FontNameID);
        int HighLightTextColor= G.preferences.getInt("HighLightTextColor", G.HighLightTextColor);
        int TextColor= G.preferences.getInt("TextColor", G.TextColor);
        int fontSize= G.preferences.getInt("fontSize", G.fontSize);
        boolean OsmanTahaView= G.preferences.getBoolean("OsmanTahaView", G.OsmanTahaView);

        // A new Typeface is loaded from assets on every redraw, and FontNameID must be a valid
        // index into FontNames.
        Typeface faceNaskh = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/"+getResources().getStringArray(R.array.FontNames)[FontNameID]);
        txtArabiSample.setTypeface(faceNaskh);
        if(OsmanTahaView)
            txtArabiSample.setTextSize(QuranViewer.calcFontSize(getActivity()));
        else
            txtArabiSample.setTextSize(G.FONT_OFFEST+fontSize);

        String NotationChar;
        Spannable WordToSpan;
        // The Taha font gets a fixed glyph string. Other fonts get the text for key 001001 in the
        // chosen notation, with "(١)" removed and the text normalized for the font.
        if (FontNameID == G.TAHA_FONTNAME_ID)
            NotationChar = "ﭚ ﭛ ﭜ ﭝ";
        else
            NotationChar = QuranAye.normalizeText(QuranAye.getText("001001", NotationID).replace("(١)",""), FontNameID);
        WordToSpan = new SpannableString(NotationChar);
        if (FontNameID == G.TAHA_FONTNAME_ID) {
            // Offsets 1 to 3 colour the characters at indexes 1 and 2 of the fixed string.
            WordToSpan.setSpan(new ForegroundColorSpan(HighLightTextColor), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The fixed offsets 6 to 14 require the normalized text to be at least 14 characters
            // long, or setSpan throws.
            WordToSpan.setSpan(new ForegroundColorSpan(HighLightTextColor), 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The base colour applies to the whole view, while the span keeps the highlight colour
        // over its range.
        txtArabiSample.setTextColor(TextColor);
        txtArabiSample.setText(WordToSpan);

    }

}
