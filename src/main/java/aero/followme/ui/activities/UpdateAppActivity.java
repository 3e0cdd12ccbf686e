/*
 * Screen that SplashScreen opens for an unsupported app version; its single button opens
 * AppUrls.playStoreUrl through an ACTION_VIEW intent for the system to handle.
 */
package aero.followme.ui.activities;

import aero.followme.AppUrls;
import aero.followme.R;
import aero.followme.utilities.ViewUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class UpdateAppActivity extends BaseActivity {

    private Unbinder unbinder;

    @BindView(R.id.goToPlayStoreButton)
    public Button goToPlayStoreButton;

    private void openPlayStore(View clicked) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUrls.playStoreUrl)));
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_update_app);
        ViewUtils.applyDeviceOrientation(this);
        // unbinder is kept so that onDestroy can clear the bound button field.
        unbinder = ButterKnife.bind(this);

        goToPlayStoreButton.setOnClickListener(this::openPlayStore);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and clears goToPlayStoreButton through the binding made in
        // onCreate.
        unbinder.unbind();
    }
}
