package aero.followme.ui.activities;

import aero.followme.R;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import f.d.a.e.d_2;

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

        f.d.a.e.a.b builder = new f.d.a.e.a.b();
        builder.g(getResources().getColor(R.color.transparent));
        builder.k(getResources().getColor(R.color.transparent));
        builder.f(d_2.LEFT);
        builder.l(2.0f);
        builder.h(Color.argb(255, 0, 0, 0));
        builder.j(0.8f);
        builder.i(0f);
        builder.m(2400f);
        builder.b(0.25f);
        builder.c(false);
        builder.d(0.18f);
        builder.e(new f.d.a.e.c() {
            @Override
            public void f() {
                finish();
            }

            @Override
            public void d(int i) {
            }

            @Override
            public void c(float v) {
            }

            @Override
            public void e() {
            }
        });

        f.d.a.d_2.a(this, builder.a());
    }
}
