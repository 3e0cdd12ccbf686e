/*
 * Screen that is dismissed by sliding it to the side with Slidr. It extends AppCompatActivity
 * directly, so creating it does not update BaseActivity.sessionValid. When the isTablet boolean
 * resource is true, the root view gets a tablet background, provided that view exists in the
 * layout.
 */
package aero.followme.ui.activities;

import aero.followme.R;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

public class WhatsNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_whats_new);

        if (getResources().getBoolean(R.bool.isTablet)) {
            View parentWhatsNew = findViewById(R.id.parentWhatsNew);
            if (parentWhatsNew != null) {
                parentWhatsNew.setBackground(getResources().getDrawable(R.drawable.background_tablet));
            }
        }

        TextView textView53 = findViewById(R.id.textView53);
        TextView textView54 = findViewById(R.id.textView54);
        TextView textView55 = findViewById(R.id.textView55);

        // Slides from the left with transparent primary and secondary colours over a black scrim
        // whose alpha falls from 0.8 at the start of the slide to 0 at its end.
        SlidrConfig.Builder builder = new SlidrConfig.Builder();
        builder.primaryColor(getResources().getColor(R.color.transparent));
        builder.secondaryColor(getResources().getColor(R.color.transparent));
        builder.position(SlidrPosition.LEFT);
        builder.sensitivity(2.0f);
        builder.scrimColor(Color.argb(255, 0, 0, 0));
        builder.scrimStartAlpha(0.8f);
        builder.scrimEndAlpha(0f);
        builder.velocityThreshold(2400f);
        builder.distanceThreshold(0.25f);
        builder.edge(false);
        builder.edgeSize(0.18f);
        builder.listener(new SlidrListener() {
            @Override
            public void onSlideClosed() {
                // Finishing once the slide completes is the only listener action; the other
                // callbacks are left empty.
                finish();
            }

            @Override
            public void onSlideStateChanged(int i) {
            }

            @Override
            public void onSlideChange(float v) {
            }

            @Override
            public void onSlideOpened() {
            }
        });

        Slidr.attach(this, builder.build());
    }
}
