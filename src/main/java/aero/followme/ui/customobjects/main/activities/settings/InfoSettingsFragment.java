/*
 * Shows an information screen whose title and body text depend on the static autoImportMode flag,
 * which is read only in onViewCreated, so it must be set before the view is created. A caller
 * builds the fragment through newInstance with an Action, and that Action runs when the close
 * button is pressed.
 */
package aero.followme.ui.customobjects.main.activities.settings;

import aero.followme.R;
import aero.followme.viewmodels.callbacks.Action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class InfoSettingsFragment extends Fragment {
    /**
     * Shared by every instance and never reset here; SettingsFragment sets it to false before
     * opening this screen, so the data-settings texts are shown.
     */
    public static boolean autoImportMode = false;

    private Action listener;

    private void onCloseClicked(View v) {
        // The listener must have been supplied through newInstance or setListener before the close
        // button can be pressed.
        listener.execute();
    }

    public static InfoSettingsFragment newInstance(Action listener) {
        InfoSettingsFragment ret = new InfoSettingsFragment();
        ret.setListener(listener);
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info_settings, container, false);
    }

    public void setListener(Action listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);

        if (!autoImportMode) {
            toolbarTitle.setText(getResources().getString(R.string.program_settings_data_header));
        } else {
            toolbarTitle.setText(getResources().getString(R.string.auto_import_info_title));
            // Auto-import mode also shrinks the title to half of the import title dimension, so
            // the longer auto-import title fits the toolbar.
            toolbarTitle.setTextSize(getResources().getDimension(R.dimen.import_main_title_text_size) / 2f);
        }

        TextView dataInstruction = view.findViewById(R.id.data_instruction);
        if (!autoImportMode) {
            dataInstruction.setText(getResources().getString(R.string.data_settings_info_text));
        } else {
            dataInstruction.setText(getResources().getString(R.string.auto_import_info_message));
        }

        ImageButton exitButton = view.findViewById(R.id.leftButton);
        exitButton.setImageResource(R.drawable.close_screen_import);
        exitButton.setOnClickListener(InfoSettingsFragment.this::onCloseClicked);
    }
}
