/*
 * Shows a bundled HTML about page in a WebView, choosing the German or English page from the
 * device locale and loading it each time the fragment starts. Its close button either finishes
 * AboutActivity with a slide animation or, inside MainActivityTablet, puts the main menu fragment
 * back in the left pane.
 */
package aero.followme.ui.customobjects.main.activities.about;

import aero.followme.R;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.utilities.Language;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {
    /**
     * Holds the WebView, not the fragment root; it is set in onViewCreated and used by onStart.
     */
    private WebView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    /**
     * Only GERMAN gets its own page; every other language falls back to the English file.
     */
    private String getPageName() {
        switch (Language.fromDeviceLocale()) {
            case GERMAN:
                return "about_de.html";
            default:
                return "about_en.html";
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view.findViewById(R.id.about);

        ImageButton closeButton = view.findViewById(R.id.imageButton4);
        closeButton.setOnClickListener(v -> {
            onCloseClicked(v);
        });

        // Fully transparent, so whatever lies behind the WebView shows through.
        this.view.setBackgroundColor(0x00000000);
        this.view.getSettings().setJavaScriptEnabled(true);
    }

    private void onCloseClicked(View v) {
        // The two checks are independent, so the host type alone decides what closing does; any
        // other host does nothing.
        if (getActivity() instanceof AboutActivity) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }

        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showFragment(((MainActivityTablet) getActivity()).getMainMenuFragment(), R.id.left_fragment);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The URL is built as asset folder plus page name plus version query. Because loading
        // happens in onStart, the page reloads whenever the fragment starts again.
        String fileName = "file:///android_asset/about/";
        fileName += getPageName();
        fileName += getVersionQuery();
        this.view.loadUrl(fileName);
    }

    private String getVersionQuery() {
        return "?version=2.6.16";
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }
}
