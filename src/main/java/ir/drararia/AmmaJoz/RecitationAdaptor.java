/*
 * Fills a list with reciters, or in page mode 2 with GoTarjome choices, building each row's icons,
 * colors and click handlers from its Reciter and from shared state in G. A row offers three
 * actions. Choosing it writes the choice to preferences and closes the host Activity. Its quality
 * and download icons open DownloadListActivity for that reciter. Its delete icon clears the
 * reciter's folder under G.DEFAULT_PATH + "/SmartQuran/" through a confirm dialog, a progress
 * dialog and the deleteFiles task. One static MediaPlayer plays short samples, and a Filter
 * narrows the shown list by name.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.cls.Reciter;
import ir.drararia.AmmaJoz.libs.CircleButton;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.util.ArrayList;


/**
 * Keeps Recitations as the list actually shown. getCount and getView read it directly rather than
 * the list held by ArrayAdapter, so after filtering the adapter shows the filter result.
 */
public class RecitationAdaptor extends ArrayAdapter<Reciter> implements Filterable {

    /**
     * Must be an Activity, because the click handlers cast it to start DownloadListActivity for a
     * result and to finish after a choice.
     */
    Context context;
    /**
     * Both names hold the same list after construction. The filter replaces Recitations with a new
     * result list and keeps RecitationsBackup as the source for later filters.
     */
    public ArrayList<Reciter> Recitations, RecitationsBackup;
    /**
     * Shared between the OK handler, which builds and shows it, and deleteFiles, which advances
     * and dismisses it.
     */
    private ProgressDialogEx pDialog;
    /**
     * Reset to false before each delete run and set by the progress dialog's cancel button; the
     * background loop checks it before each file.
     */
    boolean deleteCanceled = false;
    /**
     * Static, so one sample plays at a time across all adapters; the previous player is stopped
     * and released before a new one is created.
     */
    public static MediaPlayer mpSample;
    /**
     * Position of the row whose sample is playing, or -1 when none; getView shows the stop icon on
     * that row only.
     */
    private int playingPos = -1;
    private Dialog deleteFileConfirmDialog;
    /**
     * Decides which preference key and which G field a choice writes, and which current item gets
     * highlighted.
     */
    private int pageMode = 1; //1:Recitations, 2:GoTarjome

    /**
     * Recitations and RecitationsBackup receive the same reference, and the same list is also
     * handed to ArrayAdapter.
     */
    public RecitationAdaptor(Context context, int resource, ArrayList<Reciter> Recitations, int pageMode) {
        super(context, resource, Recitations);
        this.context = context;
        this.pageMode = pageMode;
        this.Recitations = Recitations;
        this.RecitationsBackup = Recitations;
    }

    @Override
    public int getCount() {
        // A null list, which the filter yields for a null constraint, counts as empty.
        return this.Recitations == null ? 0 : this.Recitations.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Drop-down entries use the full row built by getView.
        return getView(position, convertView, parent);
    }

    // Retrieves the view that represents the item from the XML and populates
    // with the correct data
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View row;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is not used, so each row gets new
        // listeners bound to its own pos.
        row = inflater.inflate(R.layout.recitations_row, parent, false);
        // tag the row with its reciter
        row.setTag(Recitations.get(pos));
        // Number of this reciter's files found on disk; it drives the tint, the grayscale picture,
        // the download mark and the delete icon.
        int existFileCount = Recitations.get(pos).existFileCount;
        // Red drops by up to 50 and blue by up to 170 as files accumulate. With half of
        // G.TOTAL_AYE present the color is rgb(230, 255, 170); with none it is white.
        row.setBackgroundColor(Color.rgb(255 - Math.round(50 * 1f * existFileCount / G.TOTAL_AYE), 255, 255 - Math.round(170 * 1f * existFileCount / G.TOTAL_AYE)));
        ImageView imgBitrate1 = (ImageView) row.findViewById(R.id.imgBitrate1);
        ImageView imgBitrate2 = (ImageView) row.findViewById(R.id.imgBitrate2);
        ImageView imgBitrate3 = (ImageView) row.findViewById(R.id.imgBitrate3);
        // A null entry in Urls means no source at that quality, so its icon is hidden with
        // INVISIBLE, which keeps its space in the row.
        if (Recitations.get(pos).Urls[0] == null)
            imgBitrate1.setVisibility(View.INVISIBLE);
        else
            imgBitrate1.setVisibility(View.VISIBLE);

