/*
 * Shows the PDF import instructions screen with a fixed toolbar title. Its back button only runs
 * the Action passed to newInstance, so the owner decides what going back means.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;
import aero.followme.viewmodels.callbacks.Action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class PdfInstructionsFragment extends Fragment {
    /**
     * Set by newInstance or setListener, and called without a null check when back is tapped.
     */
    private Action listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_import_pdf_instructions, container, false);
    }

    public void setListener(Action listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView toolbarLabel = view.findViewById(R.id.toolbar_title);
        // The toolbar title is taken from a string resource each time the view is created.
        toolbarLabel.setText(getResources().getString(R.string.pdf_import));

        ImageButton leftButton = view.findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        // Nothing else happens on back; the fragment neither pops itself nor finishes the
        // activity.
        listener.execute();
    }

    /**
     * Passing the action at creation means the back button works as soon as the view exists.
     */
    public static PdfInstructionsFragment newInstance(Action action) {
        PdfInstructionsFragment result = new PdfInstructionsFragment();
        result.setListener(action);

        return result;
    }
}
