/*
 * Shows an info screen with a title and a close button. Pressing close acts according to the host
 * activity: inside LocalTimeInfoActivity it goes back, and inside MainActivityTablet it calls
 * importRosterAfterRegistration.
 */
package aero.followme.ui.customobjects.main.fragments;

import aero.followme.R;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.activities.importcalendar.LocalTimeInfoActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class CalendarInfoFragment extends Fragment {
	
	// Closes the info screen in whichever host activity shows it
	private void closeScreen(View v) {
		// The two checks are independent ifs. A host of neither type makes the close button do
		// nothing.
		if( getActivity() instanceof LocalTimeInfoActivity ) {
			getActivity().onBackPressed();
		}
		if( getActivity() instanceof MainActivityTablet ) {
			((MainActivityTablet)getActivity()).importRosterAfterRegistration();
		}
	}

	/**
	 * Creates the fragment with no arguments bundle, since it reads no arguments.
	 */
	public static CalendarInfoFragment newInstance() {
		CalendarInfoFragment fragment = new CalendarInfoFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_calendar_info, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(getResources().getString(R.string.LOCALTIME_INFO_TITLE));

		// The layout's left button is reused as the close button, with its icon replaced.
		ImageButton close = (ImageButton) view.findViewById(R.id.leftButton);
		close.setImageResource(R.drawable.close_screen_import);

		close.setOnClickListener((v) -> closeScreen(v));
	}
}