        if (Recitations.get(pos).Urls[1] == null)
            imgBitrate2.setVisibility(View.INVISIBLE);
        else
            imgBitrate2.setVisibility(View.VISIBLE);

        if (Recitations.get(pos).Urls[2] == null)
            imgBitrate3.setVisibility(View.INVISIBLE);
        else
            imgBitrate3.setVisibility(View.VISIBLE);


        // The saved choice under "R<id>_Sel", 0 when absent, picks which visible quality icon is
        // drawn with the "b" suffix; the other two use "a". For example, with selection 1 and
        // Qualitys[1] of 64 the middle icon loads drawable b64b. Values outside 0 to 2 leave the
        // layout's images.
        int selection = G.preferences.getInt("R" + Recitations.get(pos).id + "_Sel", 0);
        switch (selection) {
            case 0:
                if (imgBitrate1.getVisibility() == View.VISIBLE)
                    imgBitrate1.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/b" + Recitations.get(pos).Qualitys[0] + "b", "drawable", G.context.getPackageName())));
                if (imgBitrate2.getVisibility() == View.VISIBLE)
                    imgBitrate2.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/b" + Recitations.get(pos).Qualitys[1] + "a", "drawable", G.context.getPackageName())));
                if (imgBitrate3.getVisibility() == View.VISIBLE)
                    imgBitrate3.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/b" + Recitations.get(pos).Qualitys[2] + "a", "drawable", G.context.getPackageName())));

                break;

            case 1:
                if (imgBitrate1.getVisibility() == View.VISIBLE)
                    imgBitrate1.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/b" + Recitations.get(pos).Qualitys[0] + "a", "drawable", G.context.getPackageName())));
                if (imgBitrate2.getVisibility() == View.VISIBLE)
                    imgBitrate2.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/b" + Recitations.get(pos).Qualitys[1] + "b", "drawable", G.context.getPackageName())));
                if (imgBitrate3.getVisibility() == View.VISIBLE)
                    imgBitrate3.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/b" + Recitations.get(pos).Qualitys[2] + "a", "drawable", G.context.getPackageName())));

                break;

            case 2:
                if (imgBitrate1.getVisibility() == View.VISIBLE)
                    imgBitrate1.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/b" + Recitations.get(pos).Qualitys[0] + "a", "drawable", G.context.getPackageName())));
                if (imgBitrate2.getVisibility() == View.VISIBLE)
                    imgBitrate2.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/b" + Recitations.get(pos).Qualitys[1] + "a", "drawable", G.context.getPackageName())));
                if (imgBitrate3.getVisibility() == View.VISIBLE)
                    imgBitrate3.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/b" + Recitations.get(pos).Qualitys[2] + "b", "drawable", G.context.getPackageName())));

                break;
        }

