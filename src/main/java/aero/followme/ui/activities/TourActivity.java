package aero.followme.ui.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import f.d.a.e.c;
import f.d.a.e.d_2;

public abstract class TourActivity extends BaseActivity {

    private f.d.a.e.b tour;

    public void pauseTour() {
        tour.b();
    }

    public void startTour() {
        f.d.a.e.a.b builder = new f.d.a.e.a.b();
        builder.g(Color.argb(0, 0, 0, 0));
        builder.k(0);
        builder.f(d_2.TOP);
        builder.l(2.0f);
        builder.h(Color.argb(0, 0, 0, 0));
        builder.j(0.0f);
        builder.i(0f);
        builder.m(2400f);
        builder.b(0.25f);
        builder.c(false);
        builder.d(0.18f);
        builder.e(new c() {
            @Override
            public void f() {
                hideKeyboard(getCurrentFocus());
                finish();
            }

            @Override
            public void d(int i) {
                hideKeyboard(getCurrentFocus());
            }

            @Override
            public void c(float v) {
                hideKeyboard(getCurrentFocus());
            }

            @Override
            public void e() {

            }
        });

        tour = f.d.a.d_2.a(this, builder.a());
    }

    public void stopTour() {
        tour.a();
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        startTour();
    }
}
