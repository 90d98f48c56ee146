/*
 * Builds the "other settings" page: a language spinner, a storage-location spinner with a
 * free-space label, a refresh icon that rescans storage, a download shortcut and a set of
 * checkboxes, each of which starts from a field on G and writes its new value to G.preferences.
 * Each listener commits its key at once with commit(). Changing the language or the fullscreen
 * option then calls forceResetApp, which asks the user to restart. Picking a storage location
 * first tries to create a SmartQuran folder there, and only a successful create updates
 * G.DEFAULT_PATH and refreshes the text from getAvailableDisk.
 */
package ir.drararia.AmmaJoz;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StatFs;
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import ir.drararia.AmmaJoz.cls.SDCards;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.Arrays;

public class SettingFragmentOther extends Fragment {

    /**
     * Counts calls to the language listener, so the first call, made by the spinner when the
     * initial selection is applied, can be told apart from a real user choice.
     */
    private int spinLanguageCount=0;
    private AppCompatSpinner spinLanguage,spinSD;
    private AppCompatCheckBox chkPlaySplash,chkFullscreen,chkSaveToGallery,chkVibrateTouch,chkPlayFlip,chkScreenOn,chkShowReciterImage ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The counter is reset every time the view is rebuilt, because each new spinner fires its
        // own initial selection, which must not restart the app again.
        spinLanguageCount=0;
        View rootLayout = inflater.inflate(R.layout.setting_fragment_other, container, false);
        Utills.overrideFonts(getActivity(),rootLayout.findViewById(R.id.pSettingOther), G.faceYekan);