        // Passes pos as the request code, so onActivityResult in the host Activity receives the
        // row position back.
        OnClickListener Listner = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, DownloadListActivity.class);
                intent.putExtra("ReciterID", Recitations.get(pos).id);
                ((Activity) context).startActivityForResult(intent, pos);

            }
        };

        // Serves both the row and the round image, each tagged with the Reciter, so the id comes
        // from the clicked view's tag rather than from pos.
        OnClickListener ChooseListener = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A freshly loaded Reciter becomes the current one, not the list item itself.
                    Reciter reciter = Reciter.Load(((Reciter) arg0.getTag()).id);
                    if (pageMode == 1) {
                        // commit writes synchronously, so the choice is stored before the Activity
                        // finishes.
                        Editor myEditor = G.preferences.edit();
                        myEditor.putInt("ReciterID", ((Reciter) arg0.getTag()).id);
                        myEditor.commit();

                        // isChanged is raised only when the id really differs, so picking the
                        // current reciter again closes the screen without flagging a change.
                        if (reciter.id != G.CurrentReciter.id) {
                            G.CurrentReciter = reciter;
                            Reciter.isChanged = true;
                        }

                    } else {
                        Editor myEditor = G.preferences.edit();
                        myEditor.putInt("GoTarjomeID", ((Reciter) arg0.getTag()).id);
                        myEditor.commit();


                        if (reciter.id != G.CurrentGTranslate.id) {
                            G.CurrentGTranslate = reciter;
                            Reciter.isChanged = true;
                        }
                    }
                    ((Activity) context).finish();
                }


            };

        final ImageView imgMode = (ImageView) row.findViewById(R.id.imgMode);
        // A mode of 0 or more selects drawable rt<mode>; a negative mode clears the image.
        if (Recitations.get(pos).mode >= 0)
            imgMode.setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/rt" + Recitations.get(pos).mode, "drawable", G.context.getPackageName())));
        else
            imgMode.setImageDrawable(null);

        imgBitrate1.setOnClickListener(Listner);
        imgBitrate2.setOnClickListener(Listner);
        imgBitrate3.setOnClickListener(Listner);
        row.setOnClickListener(ChooseListener);
        CircleButton cbtRecitation = (CircleButton) row.findViewById(R.id.cbtRecitation);
        cbtRecitation.setTag(Recitations.get(pos));
        cbtRecitation.setOnClickListener(ChooseListener);

        TextView txtRecitation = (TextView) row.findViewById(R.id.txtRecitation);
        txtRecitation.setText(Recitations.get(pos).Name);
        txtRecitation.setTypeface(G.fontDefault);
        // The original picture set here is replaced below by a desaturated copy when the download
        // is incomplete.
        cbtRecitation.setImageBitmap(Recitations.get(pos).bitmapImage);
        cbtRecitation.setColor(Color.WHITE);

        // Which current item is compared depends on pageMode: G.CurrentReciter for 1,
        // G.CurrentGTranslate for 2.
        if ((pageMode == 1 && G.CurrentReciter.id == Recitations.get(pos).id) ||
            (pageMode == 2 && G.CurrentGTranslate.id == Recitations.get(pos).id)) {
            row.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            txtRecitation.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else{
            row.setBackgroundColor(Color.parseColor("#00000000"));
            txtRecitation.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        final ImageView imgPlaySample = (ImageView) row.findViewById(R.id.imgPlaySample);
        if (playingPos == pos)
            imgPlaySample.setImageResource(R.drawable.btn_stop43);
        else
            imgPlaySample.setImageResource(R.drawable.btn_play43);


        imgPlaySample.setOnClickListener
                (
                        new OnClickListener() {
                            public void onClick(View v) {
                                // Tapping the playing row stops it. Tapping another row sets
                                // playingPos first, so the sample id is read for the new row.
                                if (playingPos == pos) {
                                    mpSample.stop();
                                    playingPos = -1;
                                } else {
                                    playingPos = pos;
                                    // Play the reciter's sample from the res/raw folder
                                    int resourceIdentifier = G.context.getResources().getIdentifier("k" + Recitations.get(playingPos).id, "raw", G.context.getPackageName());
                                    // Null only before the first sample; afterwards the previous
                                    // player is stopped and released so two samples never overlap.
                                    if (mpSample != null) {
                                        mpSample.stop();
                                        mpSample.release();
                                    }
                                    mpSample = MediaPlayer.create(G.context, resourceIdentifier);
                                    // When the sample ends by itself, playingPos is cleared and
                                    // the rows are redrawn with the play icon.
                                    mpSample.setOnCompletionListener(new OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer arg0) {
                                            playingPos = -1;
                                            notifyDataSetChanged();
                                        }
                                    });
                                    mpSample.start(); // no need to call prepare(); create() does that for you
                                }
                                // Redraws all rows so only the playing row shows the stop icon, or
                                // none after stopping.
                                notifyDataSetChanged();
                            }
                        }
                );

        ImageView imgDownloadBatch = (ImageView) row.findViewById(R.id.imgDownloadBatch);
        // A count of G.TOTAL_AYE or more counts as complete and shows the mark. Below that, the
        // picture's saturation follows the share on disk. For example, 3118 files gives 0.5.
        if (existFileCount >= G.TOTAL_AYE)
            imgDownloadBatch.setImageResource(R.drawable.btn_mark);
        else {
            // A new desaturated copy is made on every getView call, leaving the Reciter's own
            // bitmap unchanged.
            cbtRecitation.setImageBitmap(toGrayscale(Recitations.get(pos).bitmapImage, 1f * existFileCount / G.TOTAL_AYE));
        imgDownloadBatch.setImageResource(R.drawable.btn_download_round);
    }

        // Does the same as the quality icons: opens the download list with pos as the request
        // code.
        imgDownloadBatch.setOnClickListener(
                        new OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(context, DownloadListActivity.class);
                                intent.putExtra("ReciterID", Recitations.get(pos).id);
                                ((Activity) context).startActivityForResult(intent, pos);
                            }
                        }
                );

                ImageView imgDeleteFile = (ImageView) row.findViewById(R.id.imgDeleteFile);
                // The delete icon shows only when Utills.checkWriteAbility accepts the SmartQuran
                // folder; GONE also removes its space.
                if (Utills.checkWriteAbility(G.DEFAULT_PATH + "/SmartQuran/"))
                    imgDeleteFile.setVisibility(View.VISIBLE);
                else
                    imgDeleteFile.setVisibility(View.GONE);

                // The icon changes when nothing is on disk, but it stays clickable either way, and
                // an empty folder is then simply removed.
                if (existFileCount > 0) {
                    imgDeleteFile.setImageResource(R.drawable.btn_delete);
                } else {
                    imgDeleteFile.setImageResource(R.drawable.delete);
                }
                imgDeleteFile.setOnClickListener(
                        new OnClickListener() {
                            public void onClick(View v) {
                                // A new dialog is built on each click and kept in the field so the
                                // OK and Cancel handlers can dismiss it.
                                deleteFileConfirmDialog = new Dialog(context);
                                deleteFileConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                deleteFileConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                deleteFileConfirmDialog.setContentView(R.layout.custom_yesno_dialog);

                                // Only the folder under G.DEFAULT_PATH is listed and deleted,
                                // while the recount afterwards covers every entry from
                                // G.loaclSDCards. If the path is not a directory, the click does
                                // nothing.
                                File folder = new File(G.DEFAULT_PATH + "/SmartQuran/" + Recitations.get(pos).folder);
                                if (folder.isDirectory()) {
                                    String files[] = folder.list();
                                    // The confirm message shows the file count and the reciter's
                                    // name.
                                    if (files.length > 0) {
                                        ((TextView) deleteFileConfirmDialog.findViewById(R.id.txtDetailText)).setText(context.getString(R.string.پیام_اطمینان_حذف, "" + files.length, Recitations.get(pos).Name));
                                        LinearLayout dialog_layout = (LinearLayout) deleteFileConfirmDialog.findViewById(R.id.custom_dialog_layout);
                                        Utills.overrideFonts(G.context, dialog_layout, G.fontDefault);
                                        deleteFileConfirmDialog.findViewById(R.id.btnOK).setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                deleteFileConfirmDialog.dismiss();

                                                // Cleared before every run so a cancel from an
                                                // earlier run does not stop this one at once.
                                                deleteCanceled = false;

                                                // Non-cancelable progress dialog; its cancel button
                                                // sets deleteCanceled to true

                                                pDialog = new ProgressDialogEx(context);
                                                // Set progressdialog message
                                                pDialog.setMessage(context.getString(R.string.درحال_حذف));
                                                pDialog.setIndeterminate(false);
                                                // Max is the count listed at click time; deleteFiles
                                                // lists the folder again and sets progress to each
                                                // file's index plus one.
                                                pDialog.setMax(files.length);
                                                pDialog.setProgress(0);
                                                pDialog.setCancelable(false);
                                                // Progress dialog horizontal style
                                                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                                                        context.getString(R.string.انصراف),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                deleteCanceled = true;
                                                            }
                                                        });
                                                pDialog.show();

                                                // Runs the deletion off the UI thread; the Reciter
                                                // is passed through to onPostExecute for the
                                                // recount.
                                                new deleteFiles().execute(Recitations.get(pos));
                                            }
                                        });
                                        deleteFileConfirmDialog.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                deleteFileConfirmDialog.dismiss();
                                            }
                                        });
                                        deleteFileConfirmDialog.show();
                                    } else {
                                        // An empty folder is removed without asking, then the
                                        // count is rebuilt from every listed storage and the rows
                                        // are redrawn.
                                        folder.delete();
                                        Recitations.get(pos).existFileCount = Utills.loadDirsFileCount(G.loaclSDCards.getList(), "/SmartQuran/" + Recitations.get(pos).folder);
                                        notifyDataSetChanged();

                                    }
                                }
                            }
                        }
                );


                return row;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter that captures RecitationsBackup as its source, so
        // narrowing starts from the full list, not from the previous result.
        return new Filter() {
            ArrayList<Reciter> orig = RecitationsBackup;

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // The shown list becomes the result list. A null constraint leaves values null,
                // which getCount turns into an empty list.
                Recitations = (ArrayList<Reciter>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                ArrayList<Reciter> results = new ArrayList<Reciter>();
                // Falls back to the shown list when no backup exists.
                if (orig == null)
                    orig = Recitations;
                // An empty constraint matches every name, since contains("") is always true.
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (Reciter g : orig) {
                            // Both sides are upper-cased, so the match ignores case.
                            if (g.Name.toUpperCase().contains(constraint.toString().toUpperCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }
        };
    }

    /**
     * Deletes the files in a reciter's folder in the background and reports progress through the
     * shared pDialog. It then recounts the files and refreshes the list.
     */
    class deleteFiles extends AsyncTask<Reciter,
            Integer, Reciter> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(final Reciter deletedReciter) {
            // The dialog closes only when progress reached its max or the user canceled. Example:
            // with max 40 and all 40 files deleted, 40 == 40, so the dialog closes and the success
            // toast shows.
            if (pDialog.getProgress() == pDialog.getMax() || deleteCanceled) {
                pDialog.dismiss();
                pDialog.setProgress(0);
                // Recounts from every storage listed in G.loaclSDCards so the row's tint, icons
                // and count reflect what is left.
                deletedReciter.existFileCount = Utills.loadDirsFileCount(G.loaclSDCards.getList(), "/SmartQuran/" + deletedReciter.folder);
                notifyDataSetChanged();
                // A canceled run refreshes without a message; only a completed run shows the
                // success toast.
                if (!deleteCanceled)
                    Toast.makeText(G.context, context.getString(R.string.با_موفقیت_حذف_شد), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(deletedReciter);
        }

        @Override
        protected Reciter doInBackground(Reciter... deletedReciter) {
            // Lists the folder again here, so the files are counted as they are now, not as they
            // were at the click.
            File folder = new File(G.DEFAULT_PATH + "/SmartQuran/" + deletedReciter[0].folder);
            if (folder.isDirectory()) {
                String files[] = folder.list();

                // The cancel flag is checked before each file, so a cancel takes effect after the
                // file being deleted.
                for (int i = 0; i < files.length && !deleteCanceled; i++) {
                    File file = new File(folder, files[i]);
                    file.delete();
                    pDialog.setProgress(i + 1);
                }
                // File.delete removes a directory only when it is empty, so after a cancel the
                // folder stays with its remaining files.
                folder.delete();
            }
            return deletedReciter[0];
        }


    }


    /**
     * Returns a new ARGB_8888 bitmap of the same size, drawn with saturation satLevel. A level of
     * 0 gives full gray, 1 keeps the original colors and 0.5 halves them; bmpOriginal is left
     * untouched.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal, float satLevel) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(satLevel);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        return bmpGrayscale;
    }


}
