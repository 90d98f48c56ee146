/*
 * Builds the audio settings screen, with selectors for the recitation, translation and commentary
 * audio sources and spinners for play mode, two smart actions and repeat count. Each source
 * spinner is backed by a Reciter list whose rows carry their Reciter as a view tag. Choosing a
 * source writes its id to G.preferences, replaces the matching global in G, raises
 * Reciter.isChanged and refreshes that category's bitrate icons, button and size text through
 * Reciter.loadReciterInfos. A translation choice is also mapped to a text-translation index and
 * pushed into SettingFragmentText's spinner. Play mode and repeat ignore the first selection
 * callback, which the spinner fires by itself after setup, and play mode also switches which audio
 * panels are shown. The image buttons open RecitationActivity to pick a source, or
 * DownloadListActivity to batch-download the current one.
 */
package ir.drararia.AmmaJoz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import ir.drararia.AmmaJoz.cls.Player;
import ir.drararia.AmmaJoz.cls.Reciter;
import ir.drararia.AmmaJoz.libs.CircleButton;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

@SuppressWarnings("ResourceType")
public class SettingFragmentAudio extends Fragment {

    /**
     * One button per audio category: recitation, translation and commentary. Each is handed to
     * Reciter.loadReciterInfos along with that category's bitrate icons, spinner and size label.
     */
    private CircleButton imgReciter, imgTarjome, imgTafsir;
    private TextView txtTotalSizeReciter, txtTotalSizeTarjome, txtTotalSizeTafsir;
    private AppCompatSpinner spinReciter, spinGTarjome, spinGTafsir;
    /**
     * Panels whose visibility refreshPlayMode switches to match the selected play mode.
     */
    private LinearLayout pRecitation, pTarjome;
    private AppCompatSpinner spinPlayMode, spinSmartShortAction, spinSmartLongAction, spinRepeat;

    /**
     * Count the selection callbacks each spinner has received. A value of 0 means the next
     * callback is the spinner's automatic initial report rather than a user choice.
     */
    int spinPlayModeCounter = 0, spinRepeatCounter = 0;
    /**
     * Java runs these initializers in the order they are written, so the three lists must be
     * declared before the title arrays on the next line. Otherwise reciterName2Strings would
     * receive null. The same numbers 1 and 2 are sent as the "type" extra to RecitationActivity
     * below.
     */
    private ArrayList<Reciter> reciterList = Reciter.getRecitersList(1), tarjomeList = Reciter.getRecitersList(2), tafsirList = Reciter.getRecitersList(3);
    /**
     * Index i of each title array names the Reciter at index i of its list. The adapters depend on
     * this when they tag a row at a given position with list.get(position).
     */
    private String[] reciterTitles = reciterName2Strings(reciterList), tarjomeTitles = reciterName2Strings(tarjomeList), tafsirTitles = reciterName2Strings(tafsirList);
    /**
     * Three bitrate icons per category, with Q for recitation, T for translation and F for
     * commentary. They are filled in by Reciter.loadReciterInfos.
     */
    private ImageView[] imgBtnBitRatesQ = new ImageView[3], imgBtnBitRatesT = new ImageView[3], imgBtnBitRatesF = new ImageView[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fragment_audio, container, false);
        Utills.overrideFonts(getActivity(), v.findViewById(R.id.pSettingAudio), G.faceYekan);


        txtTotalSizeReciter = (TextView) v.findViewById(R.id.txtTotalSizeReciter);
        txtTotalSizeTarjome = (TextView) v.findViewById(R.id.txtTotalSizeTarjome);
        txtTotalSizeTafsir = (TextView) v.findViewById(R.id.txtTotalSizeTafsir);

        imgBtnBitRatesQ[0] = (ImageView) v.findViewById(R.id.imgBtnBitrateQ1);
        imgBtnBitRatesQ[1] = (ImageView) v.findViewById(R.id.imgBtnBitrateQ2);
        imgBtnBitRatesQ[2] = (ImageView) v.findViewById(R.id.imgBtnBitrateQ3);

        imgBtnBitRatesT[0] = (ImageView) v.findViewById(R.id.imgBtnBitrateT1);
        imgBtnBitRatesT[1] = (ImageView) v.findViewById(R.id.imgBtnBitrateT2);
        imgBtnBitRatesT[2] = (ImageView) v.findViewById(R.id.imgBtnBitrateT3);

