/*
 * Turns a list of TaftarItem entries into rows that show a title, a selected mark and, for items
 * whose data file is missing, a download button. Tapping that button opens a progress dialog and
 * downloads dbname.zip into /SmartQuran/Data/ with FileDownloader; on completion the archive is
 * unpacked under G.WRITABLE_PATH. The downloadCanceled flag is shared between the dialog's cancel
 * button, which only sets it, and the progress callback, which acts on it. A successful unpack
 * sets Enabled on the item in the list passed in, so the owner of that list sees the change too.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ir.drararia.AmmaJoz.cls.FileDownloader;
import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.cls.TaftarItem;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.util.ArrayList;

public class TaftarAdaptor extends ArrayAdapter<TaftarItem> {
    private ProgressDialogEx pDialog;
    /**
     * Written by the dialog's button on the UI thread and read in runnables posted to it; reset to
     * false at the start of each download.
     */
    public boolean downloadCanceled = false;
    public boolean downloadFailed = false;
    private ArrayList<String> needDownload = new ArrayList<String>();
    Activity context;
    public ArrayList<TaftarItem> taftarItems;

    public TaftarAdaptor(Activity context, int textViewResourceId, ArrayList<TaftarItem> taftarItems) {
        // The list is not passed to ArrayAdapter, so the adapter's own storage stays empty;
        // getCount and getView read taftarItems instead.
        super(context, textViewResourceId);
        this.context = context;
        this.taftarItems = taftarItems;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (taftarItems == null)
            return 0;
        else
            return taftarItems.size();
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getView(position, cnvtView, prnt);
    }

    @Override
    public View getView(final int position, View cnvtView, ViewGroup prnt) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // A new row is inflated on every call and cnvtView is not reused, so a row never carries
        // state from another position.
        View rowView = mInflater.inflate(R.layout.taftar_row, prnt, false);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txtTaftarRowTitle);
        final ImageView imgTaftarDownloadRow = (ImageView) rowView.findViewById(R.id.imgTaftarDownloadRow);
        ImageView imgTaftarRow = (ImageView) rowView.findViewById(R.id.imgTaftarRow);
        // Selected shows the check image; INVISIBLE rather than GONE keeps the row layout the same
        // in both states.
        if (taftarItems.get(position).Selected) {
            imgTaftarRow.setVisibility(View.VISIBLE);
        } else {
            imgTaftarRow.setVisibility(View.INVISIBLE);
        }
        if (taftarItems.get(position).Enabled) {
            txtTitle.setTextColor(ContextCompat.getColor(context, R.color.black_text));
            imgTaftarDownloadRow.setVisibility(View.INVISIBLE);
        } else {
            txtTitle.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
            imgTaftarDownloadRow.setVisibility(View.VISIBLE);
        }


        imgTaftarDownloadRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pDialog = new ProgressDialogEx(context);
                LinearLayout LLayout = (LinearLayout) v.findViewById(android.R.id.message);
                Utills.overrideFonts(G.context, LLayout, G.faceYekan);
                pDialog.setMessage(context.getString(R.string.آماده_سازی_دانلود));
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                pDialog.setCancelable(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.انصراف), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only sets the flag; the download stops at the next progress callback,
                        // which calls dow.cancel().
                        downloadCanceled = true;
                    }
                });
                pDialog.show();

                needDownload.clear();
                // Reset after the dialog is shown so that a cancel from an earlier download does
                // not stop this one.
                downloadCanceled = false;


                final FileDownloader dow = new FileDownloader(context, 1, "http://downloads.example/data/Data/" + taftarItems.get(position).dbname + ".zip", G.loaclSDCards.getList(), "/SmartQuran/Data/", taftarItems.get(position).dbname + ".zip");
                dow.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {
                    @Override
                    public void onDownloading(long total, long downloaded) {

                        // Example: 5242880 of 20971520 bytes gives 5.0 MB of 20.0 MB, and
                        // percentage (5242880*100)/20971520 = 25. The product is computed in long,
                        // so large files do not overflow int.
                        final double downloadCompletedSize = Utills.round((double) downloaded / (double) (1024 * 1024), 1);
                        final double downloadTotalSize = Utills.round((double) total / (double) (1024 * 1024), 1);
                        int percentage = (int) ((downloaded * 100) / total);
                        // setProgress is called on the callback's thread, while the message update
                        // and the cancel check are posted to the UI thread.
                        pDialog.setProgress(percentage);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                pDialog.setMessage(context.getString(R.string.درحال_دانلود_آیه_از) + downloadCompletedSize + "MB " + context.getString(R.string.از) + downloadTotalSize + "MB");
                                if (downloadCanceled) {
                                    dow.cancel();
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadStart() {
                        // Clears the failure flag at the start of each attempt; the dialog is not
                        // shown again if the user has already cancelled.
                        downloadFailed = false;
                        if (!downloadCanceled)
                            pDialog.show();
                    }

                    @Override
                    public void onDownloadError(final String errMessage) {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                {
                                    pDialog.dismiss();
                                    Utills.ShowDialog(context, errMessage, false);
                                }
                            }
                        });

                    }

                    @Override
                    public void onDownloadCompelete(int result, File file) {
                        // Dismissed before the result is handled, so the dialog closes whether or
                        // not the download was cancelled.
                        pDialog.dismiss();

                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                // A cancelled download shows nothing. If unpackZip returns false,
                                // no message is shown, the zip is left in place and the row stays
                                // disabled.
                                if (!downloadCanceled) {
                                    if (downloadFailed) {
                                        Utills.ShowDialog(context, context.getString(R.string.دانلود_ناموفق), false);
                                    } else {
                                        File zipFile = new File(G.WRITABLE_PATH, taftarItems.get(position).dbname + ".zip");
                                        if (Utills.unpackZip(G.WRITABLE_PATH, taftarItems.get(position).dbname + ".zip")) {
                                            Utills.ShowDialog(context, context.getString(R.string.دانلود_موفق), false);
                                            if (zipFile.exists()) zipFile.delete();
                                            // Marks the item enabled in the shared list and
                                            // redraws, so the download icon hides and the text
                                            // turns black without rebuilding the list.
                                            taftarItems.get(position).Enabled = true;
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        });

                    }
                };
                dow.start();
            }
        });

        txtTitle.setText(taftarItems.get(position).Title);
        txtTitle.setTypeface(G.fontDefault);
        return rowView;
    }
}
