package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;
import aero.followme.utilities.AppUtils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

/**
 * General message dialog. DialogType chooses the button labels and which buttons, border and
 * progress bar are shown.
 */
public class DialogInfo extends DialogFragment {

    @BindView
    ImageView lineHorizontal;
    @BindView
    ImageView buttonsBorder;
    @BindView
    TextView messageTxt;
    @BindView
    Button cancelBtn;
    @BindView
    ProgressBar progressBar;
    @BindView
    Button confirmBtn;
    @BindView
    TextView titleTxt;

    private Unbinder unbinder;
    private ActionCallback cancelAction;
    private ActionCallback confirmAction;
    private DialogType dialogType;

    /**
     * Gathers the fragment for every back-stack entry before acting on any of them. Only
     * DialogFragment instances are acted on; other fragments and null lookups are skipped.
     */
    public static void dismissAll(final FragmentManager fragmentManager) {
        int count = fragmentManager.c0();
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            fragments.add(fragmentManager.W(fragmentManager.b0(i).t()));
        }

        for (Fragment item : fragments) {
            if (item instanceof DialogFragment) {
                ((DialogFragment) item).X1();

            }
        }
    }

    /**
     * Title and message go into the argument bundle. Callbacks and type live only in fields, so
     * they must be set on every new instance.
     */
    public static DialogInfo create(String title, String message, ActionCallback confirmAction, ActionCallback cancelAction, DialogType dialogType) {
        DialogInfo dialog = new DialogInfo();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.K1(args);
        dialog.setDialogType(dialogType);
        dialog.setConfirmAction(confirmAction);
        dialog.setCancelAction(cancelAction);
        dialog.c2(false);
        return dialog;
    }

    /**
     * The cancel callback is empty, so a cancel tap runs no caller code.
     */
    public static DialogInfo createConfirmOnly(String title, String message, ActionCallback confirmAction, DialogType dialogType) {
        return create(title, message, confirmAction, new ActionCallback() {
            @Override
            public void onAction() {

            }
        } , dialogType);
    }

    public static DialogInfo createInfoOnly(String title, String message, DialogType dialogType) {
        return create(title, message, new ActionCallback() {
            @Override
            public void onAction() {

            }
        }, new ActionCallback() {
            @Override
            public void onAction() {

            }
        }, dialogType);
    }

    @Override
    public void E0(Bundle savedInstanceState) {
        super.E0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_info, container);
        unbinder = ButterKnife.bind(this, v);
        // Callbacks and type come from the fields set by create, not from the bundle.
        configure(C().getString("title", ""), C().getString("message", ""), confirmAction, cancelAction, dialogType);
        return v;
    }

    @Override
    public void L0() {
        if (Z1() != null) {
            if (a0()) {
                Z1().setDismissMessage(null);
            }
        }
        super.L0();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void M0() {


        super.M0();
    }

    @Override
    public void Z0() {
        if (Z1() != null && Z1().getWindow() != null) {
            WindowManager.LayoutParams params = Z1().getWindow().getAttributes();
            // Tablets get 1.5 times the normal width, with the fraction truncated by the int cast.
            // For example, 301 px becomes 451 px.
            if (!Z().getBoolean(R.bool.isTablet)) {
                params.width = Z().getDimensionPixelSize(R.dimen.dialog_normal_width);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = (int) (Z().getDimensionPixelSize(R.dimen.dialog_normal_width) * 1.5);
            }
            Z1().getWindow().setAttributes(params);
        }
        super.Z0();
    }

    @OnClick
    public void cancelClick() {


        // Without a callback the tap only runs X1(). Otherwise the callback runs first, then X1().
        if (cancelAction == null) {
            Log.i("DIALOGI_TEST","dismissInternalDialog()");
            X1();
        } else {
            cancelAction.onAction();
            X1();
        }
    }

    @OnClick
    public void confirmClick() {


        // Same order as cancelClick: the callback runs before X1().
        if (confirmAction == null) {
            X1();
        } else {
            confirmAction.onAction();
            X1();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Z1() != null && Z1().getWindow() != null) {
            Z1().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            Z1().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            Z1().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    //region Getter / Setter

    public void setCancelAction(ActionCallback cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setDialogType(DialogType type) {
        this.dialogType = type;
    }

    public void setConfirmAction(ActionCallback confirmAction) {
        this.confirmAction = confirmAction;
    }

    //endregion

    public void show(FragmentManager fragmentManager, String tag) {

        // Any exception from the transaction is caught and ignored, and the dialog then does not
        // appear.
        try {
            if (!o0()) {
                FragmentTransaction transaction = fragmentManager.i();
                transaction.e(this, tag);
                transaction.i();
            }
        } catch (Exception e) {

        }
    }

    public void configure(String title, String message, ActionCallback confirmAction, ActionCallback cancelAction, DialogType type) {

        // Does nothing before the views are bound, when titleTxt is still null.
        if (titleTxt != null) {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            int paintFlag = titleTxt.getPaintFlags();
            paintFlag |= Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
            titleTxt.setPaintFlags(paintFlag);
            messageTxt.setVisibility(View.VISIBLE);
            paintFlag = messageTxt.getPaintFlags();
            paintFlag = paintFlag | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;

            messageTxt.setPaintFlags(paintFlag);
            progressBar.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            buttonsBorder.setVisibility(View.VISIBLE);

            boolean showProgress = false;
            boolean showConfirmLabel = true;
            boolean showCancelLabel = false;
            boolean alternateBoldCnf = false;

            // The names are crossed: confirmBtnTxt is shown on cancelBtn and cancelBtnTxt on
            // confirmBtn. By default cancelBtn reads "cancel" and confirmBtn reads "ok".
            String confirmBtnTxt = Z().getString(R.string.cancel);
            String cancelBtnTxt = Z().getString(R.string.ok);

            // title must not be null, since equals is called on it before the blank check. The
            // type checks below can override these labels.
            if (title.equals(g0(R.string.caution))) {
                confirmBtnTxt = g0(R.string.no);
                cancelBtnTxt = g0(R.string.yes);

            }

            // Each check tests a different enum value, so at most one type block applies.
            if (type == DialogType.DELETE_ALL_DATA) {
                confirmBtnTxt = Z().getString(R.string.cancel);
                cancelBtnTxt = Z().getString(R.string.confirm);
                showCancelLabel = true;
            }

            if (type == DialogType.LOAD_ALL_DATA) {
                confirmBtnTxt = Z().getString(R.string.cancel);
                cancelBtnTxt = Z().getString(R.string.ok);
                showCancelLabel = true;
            }

            if (type == DialogType.PROGRESS) {
                // A progress dialog shows the bar and no buttons.
                showProgress = true;
                showConfirmLabel = false;
                showCancelLabel = false;
            }
            if (type == DialogType.CONFIRMATION) {
                showCancelLabel = true;
                showConfirmLabel = true;
            }
            if (type == DialogType.CONFIRMATION_SWISS_IMPORT) {
                confirmBtnTxt = Z().getString(R.string.utc_time);
                cancelBtnTxt = Z().getString(R.string.local_time);
                showCancelLabel = true;
                showConfirmLabel = true;
            }

            if (type == DialogType.CONFIRMATION_YES_NOW) {
                confirmBtnTxt = Z().getString(R.string.no);
                cancelBtnTxt = Z().getString(R.string.yes);
                showCancelLabel = true;
                showConfirmLabel = true;
            }

            if (type == DialogType.CONFIRMATION_UPDATE_MAP) {
                confirmBtnTxt = Z().getString(R.string.cancel);
                cancelBtnTxt = Z().getString(R.string.update);
                showCancelLabel = true;
                showConfirmLabel = true;
            }


            // ok goes on cancelBtn and the in-app purchase label goes on confirmBtn in bold. The
            // message is also parsed as HTML below.
            if (type == DialogType.PURCHASE_EXPIRED) {
                confirmBtnTxt = g0(R.string.ok);
                cancelBtnTxt = g0(R.string.in_app_purchase);
                showCancelLabel = true;
                showConfirmLabel = true;
                alternateBoldCnf = true;
            }

            if (AppUtils.isNotBlank(title)) {
                titleTxt.setText(title);
            } else {
                titleTxt.setVisibility(View.GONE);
            }

            if (AppUtils.isNotBlank(message)) {
                if (type == DialogType.PURCHASE_EXPIRED) {
                    messageTxt.setText(Html.fromHtml(message));
                } else {
                    messageTxt.setText(message);
                }
            } else {
                messageTxt.setVisibility(View.GONE);
            }

            if (showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Both buttons are hidden first and only shown as the flags require. With an unmatched
            // type, only confirmBtn shows.
            confirmBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);

            if (showCancelLabel) {
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setText(confirmBtnTxt);
            }

            if (showConfirmLabel) {
                confirmBtn.setVisibility(View.VISIBLE);
                confirmBtn.setText(cancelBtnTxt);

                if (alternateBoldCnf) {
                    confirmBtn.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                } else {
                    confirmBtn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                }
            }

            // The border between the buttons appears only when both are shown.
            if (showConfirmLabel && showCancelLabel) {
                buttonsBorder.setVisibility(View.VISIBLE);
            } else {
                buttonsBorder.setVisibility(View.GONE);
            }

            // Called from onCreateView with the fields themselves, so this reassigns the same
            // values.
            this.confirmAction = confirmAction;
            this.cancelAction = cancelAction;
        }
    }
}