        imgBtnBitRatesF[0] = (ImageView) v.findViewById(R.id.imgBtnBitrateF1);
        imgBtnBitRatesF[1] = (ImageView) v.findViewById(R.id.imgBtnBitrateF2);
        imgBtnBitRatesF[2] = (ImageView) v.findViewById(R.id.imgBtnBitrateF3);

        imgReciter = (CircleButton) v.findViewById(R.id.imgReciter);
        imgTarjome = (CircleButton) v.findViewById(R.id.imgTarjome);
        imgTafsir = (CircleButton) v.findViewById(R.id.imgTafsir);

        pTarjome = (LinearLayout) v.findViewById(R.id.pTarjome);
        pRecitation = (LinearLayout) v.findViewById(R.id.pRecitation);

        //recitations
        imgReciter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started from the hosting activity with request code 101, so its
                // result arrives in the activity's onActivityResult and not in this fragment.
                Intent intent = new Intent(getActivity(), RecitationActivity.class);
                intent.putExtra("type", 1);
                getActivity().startActivityForResult(intent, 101);
            }
        });


        //translations
        imgTarjome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker as for recitations, but with type 2 and request code 102 so the
                // activity can tell the two results apart.
                Intent intent = new Intent(getActivity(), RecitationActivity.class);
                intent.putExtra("type", 2);
                getActivity().startActivityForResult(intent, 102);
            }
        });

        ImageView imgDownloadAllReciter = (ImageView) v.findViewById(R.id.imgDownloadBathReciter);
        imgDownloadAllReciter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the batch download list for whichever reciter is current in G at the
                // moment of the click, not the one current when the view was built.
                Intent intent = new Intent(getActivity(), DownloadListActivity.class);
                intent.putExtra("ReciterID", G.CurrentReciter.id);
                getActivity().startActivity(intent);
            }
        });


        spinReciter = (AppCompatSpinner) v.findViewById(R.id.spinReciter);
        // Each row's view is tagged with the Reciter at the same position, so the selection
        // listener can recover the full object from the view alone. The casts require the root of
        // spinner_item to be a TextView.
        ArrayAdapter<String> reciterAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, reciterTitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                ((TextView) v).setTag(reciterList.get(position));
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                ((TextView) v).setTag(reciterList.get(position));
                return v;
            }
        };
        spinReciter.setAdapter(reciterAdapter);
        spinReciter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The Reciter is read from the row view's tag, so a null view leaves nothing to
                // read and the callback does nothing.
                if (view != null) {
                    // The preference is written before the id comparison. As a result, every
                    // callback rewrites "ReciterID", including the spinner's initial one and a
                    // re-selection of the same reciter.
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("ReciterID", ((Reciter) view.getTag()).id);
                    editor.commit();

                    Reciter selected = (Reciter) view.getTag();
                    // Only a real change updates the global, raises the shared Reciter.isChanged
                    // flag and refreshes the widgets. Picking the current reciter again does none
                    // of these.
                    if (selected.id != G.CurrentReciter.id) {
                        G.CurrentReciter = selected;
                        Reciter.isChanged = true;

                        Reciter.loadReciterInfos(imgBtnBitRatesQ, imgReciter, null, spinReciter, txtTotalSizeReciter, G.CurrentReciter);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the recitation widgets from G.CurrentReciter once, before any selection callback
        // arrives.
        Reciter.loadReciterInfos(imgBtnBitRatesQ, imgReciter, null, spinReciter, txtTotalSizeReciter, G.CurrentReciter);


        spinGTarjome = (AppCompatSpinner) v.findViewById(R.id.spinGTarjome);
        ArrayAdapter<String> gTarjomeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, tarjomeTitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                ((TextView) v).setTag(tarjomeList.get(position));
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                ((TextView) v).setTag(tarjomeList.get(position));
                return v;
            }
        };
        spinGTarjome.setAdapter(gTarjomeAdapter);
        spinGTarjome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    SharedPreferences.Editor editor = G.preferences.edit();
                    // Same flow as the recitation spinner, but stored under "GoTarjomeID" and
                    // applied to G.CurrentGTranslate.
                    editor.putInt("GoTarjomeID", ((Reciter) view.getTag()).id);
                    editor.commit();

                    Reciter selected = (Reciter) view.getTag();
                    if (selected.id != G.CurrentGTranslate.id) {
                        G.CurrentGTranslate = selected;
                        Reciter.isChanged = true;

                        Reciter.loadReciterInfos(imgBtnBitRatesT, imgTarjome, null, spinGTarjome, txtTotalSizeTarjome, G.CurrentGTranslate);

                        // gtarjome id -> mtarjome id
                        String[] gTarjomeIds = getResources().getStringArray(R.array.MTarjome_GID);
                        // Finds the position in MTarjome_GID whose entry equals the chosen
                        // translation's id, and uses that position as the text-translation index.
                        // For example, if the array held "5", "9", "12" and the id were 9, j would
                        // become 1. Integer.valueOf throws NumberFormatException if an entry is
                        // not numeric.
                        int j = -1;
                        for (int i = 0; i < gTarjomeIds.length; i++) {
                            if (selected.id == Integer.valueOf(gTarjomeIds[i])) {
                                j = i;
                                break;
                            }
                        }
                        // If no entry matches, G.MTarjomeID and its stored preference keep their
                        // previous values.
                        if (j != -1) {
                            G.MTarjomeID = j;
                            // The editor was already committed above, so this commit stores only
                            // the new MTarjomeID.
                            editor.putInt("MTarjomeID", G.MTarjomeID);
                            editor.commit();
                            // The static spinner on the text settings screen is updated only when
                            // that reference is set. Any exception from setSelection falls back to
                            // its first item.
                            if (SettingFragmentText.spinMTarjome != null) {
                                try {
                                    SettingFragmentText.spinMTarjome.setSelection(G.MTarjomeID);
                                } catch (Exception e) {
                                    SettingFragmentText.spinMTarjome.setSelection(0);
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Initial fill of the translation widgets from G.CurrentGTranslate.
        Reciter.loadReciterInfos(imgBtnBitRatesT, imgTarjome, null, spinGTarjome, txtTotalSizeTarjome, G.CurrentGTranslate);

        ImageView imgDownloadAllGTarjome = (ImageView) v.findViewById(R.id.imgDownloadBatchGTarjome);
        imgDownloadAllGTarjome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DownloadListActivity.class);
                // Uses the translation current at click time.
                intent.putExtra("ReciterID", G.CurrentGTranslate.id);
                startActivity(intent);
            }
        });


        spinGTafsir = (AppCompatSpinner) v.findViewById(R.id.spinGTafsir);
        ArrayAdapter<String> gTafsirAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, tafsirTitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                ((TextView) v).setTag(tafsirList.get(position));
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                ((TextView) v).setTag(tafsirList.get(position));
                return v;
            }
        };
        spinGTafsir.setAdapter(gTafsirAdapter);
        spinGTafsir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    SharedPreferences.Editor editor = G.preferences.edit();
                    // Same flow as the recitation spinner, stored under "GoTafsirID" and applied
                    // to G.CurrentGTafsir, with no index mapping.
                    editor.putInt("GoTafsirID", ((Reciter) view.getTag()).id);
                    editor.commit();

                    Reciter selected = (Reciter) view.getTag();
                    if (selected.id != G.CurrentGTafsir.id) {
                        G.CurrentGTafsir = selected;
                        Reciter.isChanged = true;

                        Reciter.loadReciterInfos(imgBtnBitRatesF, imgTafsir, null, spinGTafsir, txtTotalSizeTafsir, G.CurrentGTafsir);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Initial fill of the commentary widgets from G.CurrentGTafsir.
        Reciter.loadReciterInfos(imgBtnBitRatesF, imgTafsir, null, spinGTafsir, txtTotalSizeTafsir, G.CurrentGTafsir);
        ImageView imgDownloadALLGTafsir = (ImageView) v.findViewById(R.id.imgDownloadBatchGTafsir);
        imgDownloadALLGTafsir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DownloadListActivity.class);
                intent.putExtra("ReciterID", G.CurrentGTafsir.id);
                startActivity(intent);
            }
        });


        spinPlayMode = (AppCompatSpinner) v.findViewById(R.id.spinPlayMode);
        String[] playModeTitles = getResources().getStringArray(R.array.PlayModeTitles);
        ArrayAdapter<String> playModeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, playModeTitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                return v;
            }
        };
        spinPlayMode.setAdapter(playModeAdapter);
        // The saved mode is selected before the listener is attached, but the spinner still
        // reports its selection to the listener once it is laid out. The counter below absorbs
        // that report.
        spinPlayMode.setSelection(G.PlayModeID);
        spinPlayMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skipping the first callback stops merely opening the screen from setting
                // Reciter.isChanged or rewriting the preference.
                if (spinPlayModeCounter > 0) {
                    Reciter.isChanged = true;
                    SharedPreferences.Editor editor = G.preferences.edit();
                    // The stored value is the spinner position, so the order of PlayModeTitles
                    // defines the saved play mode ids. Only the preference is written here, and
                    // G.PlayModeID is left unchanged.
                    editor.putInt("PlayModeID", spinPlayMode.getSelectedItemPosition());
                    editor.commit();
                    refreshPlayMode();
                }
                spinPlayModeCounter++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Sets the panels for the initially selected mode, since the first listener callback is
        // skipped.
        refreshPlayMode();


        spinSmartShortAction = (AppCompatSpinner) v.findViewById(R.id.spinSmartShortAction);
        String[] smartShortActionTitles = getResources().getStringArray(R.array.SmartShortActionTitles);
        ArrayAdapter<String> smartShortActionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, smartShortActionTitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                return v;
            }
        };
        spinSmartShortAction.setAdapter(smartShortActionAdapter);
        // The list position doubles as the stored action id.
        spinSmartShortAction.setSelection(G.SmartShortActionID);
        // There is no counter here, so the initial callback writes back the position that
        // setSelection just applied. Only the preference changes, and G.SmartShortActionID is left
        // unchanged.
        spinSmartShortAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("SmartShortActionID", spinSmartShortAction.getSelectedItemPosition());
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinSmartLongAction = (AppCompatSpinner) v.findViewById(R.id.spinSmartLongAction);
        String[] smartLongActionTitles = getResources().getStringArray(R.array.SmartLongActionTitles);
        ArrayAdapter<String> smartLongActionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, smartLongActionTitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                return v;
            }
        };
        spinSmartLongAction.setAdapter(smartLongActionAdapter);
        spinSmartLongAction.setSelection(G.SmartLongActionID);
        // Same pattern as the short action: no first-callback skip, and only the
        // "SmartLongActionID" preference is written.
        spinSmartLongAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("SmartLongActionID", spinSmartLongAction.getSelectedItemPosition());
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinRepeat = (AppCompatSpinner) v.findViewById(R.id.spinRepeat);
        String[] repeatTitles = getResources().getStringArray(R.array.repeatTitles);
        ArrayAdapter<String> repeatAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, repeatTitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(G.fontDefault);
                return v;
            }
        };
        spinRepeat.setAdapter(repeatAdapter);
        // G.Repeat counts from 1 while spinner positions count from 0. A repeat value of 3 selects
        // position 2.
        spinRepeat.setSelection(G.Repeat - 1);
        spinRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback is skipped for the same reason as for play mode.
                if (spinRepeatCounter > 0) {
                    Reciter.isChanged = true;
                    SharedPreferences.Editor editor = G.preferences.edit();
                    // Converts back to a count from 1. Position 0 stores 1 and position 4 stores
                    // 5. G.Repeat itself is not changed here.
                    editor.putInt("Repeat", spinRepeat.getSelectedItemPosition() + 1);
                    editor.commit();
                }
                spinRepeatCounter++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return v;
    }

    /**
     * This shows or hides the recitation and translation panels for the selected play mode. The
     * two mixed modes show both. Any other position leaves both panels as they are.
     */
    private void refreshPlayMode() {
        // The spinner position is compared directly with Player's play mode constants, so those
        // constants must equal the positions of the matching entries in PlayModeTitles.
        switch (spinPlayMode.getSelectedItemPosition()) {
            case Player.PLAY_MODE_MATN:
                pRecitation.setVisibility(View.VISIBLE);
                pTarjome.setVisibility(View.GONE);
                break;

            case Player.PLAY_MODE_TARJOME:
                pRecitation.setVisibility(View.GONE);
                pTarjome.setVisibility(View.VISIBLE);
                break;

            case Player.PLAY_MODE_MATN_TARJOME:
            case Player.PLAY_MODE_TARJOME_MATN:
                pRecitation.setVisibility(View.VISIBLE);
                pTarjome.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Copies each Reciter's Name into an array of the same order and length. An empty list gives
     * an empty array. It is called from field initializers, so it must not touch any field
     * declared after the list it receives.
     */
    private String[] reciterName2Strings(ArrayList<Reciter> r) {
        String[] m = new String[r.size()];
        int i = 0;
        for (Reciter reciter : r) {
            m[i] = reciter.Name;
            i++;
        }
        return m;
    }


}
