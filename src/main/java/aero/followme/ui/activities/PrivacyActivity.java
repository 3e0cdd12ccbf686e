/*
 * Loads an HTML page from the app's assets, choosing Privacy_de.html when the device locale maps
 * to German and Privacy_en.html otherwise. The page loads in onStart, so it reloads each time the
 * activity becomes visible, with JavaScript on and a transparent background. The OK button and the
 * close icon share one listener that finishes the activity with a slide animation; either button
 * may be absent from the layout.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.utilities.Language;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

/*
 * Shows the bundled privacy policy page in a web view
 * */
public class PrivacyActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        webView = (WebView)findViewById(R.id.webViewPrivacy);
        Button buttonOK = (Button)findViewById(R.id.buttonPrivacyOK);
        if(buttonOK != null)
            buttonOK.setOnClickListener(closeClickListener);
        ImageButton imageButtonClose = (ImageButton)findViewById(R.id.imageButtonPrivacyClose);
        if(imageButtonClose != null)
            imageButtonClose.setOnClickListener(closeClickListener);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        webView.loadUrl("file:///android_asset/privacy/" + getPrivacyPageName());
    }

    private String getPrivacyPageName() {
        switch(Language.fromDeviceLocale()) {
            case GERMAN:
                return "Privacy_de.html";
            default:
                return "Privacy_en.html";
        }
    }

    /**
     * A field initialised with a method reference, so both buttons in onCreate share one listener
     * instance.
     */
    View.OnClickListener closeClickListener = this::onCloseClicked;

    private void onCloseClicked(View view) {
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

}
