/*
 * Shows the surahs from Sure.getSurelist in a ListView through a QuranListAdaptor, with a search
 * box that filters the adapter as the user types. Before filtering, the Persian forms of yeh and
 * keheh in the typed text are swapped for their Arabic forms.
 */
package ir.drararia.AmmaJoz;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import ir.drararia.AmmaJoz.cls.Sure;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

public class QuranListFragmentSure extends Fragment {
	private ArrayList<Sure> sureha;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.quranlist_fragment, container, false);
		Utills.overrideFonts(getActivity(), v.findViewById(R.id.pSurelist),
				G.faceYekan);
		ListView lv = (ListView) v.findViewById(R.id.lstQuran);
		
		// The list is fetched again each time the view is created, so a recreated view gets a
		// fresh list.
		sureha = Sure.getSurelist();
		final QuranListAdaptor lvAdapter = new QuranListAdaptor(
				G.context, R.id.p1lstvu, sureha);

		EditText searchInput = (EditText) v.findViewById(R.id.tab_inputSearch);
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		searchInput.setTypeface(G.fontDefault);
		searchInput.setHint(G.context.getString(R.string.جستجوی_سوره));

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String search = arg0.toString();
				// Persian yeh (ی) becomes Arabic yeh (ي) and Persian keheh (ک) becomes Arabic kaf
				// (ك), so text typed with either set of letters reaches the filter in the Arabic
				// form; replaceAll with this single-letter pattern acts like a plain replace.
				search = search.replace('ی', 'ي');
				search = search.replaceAll("ک", "ك");
				lvAdapter.getFilter().filter(search);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});
		lv.setAdapter(lvAdapter);
		return v;
	}
}
