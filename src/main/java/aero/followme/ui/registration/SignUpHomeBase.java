/*
 * A sign-up step, inflated from its own layout, where the user picks a home airport from an
 * autocomplete field. Picking a suggestion writes that airport's full formatted name into the
 * field. validateAirport later hands the field's text to the AirportAdapter attached to the field,
 * then either stores the adapter's selected code as the chosen airport or shows an error dialog.
 * Header and footer buttons do nothing until setSignUpInterface forwards them to the supplied
 * callbacks.
 */
package aero.followme.ui.registration;

import aero.followme.R;
import aero.followme.data.local.model.Airport;
import aero.followme.ui.customobjects.AirportAdapter;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignUpHomeBase extends LinearLayout{
    private AutoCompleteTextView airportInput;
    private SignUpActivityFooter footer;
    private SignUpActivityHeader header;
    private SignUpActivity activity;
    /**
     * Null until validateAirport succeeds, and then holds the adapter's selected code rather than
     * the displayed text.
     */
    private String chosenAirport;
    private LayoutInflater inflater;

    public SignUpHomeBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setupViews();
    }

    private void setupViews() {
        // The cast requires this view to live inside a SignUpActivity, because any other context
        // throws ClassCastException here.
        activity = (SignUpActivity) getContext();
        inflater.inflate(R.layout.sign_up_homebase,this, true);

        header = findViewById(R.id.homeBaseLogo);
        ImageView locationSearch = findViewById( R.id.imageView6);
        airportInput = findViewById(R.id.autoCompleteTextView);
        airportInput.setOnItemClickListener( (parent, view, position, id) -> fillAirportText(parent, view, position, id) );

        // larger input text and icon on tablets
        if (getResources().getBoolean(R.bool.isTablet))
        {
            airportInput.setTextSize(20f);
            // Layout params are in raw pixels, and setting them during construction means the
            // first layout pass already uses them.
            locationSearch.getLayoutParams().width = 50;
            locationSearch.getLayoutParams().height = 50;
        }

        airportInput.setOnEditorActionListener((v, actionId, event) -> hideKeyboardOnDone(v, actionId, event));

        footer = findViewById(R.id.homeBaseFooter);
        header.getLogo().useDefaultTextSize();
        header.getLogo().setText(getResources().getString(R.string.homebase));
    }

    private void fillAirportText(AdapterView<?> parent, View view, int position, long id) {
        Airport airport = (Airport) parent.getAdapter().getItem(position);
        // Replaces whatever was typed with the chosen item's formatted name, which is the text
        // validateAirport later checks.
        airportInput.setText(airport.getFullFormatedName());
    }

    private boolean hideKeyboardOnDone(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) SignUpHomeBase.this.getContext().
                    getSystemService( Context.INPUT_METHOD_SERVICE );
            if( imm != null )
                imm.hideSoftInputFromWindow( airportInput.getWindowToken(),0);
        }
        // Returning false leaves the action unconsumed, so the view's default handling for it
        // still runs.
        return false;
    }

    public String getChosenAirport() {
        return chosenAirport;
    }

    public AutoCompleteTextView getTextView() {
        return airportInput;
    }

    public boolean validateAirport() {
        AirportAdapter adapter = (AirportAdapter) airportInput.getAdapter();
        // Both the adapter's match on the current text and a non-empty text are required before
        // the selected code is taken.
        if (adapter.selectAirport(airportInput.getText().toString()) && !airportInput.getText().toString().equals("")) {
            chosenAirport =  adapter.getSelectedCode();
            return true;
        } else {
            // On failure chosenAirport keeps its previous value and the user sees an info dialog
            // instead.
            DialogInfo.create(getResources().getString(R.string.error_ups),
                    getResources().getString(R.string.invalid_airport_code), null,
                    null, DialogType.INFO)
                    .show(activity.getSupportFragmentManager(), "error");
            return false;
        }
    }

    /**
     * Each call replaces the earlier click listeners, and the lambdas keep a reference to the
     * callbacks object.
     */
    public void setSignUpInterface(SignUpCallbacks callbacks) {
        header.getButton().setOnClickListener(v -> callbacks.cancel());
        footer.getNext().setOnClickListener(v -> callbacks.onNext());
        footer.getPrevious().setOnClickListener(v -> callbacks.onPrevious());
    }
}
