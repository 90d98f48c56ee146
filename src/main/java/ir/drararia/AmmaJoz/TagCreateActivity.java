/*
 * Declares an activity that adds nothing to Activity.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;

public class TagCreateActivity extends Activity {
}
