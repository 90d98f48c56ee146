/*
 * Holds one queue entry: the audio file name, the aye it belongs to, its Reciter source and a
 * detail tag. getUrl joins the reciter's CurrentUrl with the file name, except for SAJDE entries,
 * which use one fixed file. getSavePath and getFilename give the local folder and file name.
 */
package ir.drararia.AmmaJoz.cls;

public class Playlist {

	private Reciter Reciter;
	private String audioName;// نام فایل به صورت سوره و آیه
	private String suraye;// سوره و آیه مورد پخش
	private String detail;// اطلاعات اضافی

	public Playlist(String audioName, String suraye, Reciter reciter, String detail) {

		this.audioName = audioName;
		this.Reciter = reciter;
		this.detail = detail;
		this.suraye = suraye;
	}

	public Reciter getReciter() {
		return Reciter;
	}

	public void setReciter(Reciter reciter) {
		Reciter = reciter;
	}

	public String getSuraye() {
		return suraye;
	}

	public String getDetail() {
		return detail;
	}

	public String getUrl() {
		String url = Reciter.CurrentUrl + audioName + ".mp3";
		return detail.equals("SAJDE") ? "http://quranaudio.example/data/sajde.mp3" : url;
	}

	public String getSavePath() {
		return "/SmartQuran/" + Reciter.folder + "/";
	}

	public String getFilename() {
		return audioName + ".mp3";
	}
}
