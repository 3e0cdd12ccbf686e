/*
 * A compound login field: an inflated layout with an icon and an EditText, set up once at
 * construction from styled attributes. Index 2 gives the hint, index 1 a type string kept in the
 * hintText field, and index 0 the icon resource. When the type string equals the password string
 * resource, input switches to masked text. The other methods forward to the child views.
 */
package aero.followme.ui.customobjects;

import aero.followme.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A custom edit text view for the login screen
 */

public class LoginActivityEditText extends RelativeLayout {
    LayoutInflater inflater;
    private EditText editText;
    private ImageView icon;
    private String hintText;

    public LoginActivityEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginActivityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflater = LayoutInflater.from(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoginActivityEditText);
        CharSequence hint = a.getString(2);
        CharSequence type = a.getString(1);
        // This local holds the visible hint, while the field of the same name holds the type
        // string.
        String hintText = "";
        // Both attributes must be present; if either is missing, the hint stays empty and the
        // field stays null, so masking is not turned on.
        if (hint != null && type != null) {
            hintText = hint.toString();
            this.hintText = type.toString();
        }
        // Falls back to 0 when the attribute is absent.
        int iconId = a.getResourceId(0, 0);

        inflater.inflate(R.layout.activity_login_username_edit_text, this, true);
        icon = (ImageView) findViewById(R.id.editTextLogiActivityIcon);
        editText = (EditText) findViewById(R.id.editTextLoginActivity);
        editText.setHint(hintText);
        icon.setImageResource(iconId);
        if (getContext().getString(R.string.password).equals(this.hintText)) {
            // Switching to a password input type can change the typeface, so the current one is
            // saved and restored around it.
            Typeface tf = editText.getTypeface();
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTypeface(tf);
        }
    }

    /**
     * return  the editText content to outside classes
     */
    public EditText getEditText() {
        return this.editText;
    }

    /**
     * return the string from the editText to outside clasess
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * sets the image to outside classes
     */
    public void setImage(int id) {
        icon.setImageResource(id);
    }

    /**
     * sets the text to outside classes
     */
    public void setText(String input) {
        editText.setText(input);
    }
}
