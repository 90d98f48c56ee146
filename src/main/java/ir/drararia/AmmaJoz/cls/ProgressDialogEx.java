/*
 * Progress dialog that, once created, applies the default font from G to the platform message
 * view, and leaves the dialog unchanged when that view is absent.
 */
package ir.drararia.AmmaJoz.cls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.libs.Utills;

public class ProgressDialogEx extends ProgressDialog {

	public ProgressDialogEx(Context context) {
		super(context);
	}

    /**
     * The lookup runs after super.onCreate so that the dialog's content views exist to be found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = android.R.id.message;
        View messageTextView = this.findViewById(id);
        if (messageTextView != null) {
            Utills.overrideFonts(G.context, messageTextView, G.fontDefault);
        }
    }

}
