/*
 * A static page with a toolbar title, an explanatory text and a close button. Two static flags
 * record which form opened it: a caller clears one flag before showing the page, onCloseClicked
 * reads the flags to decide where a tablet returns, and onDestroy sets both back to true. Because
 * the flags are static, every instance shares them, and a flag has to be changed before the screen
 * opens for it to be seen on close.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;
import aero.followme.ui.activities.MainActivityTablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Explains private events. A phone shows it in InfoActivity, a tablet in its left pane.
 */
public class InfoFragment extends Fragment {
    /**
     * AddEventFragment clears this before it opens the info screen, so that on a tablet closing it
     * goes back to the add form.
     */
    public static boolean openedFromList = true;
    /**
     * EditEventFragment clears this before it opens the info screen, so that on a tablet closing it
     * goes back to the edit form.
     */
    public static boolean openedFromMenu = true;

    /**
     * The fragment takes no arguments; everything it needs comes from resources and the two static
     * flags.
     */
    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    /**
     * A phone finishes InfoActivity, which uncovers the form below it. A tablet shows the form the
     * info was opened from again, or the main menu when neither form opened it.
     */
    private void onCloseClicked(View v) {
        // The two checks are independent and not an else-if, because the host is either
        // InfoActivity or MainActivityTablet and at most one branch acts.
        if (getActivity() instanceof InfoActivity) {
            getActivity().finish();
        }
        if (getActivity() instanceof MainActivityTablet) {
            MainActivityTablet tablet = (MainActivityTablet) getActivity();
            // openedFromList is checked first, so if both flags were cleared the add form wins.
            // For example, AddEventFragment sets openedFromList to false, and a tap on close then
            // shows a new AddEventFragment in the left pane.
            if (!openedFromList) {
                tablet.showFragment(AddEventFragment.newInstance(), R.id.left_fragment);
            } else if (!openedFromMenu) {
                tablet.showFragment(EditEventFragment.newInstance(), R.id.left_fragment);
            } else {
                // Both flags are still true, so no form opened the page and the tablet shows its
                // main menu.
                tablet.showMainMenu();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.label_private_event));

        TextView infoText = view.findViewById(R.id.data_instruction);
        infoText.setText(getString(R.string.private_event_info_text));

        ImageButton exitButton = view.findViewById(R.id.leftButton);
        exitButton.setImageResource(R.drawable.close_screen_import);
        // The close button is the only way out that the page wires itself.
        exitButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * The flags are set back once this screen is gone, so each opening starts from "opened from
     * neither form".
     */
    @Override
    public void onDestroy() {
        // The reset runs after super, on every destroy, including a destroy caused by a
        // configuration change, so a flag cleared by a caller lasts only for one lifetime of this
        // screen.
        super.onDestroy();
        openedFromList = true;
        openedFromMenu = true;
    }
}
