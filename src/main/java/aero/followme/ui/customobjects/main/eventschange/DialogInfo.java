/*
 * Message dialog with a title, a message, an optional progress bar and up to two buttons whose
 * labels and visibility depend on a DialogType. create stores the title and message in the
 * arguments, and the callbacks and type in fields. onCreateView binds the views and calls
 * configure, which lays out the dialog and keeps the callbacks. Each button runs its callback, if
 * any, and then dismisses the dialog with state loss allowed. Static helpers build variants with
 * no-op callbacks and dismiss every DialogFragment on a manager.
 */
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

public class DialogInfo extends DialogFragment {

    @BindView(R.id.line_horizontal)
    ImageView lineHorizontal;
    @BindView(R.id.buttons_border)
    ImageView buttonsBorder;
    @BindView(R.id.messageTxt)
    TextView messageTxt;
    @BindView(R.id.cancelBtn)
    Button cancelBtn;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;
    @BindView(R.id.titleTxt)
    TextView titleTxt;

    private Unbinder unbinder;
    private ActionCallback cancelAction;
    private ActionCallback confirmAction;
    /**
     * Held only in memory, so on recreation it comes back as null, and configure then uses its
     * default layout of a single confirm button.
     */
    private DialogType dialogType;

    /**
     * Gathers every added fragment before acting on any of them, as the dialogs are shown without
     * a back-stack entry. Only DialogFragment instances are acted on; other fragments are skipped.
     */
    public static void dismissAll(final FragmentManager fragmentManager) {
        List<Fragment> fragments = new ArrayList<>(fragmentManager.getFragments());

        for (Fragment item : fragments) {
            if (item instanceof DialogFragment) {
                ((DialogFragment) item).dismissAllowingStateLoss();

            }
        }
    }

    /**
     * Only the title and message go into the arguments bundle, so only they survive recreation.
     * Because the dialog is not cancelable, the back key and taps outside do not close it, and
     * only its buttons can.
     */
    public static DialogInfo create(String title, String message, ActionCallback confirmAction, ActionCallback cancelAction, DialogType dialogType) {
        DialogInfo dialog = new DialogInfo();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.setDialogType(dialogType);
        dialog.setConfirmAction(confirmAction);
        dialog.setCancelAction(cancelAction);
        dialog.setCancelable(false);
        return dialog;
    }

    public static DialogInfo createConfirmOnly(String title, String message, ActionCallback confirmAction, DialogType dialogType) {
        // The cancel callback is a no-op, so a tap on the cancel button just dismisses.
        return create(title, message, confirmAction, new ActionCallback() {
            @Override
            public void onAction() {

            }
        } , dialogType);
    }

    public static DialogInfo createInfoOnly(String title, String message, DialogType dialogType) {
        // Both callbacks are no-ops, so either visible button just dismisses the dialog.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_info, container);
        unbinder = ButterKnife.bind(this, v);
        // getString with a default gives "" when a key is absent or null, so configure always
        // receives non-null text.
        configure(getArguments().getString("title", ""), getArguments().getString("message", ""), confirmAction, cancelAction, dialogType);
        return v;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            // For a retained instance, the dismiss message is cleared so that tearing down the
            // view on a configuration change does not dismiss the retained dialog.
            if (getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }
        }
        super.onDestroyView();
        // The unbinder is null if onCreateView never ran, so it is guarded.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {


        super.onDetach();
    }

    @Override
    public void onResume() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Phones get the base width, and tablets get 1.5 times it, truncated by the int cast.
            // Example: a base of 301 px gives 451 px on a tablet.
            if (!getResources().getBoolean(R.bool.isTablet)) {
                params.width = getResources().getDimensionPixelSize(R.dimen.dialog_normal_width);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = (int) (getResources().getDimensionPixelSize(R.dimen.dialog_normal_width) * 1.5);
            }
            getDialog().getWindow().setAttributes(params);
        }
        super.onResume();
    }

    @OnClick(R.id.cancelBtn)
    public void cancelClick() {


        // Without a callback the tap only dismisses. Otherwise the callback runs first, then the dismiss.
        if (cancelAction == null) {
            // Logging with a fixed tag, then the same dismiss as the other branch.
            Log.i("DIALOGI_TEST","dismissInternalDialog()");
            dismissAllowingStateLoss();
        } else {
            cancelAction.onAction();
            dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.confirmBtn)
    public void confirmClick() {


        // Same order as cancelClick: the callback runs before the dismiss.
        if (confirmAction == null) {
            dismissAllowingStateLoss();
        } else {
            confirmAction.onAction();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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

        // The dialog is added only if not already added, so repeated calls do not stack it.
        // commitAllowingStateLoss lets this run after the activity's state is saved. Any exception
        // is caught and ignored, and the dialog then simply does not appear.
        try {
            if (!isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    public boolean isShowing() {
        // False until onCreateDialog has produced a dialog, and false after it is dismissed.
        return getDialog() != null && getDialog().isShowing();
    }

    public void configure(String title, String message, ActionCallback confirmAction, ActionCallback cancelAction, DialogType type) {

        // Does nothing unless the views are bound, so calling it before onCreateView leaves both
        // the views and the stored callbacks unchanged.
        if (titleTxt != null) {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            int paintFlag = titleTxt.getPaintFlags();
            // Adds subpixel positioning and antialiasing to the flags already set, keeping the
            // others.
            paintFlag |= Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
            titleTxt.setPaintFlags(paintFlag);
            messageTxt.setVisibility(View.VISIBLE);
            paintFlag = messageTxt.getPaintFlags();
            paintFlag = paintFlag | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;

            messageTxt.setPaintFlags(paintFlag);
            // Every part starts visible. The checks below then hide the parts that do not apply.
            progressBar.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            buttonsBorder.setVisibility(View.VISIBLE);

            boolean showProgress = false;
            boolean showConfirmLabel = true;
            boolean showCancelLabel = false;
            boolean alternateBoldCnf = false;

            // Despite their names, confirmBtnTxt goes on the cancel button and cancelBtnTxt on the
            // confirm button, further down. With no type change, the confirm button alone shows
            // the ok string.
            String confirmBtnTxt = getResources().getString(R.string.cancel);
            String cancelBtnTxt = getResources().getString(R.string.ok);

            // A title equal to the caution string switches the labels to no and yes. title must
            // not be null. A type check below can still override these labels, because the type
            // checks come later.
            if (title.equals(getString(R.string.caution))) {
                confirmBtnTxt = getString(R.string.no);
                cancelBtnTxt = getString(R.string.yes);

            }

            // The checks are separate ifs on one enum value, so at most one of them applies.
            if (type == DialogType.DELETE_ALL_DATA) {
                confirmBtnTxt = getResources().getString(R.string.cancel);
                cancelBtnTxt = getResources().getString(R.string.confirm);
                showCancelLabel = true;
            }

            if (type == DialogType.LOAD_ALL_DATA) {
                confirmBtnTxt = getResources().getString(R.string.cancel);
                cancelBtnTxt = getResources().getString(R.string.ok);
                showCancelLabel = true;
            }

            // A progress dialog shows neither button. Because it is also not cancelable, it stays
            // up until code dismisses it.
            if (type == DialogType.PROGRESS) {
                showProgress = true;
                showConfirmLabel = false;
                showCancelLabel = false;
            }
            if (type == DialogType.CONFIRMATION) {
                showCancelLabel = true;
                showConfirmLabel = true;
            }
            if (type == DialogType.CONFIRMATION_SWISS_IMPORT) {
                confirmBtnTxt = getResources().getString(R.string.utc_time);
                cancelBtnTxt = getResources().getString(R.string.local_time);
                showCancelLabel = true;
                showConfirmLabel = true;
            }

            if (type == DialogType.CONFIRMATION_YES_NOW) {
                confirmBtnTxt = getResources().getString(R.string.no);
                cancelBtnTxt = getResources().getString(R.string.yes);
                showCancelLabel = true;
                showConfirmLabel = true;
            }

            if (type == DialogType.CONFIRMATION_UPDATE_MAP) {
                confirmBtnTxt = getResources().getString(R.string.cancel);
                cancelBtnTxt = getResources().getString(R.string.update);
                showCancelLabel = true;
                showConfirmLabel = true;
            }


            // Only this type shows both buttons with a bold confirm label and renders the message
            // as HTML.
            if (type == DialogType.PURCHASE_EXPIRED) {
                confirmBtnTxt = getString(R.string.ok);
                cancelBtnTxt = getString(R.string.in_app_purchase);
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
            // Both buttons are hidden again, then shown only as the flags allow.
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

            // The border between the buttons shows only when both buttons are visible. Example:
            // CONFIRMATION shows both buttons and the border, while the default shows one button
            // and no border.
            if (showConfirmLabel && showCancelLabel) {
                buttonsBorder.setVisibility(View.VISIBLE);
            } else {
                buttonsBorder.setVisibility(View.GONE);
            }

            // Stored last, so a reconfigure on a bound view also replaces the callbacks that the
            // button taps will run.
            this.confirmAction = confirmAction;
            this.cancelAction = cancelAction;
        }
    }
}
