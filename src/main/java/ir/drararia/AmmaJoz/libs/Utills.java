package ir.drararia.AmmaJoz.libs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.R;

/**
 * Static helpers shared by the screens: message dialog, fonts, digits, files and folders on the
 * storage roots, media player set-up, zip unpacking and small number formatting.
 *
 * A storage root is an entry of G.loaclSDCards.getList(); a folder argument such as
 * "/SmartQuran/Data/" is appended to it, with or without a trailing "/". A null root list means
 * the folder is already a full path.
 */
public class Utills {

    private static final char[] ZERO_DIGITS = {'0', '\u0660', '\u06F0'};

    /**
     * Shows the message in the custom_dialog layout with its OK button. With finishOnClose the
     * activity finishes when the dialog is closed (OK or back). May be called from any thread.
     */
    public static void ShowDialog(final Activity activity, final String message, final boolean finishOnClose) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(true);
                ((TextView) dialog.findViewById(R.id.txtDetailText)).setText(message);
                overrideFonts(activity, dialog.findViewById(R.id.custom_dialog_layout), G.fontDefault);
                dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (finishOnClose) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            activity.finish();
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE for the context's screen. */
    public static int getScreenOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE)
            return orientation;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean makeFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Puts a ".nomedia" file into every folder under SmartQuran on each root, or removes them all
     * when the files should show in the gallery.
     */
    public static void recursiveAddNomedia(boolean saveToGallery) {
        for (String root : G.loaclSDCards.getList()) {
            File folder = new File(root + G.SMARTQURAN_PATH);
            if (folder.isDirectory()) setNomedia(folder, !saveToGallery);
        }
    }

    private static void setNomedia(File folder, boolean hide) {
        File marker = new File(folder, ".nomedia");
        if (hide) {
            try {
                marker.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            marker.delete();
        }
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) setNomedia(child, hide);
        }
    }

    /**
     * Index of the first root where root+folder exists or can be made and a file can be written
     * in it, or -1.
     */
    public static int checkWriteAbility(String[] roots, String folder) {
        roots = orBare(roots);
        for (int i = 0; i < roots.length; i++) {
            String path = roots[i] + folder;
            if (makeFolder(path) && checkWriteAbility(path)) return i;
        }
        return -1;
    }

    /** Whether a file can be created (and is removed again) in this existing folder. */
    public static boolean checkWriteAbility(String path) {
        File folder = new File(path);
        if (!folder.isDirectory()) return false;
        try {
            File probe = File.createTempFile("probe", ".tmp", folder);
            return probe.delete();
        } catch (IOException e) {
            return false;
        }
    }

    /** The first root+folder/fileName that exists, or null. */
    public static File fileExist(String[] roots, String folder, String fileName) {
        for (String root : orBare(roots)) {
            File file = new File(root + folder, fileName);
            if (file.exists()) return file;
        }
        return null;
    }

    /** Names of the files (not folders, not hidden) in root+folder over all roots, each once. */
    public static ArrayList<String> loadDirsFileList(String[] roots, String folder) {
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (String root : orBare(roots)) {
            File[] files = new File(root + folder).listFiles();
            if (files == null) continue;
            for (File file : files) {
                if (file.isFile() && !file.getName().startsWith(".")) names.add(file.getName());
            }
        }
        return new ArrayList<String>(names);
    }

    /** How many files loadDirsFileList finds. */
    public static int loadDirsFileCount(String[] roots, String folder) {
        return loadDirsFileList(roots, folder).size();
    }

    private static String[] orBare(String[] roots) {
        return roots == null ? new String[]{""} : roots;
    }

    /** Copies an asset (path inside assets) to a full file path, making its folder. */
    public static void copyFileFromAssets(Context context, String assetName, String destPath) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            File dest = new File(destPath);
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Unpacks folder+zipName into folder (folder ends with "/"); false on any read/write error. */
    public static boolean unpackZip(String folder, String zipName) {
        try {
            ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(folder, zipName))));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    if (out.getParentFile() != null) out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        copy(zip, os);
                    } finally {
                        os.close();
                    }
                    zip.closeEntry();
                }
            } finally {
                zip.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
    }

    /** Releases the old player (may be null) and returns a new one. */
    public static MediaPlayer newMediaPlayer(MediaPlayer old) {
        if (old != null) old.release();
        return new MediaPlayer();
    }

    /**
     * Sets the file and prepares synchronously (the listeners already set stay). Returns the
     * player ready to start, or null (the player released) when the file cannot be played.
     */
    public static MediaPlayer preapareMediaPlayer(MediaPlayer mp, String filePath) {
        try {
            mp.setDataSource(filePath);
            mp.prepare();
            return mp;
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
            return null;
        }
    }

    /** Sets the typeface on every TextView in the view's tree; a null view does nothing. */
    public static void overrideFonts(Context context, View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) overrideFonts(context, group.getChildAt(i), typeface);
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    /**
     * Sets the view's height to its width times heightToWidth. Before the first layout the
     * screen width stands in, and the height is set again once the view has a width.
     */
    public static void resizeImage(Activity activity, int viewId, final float heightToWidth) {
        final View view = activity.findViewById(viewId);
        if (view == null) return;
        int width = view.getWidth();
        if (width == 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getWidth() > 0) setHeight(view, Math.round(view.getWidth() * heightToWidth));
                }
            });
        }
        setHeight(view, Math.round(width * heightToWidth));
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || params.height == height) return;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String milliSecondsToTimer(long milliseconds) {
        long seconds = Math.max(0, milliseconds) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        String text = hours > 0 ? hours + ":" + pad2(minutes) : String.valueOf(minutes);
        return text + ":" + pad2(seconds % 60);
    }

    private static String pad2(long n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** A reciter's total time "H:MM" (or "H:MM:SS", or plain hours) as hours, e.g. "82:30" -> "82.5". */
    public static String HourMin2Hour(String time) {
        if (time == null || time.trim().length() == 0) return "";
        String[] parts = CTE(time.trim()).split(":");
        double hours = 0;
        try {
            for (int i = 0; i < parts.length; i++) hours += Double.parseDouble(parts[i]) / Math.pow(60, i);
        } catch (NumberFormatException e) {
            return time;
        }
        return BigDecimal.valueOf(round(hours, 1)).stripTrailingZeros().toPlainString();
    }

    /** Rounds half up to the given number of decimals. */
    public static double round(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** Three digits with leading zeros: 2 -> "002". */
    public static String zerroPad3(int number) {
        return String.format(Locale.US, "%03d", number);
    }

    /** Digits in Arabic-Indic form, as the Quran text shows them. */
    public static String ReplaceAdad(String text) {
        return replaceDigits(text, '\u0660');
    }

    /** Digits in the form of the app language (G.Language): FA Persian, AR Arabic-Indic, else as given. */
    public static String ReplaceAdadLocal(String text) {
        if ("FA".equalsIgnoreCase(G.Language)) return replaceDigits(text, '\u06F0');
        if ("AR".equalsIgnoreCase(G.Language)) return replaceDigits(text, '\u0660');
        return text;
    }

    /** Persian and Arabic-Indic digits to English (ASCII) digits. */
    public static String CTE(String text) {
        return replaceDigits(text, '0');
    }

    private static String replaceDigits(String text, char zero) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            for (char z : ZERO_DIGITS) {
                if (chars[i] >= z && chars[i] <= z + 9) {
                    chars[i] = (char) (zero + (chars[i] - z));
                    break;
                }
            }
        }
        return new String(chars);
    }

    /** Whether an app with this package name is installed. */
    public static boolean isPackageInstalled(String packageName) {
        try {
            G.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks a Sheba number ("IR" and 24 digits) by the IBAN rule: the first four characters
     * moved to the end, letters as 10..35, the whole number mod 97 must be 1.
     */
    public static boolean CheckSheba(String sheba) {
        if (sheba == null) return false;
        String iban = CTE(sheba).toUpperCase(Locale.US);
        if (!iban.matches("IR[0-9]{24}")) return false;
        String moved = iban.substring(4) + iban.substring(0, 4);
        int rest = 0;
        for (int i = 0; i < moved.length(); i++) {
            char c = moved.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                rest = (rest * 100 + (c - 'A' + 10)) % 97;
            } else {
                rest = (rest * 10 + (c - '0')) % 97;
            }
        }
        return rest == 1;
    }
}