        // Opens the download list for whichever reciter is current in G, passing its id under the
        // extra key "ReciterID".
        rootLayout.findViewById(R.id.btnDownloadBathReciter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), DownloadListActivity.class);
                intent.putExtra("ReciterID", G.CurrentReciter.id);
                getActivity().startActivity(intent);
            }
        });

        ////Language////
        spinLanguage = (AppCompatSpinner) rootLayout.findViewById(R.id.spinLanguage);
        String[] languageTitles= getResources().getStringArray(R.array.LanguageTitles);
        // Both overrides apply G.fontDefault to the row so the language titles use the app font in
        // the closed spinner and in its drop-down list.
        ArrayAdapter<String> languageAdapter =  new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,languageTitles)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTypeface(G.fontDefault);
                return textView;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTypeface(G.fontDefault);
                return textView;
            }
        };
        spinLanguage.setAdapter(languageAdapter);
        // The spinner position is used directly as the language id, so the order of the
        // LanguageTitles array must match the LanguageID values.
        spinLanguage.setSelection(G.LanguageID);
        spinLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               SharedPreferences.Editor editor = G.preferences.edit();
               // The position is saved even on the initial call; that call rewrites the value
               // already stored, so only later calls change the setting.
               editor.putInt("LanguageID", spinLanguage.getSelectedItemPosition());
               editor.commit();

               // the first call comes from the initial selection, not from the user
               if(spinLanguageCount>0) {
                   G.loadLocale();
                   forceResetApp();
               }
               spinLanguageCount++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        ////SD CARD////
        final TextView txtAvailableSize = (TextView) rootLayout.findViewById(R.id.txtAvailableSize);
        spinSD=(AppCompatSpinner) rootLayout.findViewById(R.id.spinSD);
        LinearLayout pSDCard = (LinearLayout) rootLayout.findViewById(R.id.pSDCard);
        // The storage panel is shown only when G.loaclSDCards reports more than one card, since
        // with one card there is nothing to choose.
        if(G.loaclSDCards.Count>1)
            pSDCard.setVisibility(View.VISIBLE);
        else
            pSDCard.setVisibility(View.GONE);

        txtAvailableSize.setText(getAvailableDisk());
        // Unlike the language adapter, these overrides change nothing, so entries keep the default
        // look of spinner_item.
        final ArrayAdapter<String> adapterSD =  new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,G.loaclSDCards.sdListWriteAbleSortedBySize)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                return textView;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                return textView;
            }
        };
        spinSD.setAdapter(adapterSD);
        // Selects the entry whose path equals the current G.DEFAULT_PATH, matched by string
        // equality through List.indexOf.
        spinSD.setSelection(Arrays.asList(G.loaclSDCards.sdListWriteAbleSortedBySize).indexOf(G.DEFAULT_PATH));
        spinSD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The SmartQuran subfolder is created on the chosen volume first, so that an
                // unwritable volume is never saved as the default path.
                if(!Utills.makeFolder(G.loaclSDCards.sdListWriteAbleSortedBySize[spinSD.getSelectedItemPosition()] + "/SmartQuran/")) {
                    Utills.ShowDialog(getActivity(),getResources().getString(R.string.برو_کپی_کن),false);
                    // On failure the selection goes back to the entry for the unchanged
                    // G.DEFAULT_PATH; if that moves the spinner, this listener runs again for the
                    // old path.
                    spinSD.setSelection(Arrays.asList(G.loaclSDCards.sdListWriteAbleSortedBySize).indexOf(G.DEFAULT_PATH));
                }
                else {
                    // The global path changes before getAvailableDisk is called, because that
                    // method measures whatever G.DEFAULT_PATH holds.
                    G.DEFAULT_PATH = G.loaclSDCards.sdListWriteAbleSortedBySize[spinSD.getSelectedItemPosition()];
                    txtAvailableSize.setText(getAvailableDisk());
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putString("DefaultPath", G.DEFAULT_PATH);
                    editor.commit();

                    // Re-applies the current gallery setting, now under the new default path.
                    Utills.recursiveAddNomedia(G.saveToGallery);
                }
            }
                @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        final ImageView imgRefreshSD = (ImageView) rootLayout.findViewById(R.id.imgRefreshSD);
        imgRefreshSD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rescans storage by building a new SDCards and replacing the global one, then
                // binds a fresh adapter to its sorted writable list; the panel visibility set
                // earlier is not recomputed here.
                G.loaclSDCards=new SDCards();

                ArrayAdapter<String> sdAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,G.loaclSDCards.sdListWriteAbleSortedBySize)
                {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) super.getView(position, convertView, parent);
                        return textView;
                    }
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) super.getView(position, convertView, parent);
                        return textView;
                    }
                };
                spinSD.setAdapter(sdAdapter);
            }
        });

        ////Splash////
        chkPlaySplash = (AppCompatCheckBox) rootLayout.findViewById(R.id.chkPlaySplash);
        // Each checkbox below follows the same pattern: initial state from a G field, and the
        // change listener commits the new value under its own preference key.
        chkPlaySplash.setChecked(G.PlaySplash);
        chkPlaySplash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putBoolean("PlaySplash", isChecked);
                editor.commit();
            }
        });

        ////ReciterImage////
        chkShowReciterImage = (AppCompatCheckBox) rootLayout.findViewById(R.id.chkShowReciterImage);
        chkShowReciterImage.setChecked(G.ShowReciterImage);
        chkShowReciterImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putBoolean("ShowReciterImage", isChecked);
                editor.commit();
            }
        });

        chkFullscreen = (AppCompatCheckBox) rootLayout.findViewById(R.id.chkFullscreen);
        // A fullscreen change is committed and then the restart dialog is shown, the same one used
        // for a language change.
        chkFullscreen.setChecked(G.isFullscreen);
        chkFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putBoolean("Fullscreen", isChecked);
                editor.commit();
                forceResetApp();
            }
        });

        ////KeepScreenOn////
        chkScreenOn = (AppCompatCheckBox) rootLayout.findViewById(R.id.chkScreenOn);
        chkScreenOn.setChecked(G.keepScreenOn);
        chkScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putBoolean("ScreenOn", isChecked);
                editor.commit();
            }
        });

        ////PlayFlip////
        chkPlayFlip= (AppCompatCheckBox) rootLayout.findViewById(R.id.chkPlayFlip);
        chkPlayFlip.setChecked(G.PlayFlip);
        chkPlayFlip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putBoolean("PlayFlip", isChecked);
                editor.commit();
            }
        });

        ////SaveToGallery////
        chkSaveToGallery = (AppCompatCheckBox) rootLayout.findViewById(R.id.chkSaveToGallery);
        chkSaveToGallery.setChecked(G.saveToGallery);
        chkSaveToGallery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The new value is passed straight in, because G.saveToGallery is only updated on
                // the next line.
                Utills.recursiveAddNomedia(isChecked);
                G.saveToGallery = isChecked;

                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putBoolean("saveToGallery", isChecked);
                editor.commit();
            }
        });

        ////VibrateTouch////
        chkVibrateTouch = (AppCompatCheckBox) rootLayout.findViewById(R.id.chkVibrateTouch);
        chkVibrateTouch.setChecked(G.vibrateTouch);
        chkVibrateTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putBoolean("VibrateTouch", isChecked);
                editor.commit();
            }
        });

        return rootLayout;
    }

    /**
     * Shows a titleless, transparent-background dialog with a fixed message; the preference change
     * that led here is already committed. Because the dialog is cancelable, dismissing it with
     * back leaves the app running under the old settings until the next start.
     */
    private void forceResetApp(){
        final Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setContentView(R.layout.custom_dialog);
        customDialog.setCancelable(true);

        TextView txtDetailText = (TextView)customDialog.findViewById(R.id.txtDetailText);
        txtDetailText.setText(getString(R.string.پیام_تغییر_زبان_برنامه));

        LinearLayout custom_dialog_layout = (LinearLayout) customDialog.findViewById(R.id.custom_dialog_layout);
        Utills.overrideFonts(G.context, custom_dialog_layout, G.fontDefault);

        Button btnOK = (Button) customDialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialog.dismiss();
                // After G.closeApp, the package's launch intent is started with
                // FLAG_ACTIVITY_CLEAR_TOP so the app opens again from its launcher activity.
                G.closeApp();

                PackageManager pm = G.context.getPackageManager();
                Intent mStartActivity = pm.getLaunchIntentForPackage(G.context.getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });

        customDialog.show();
    }

    /**
     * Reads block counts for the volume holding G.DEFAULT_PATH and formats free and total sizes in
     * gigabytes with two decimals into a string resource.
     */
    private String getAvailableDisk(){
        StatFs stat = new StatFs(G.DEFAULT_PATH);
        // Both sizes are computed as doubles so large volumes cannot overflow int block
        // arithmetic; for example 262144 free blocks of 4096 bytes give 1073741824 bytes.
        double sdAvailSize = (double)stat.getAvailableBlocks()  * (double)stat.getBlockSize();
        double sdTotalSize = (double)stat.getBlockSize()*(double)stat.getBlockCount();
        // Dividing by 1024³ turns bytes into gigabytes: 1073741824 bytes show as "1.00", and
        // 1048576 total blocks of 4096 bytes show as "4.00".
        return getString(R.string.فضای_خالی_کارت_حافظه,String.format("%.2f",sdAvailSize/(1024*1024*1024)),String.format("%.2f",sdTotalSize/(1024*1024*1024)));
    }
}
