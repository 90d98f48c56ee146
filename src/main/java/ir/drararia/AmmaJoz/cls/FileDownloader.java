/*
 * Fetches one file into the first writable folder among several storage roots and reports each
 * outcome through a listener. start() answers on the caller's thread when the file already exists,
 * there is no connection or no root is writable. Otherwise it fires onDownloadStart and runs the
 * transfer on a new thread, whose progress, completion and error callbacks arrive on that thread.
 * cancel() sets a volatile flag that the worker checks after each byte, so a cancelled download
 * writes nothing and reports nothing.
 */
package ir.drararia.AmmaJoz.cls;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.R;
import ir.drararia.AmmaJoz.libs.ConnectionDetector;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class FileDownloader {
	public int TIMEOUT_CONNECTION = 60000;
	public int TIMEOUT_SOCKET = 60000;

	private String FileName;
	/**
	 * Holds the last whole percent reported; onDownloading fires only when the new percent differs
	 * from it, not once per byte.
	 */
	private int downloadCompletePercent = 0;

	public int downloadid;
	private String[] cardPaths;
	private String folderPath;
	public FileDownloaderListener onFileDownloaderListener;
	private String URL;
	/**
	 * Volatile because cancel() runs on another thread while the worker loop reads it after every
	 * byte.
	 */
	private volatile boolean downloadCanceled = false;
	Context context;

	public void cancel() {
		downloadCanceled = true;
	}

	public FileDownloader(Context _context, int downloadid, String URL, String[] CardPaths, String FolderPath,
			String FileName) {
		this.downloadid = downloadid;
		this.URL = URL;
		this.cardPaths = CardPaths;
		this.folderPath = FolderPath;
		this.FileName = FileName;
		this.context = _context;
	}

	/**
	 * onFileDownloaderListener must be set first, since even the early returns below report
	 * through it.
	 */
	public void start() {
		downloadCanceled = false;
		downloadCompletePercent = 0;

		// This file is copied from assets into the first writable root, so the existence check
		// below finds it and reports type 2 without network access; a failed copy is only logged,
		// and the normal path follows.
		if (FileName.equals("sajde.mp3")) {
			try {
				int writabePathIndex = Utills.checkWriteAbility(cardPaths, folderPath);
				Utills.copyFileFromAssets(G.context, "sajde.mp3",
						cardPaths[writabePathIndex] + folderPath + "sajde.mp3");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File result = Utills.fileExist(cardPaths, folderPath, FileName);
		if (result != null) {
			Log.d("Downloader", result + " Exist");
			onFileDownloaderListener.onDownloadCompelete(2, result);
			return;
		}

		if (!ConnectionDetector.isConnected(context)) {
			onFileDownloaderListener.onDownloadError(context.getString(R.string.عدم_اتصال_به_اینترنت));
			return;
		}

		final int writabePathIndex = Utills.checkWriteAbility(cardPaths, folderPath);
		if (writabePathIndex == -1) {
			onFileDownloaderListener.onDownloadError(context.getString(R.string.محدودیت_کارت_حافظه_اندروید));
			return;
		}
		Runnable runnable = new Runnable() {
			public void run() {

				try {
					URL url = new URL(URL);

					File file = new File(cardPaths[writabePathIndex] + folderPath, FileName);

					URLConnection ucon = url.openConnection();
					ucon.setReadTimeout(TIMEOUT_CONNECTION);
					ucon.setConnectTimeout(TIMEOUT_SOCKET);

					ucon.connect();

					InputStream inputStream = ucon.getInputStream();
					int totalSize = ucon.getContentLength();

					BufferedInputStream bufferinstream = new BufferedInputStream(inputStream);

					// The whole body is held in memory and written only after the last byte, so a
					// transfer that stops or is cancelled while reading leaves no file.
					ByteArrayBuffer baf = new ByteArrayBuffer(5000);
					int current = 0;
					while ((!downloadCanceled) && ((current = bufferinstream.read()) != -1)) {
						baf.append((byte) current);
						int downloaded = baf.length();
						// Both sizes go to kilobytes before the ratio is taken; for example 1024
						// of 2048 bytes gives 1.0 against 2.0, which is 50 percent.
						double prog1 = Utills.round(downloaded / 1024., 1);
						double prog2 = Utills.round(totalSize / 1024., 1);
						int curProg = (int) Math.round((prog1 * 100.0) / prog2);
						if (downloadCompletePercent != curProg) {
							downloadCompletePercent = curProg;
							onFileDownloaderListener.onDownloading(totalSize, baf.length());
						}
					}
					bufferinstream.close();

					// A cancelled download ends here silently, with no file and no callback.
					if (downloadCanceled) {
						return;
					}

					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(baf.toByteArray());
						fos.flush();
					} finally {
						fos.close();
					}
					Log.d("Downloader", file + " Download Completed");

					// On API levels above 10 an .mp3 is checked by reading its metadata; other
					// files, and all files on older levels, complete with type 0.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						String extension;
						extension = FileName.substring(FileName.lastIndexOf("."));

						if (extension.toUpperCase().equals(".MP3")) {

							MediaMetadataRetriever mMMR = null;

							try {
								// reading metadata fails on a corrupt audio file
								mMMR = new MediaMetadataRetriever();
								mMMR.setDataSource(file.toString());

								mMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
								onFileDownloaderListener.onDownloadCompelete(1, file);
							} catch (Exception ex) {
								onFileDownloaderListener.onDownloadError(context.getString(R.string.خطای_دانلود_فایل_صوتی));
								// The unreadable file is removed so that a later start() does not
								// treat it as present; the toast is posted to the main looper
								// because this runs on the worker thread.
								if (!file.delete()) {
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											Toast.makeText(G.context, "حذف نشد", Toast.LENGTH_LONG).show();
										}
									});
								}
							} finally {
								try {
									if (mMMR != null) mMMR.release();
								} catch (IOException ignored) {
								}
							}
						} else {
							onFileDownloaderListener.onDownloadCompelete(0, file);
						}
					} else {
						onFileDownloaderListener.onDownloadCompelete(0, file);
					}

				} catch (IOException e) {
					// Running out of storage is recognised only by this text in the message; any
					// other message maps to a server error and a missing message maps to an
					// unknown error.
					if (e.getMessage() != null) {
						if (e.getMessage().contains("(No space left on device)")) {
							onFileDownloaderListener.onDownloadError(context.getString(R.string.کمبود_حافظه));
						} else {
							onFileDownloaderListener.onDownloadError(context.getString(R.string.عدم_ارتباط_با_سرور));
						}
					} else {
						onFileDownloaderListener.onDownloadError(context.getString(R.string.خطای_نامشخص));
					}
				}
			}
		};

		Thread thread = new Thread(runnable);
		// Called before the thread starts, so it always comes before any progress or completion
		// callback.
		onFileDownloaderListener.onDownloadStart();
		thread.start();
	}

	public interface FileDownloaderListener {
		void onDownloadStart();

		void onDownloadCompelete(int type, File file);

		void onDownloadError(String message);

		void onDownloading(long totalSize, long currentSize);
	}
}
