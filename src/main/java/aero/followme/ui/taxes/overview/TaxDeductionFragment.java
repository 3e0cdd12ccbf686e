/*
 * Shows an intro video, a support link and a list of tax deduction years, newest first, read from
 * the local TaxDeductionStore. If the store is empty when the view is created, a progress dialog
 * is shown while TaxProgressSync runs. On success the list is filled by reading the store again.
 * The list's adapter is installed empty first, so showTaxDeductions can later swap its items in
 * place.
 */
package aero.followme.ui.taxes.overview;

import aero.followme.R;
import aero.followme.controller.ResultCallback;
import aero.followme.core.db.repository.TaxDeductionStore;
import aero.followme.d.sync.TaxProgressSync;
import aero.followme.data.local.model.TaxDeduction;
import aero.followme.viewmodels.callbacks.Action;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class TaxDeductionFragment extends BaseMainFragment {

    private Action backPressCallback;
    private TaxDeductionStore repository;
    private ImageButton backButton;
    private VideoView videoView;
    private TextView supportLinkText;


    private ListView overviewList;
    private AutofitTextView toolbarTitle;

    public static TaxDeductionFragment newInstance(Action callback) {
        TaxDeductionFragment fragment = new TaxDeductionFragment();
        fragment.setBackPressCallback(callback);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Built here from the inherited realm, before onViewCreated reads from it.
        repository = new TaxDeductionStore(realm);

        View view = inflater.inflate(R.layout.fragment_tax_deduction, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(R.id.leftButton);
        backButton.setOnClickListener(this::onBackClicked);

        toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Tax Deductions");

        videoView = view.findViewById(R.id.tax_deduction_video);
        // Plays the video that the android.resource URI names within this app's package.
        // getActivity() must not be null at this point.
        videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131689951"));
        // Places the video surface above the window, so other views in the same area are drawn
        // beneath it.
        videoView.setZOrderOnTop(true);

        MediaController mediaController = new MediaController(getContext());
        videoView.setOnPreparedListener((mp) -> {
             this.onVideoPrepared(mediaController, mp);
        });
        // Returning false lets MediaPlayer go on to call the completion listener after an error,
        // and that listener stops playback.
        videoView.setOnErrorListener((mp, i, i2) -> false);
        videoView.setOnCompletionListener((mp) -> videoView.stopPlayback());
        videoView.start();
        mediaController.show();

        supportLinkText = view.findViewById(R.id.tax_deduction_support_link_text);
        supportLinkText.setOnClickListener(this::openSupportPortal);

        overviewList = view.findViewById(R.id.taxYearOverviewList);
        // Starts from an empty list so that the adapter already exists when showTaxDeductions
        // casts and refills it.
        overviewList.setAdapter(new TaxDeductionAdapter(getContext(), Collections.emptyList()));


        List<TaxDeduction> taxDeductionItems = repository.findAllSortedByYearDesc();
        if (!taxDeductionItems.isEmpty()) {
            showTaxDeductions(taxDeductionItems);
        } else {
            // Nothing stored yet: show progress while the data is synced
            DialogInfo dialogInfo = DialogInfo.create("", "", null, null, DialogType.PROGRESS);
            dialogInfo.show(getParentFragmentManager(), "progress");
            new TaxProgressSync().syncTaxProgress(new ResultCallback() {
                @Override
                public void showMessage(String message) {
                    // On failure the progress dialog stays open and is turned into an info dialog
                    // with an error title; the message text is not shown.
                    dialogInfo.configure(getString(R.string.error), "", null, null, DialogType.INFO);
                }

                @Override
                public void dismiss() {
                    // Reads the store again rather than taking data from the callback, then closes
                    // the dialog. dismissAllowingStateLoss avoids an exception if the fragment's
                    // state has already been saved.
                    showTaxDeductions(repository.findAllSortedByYearDesc());
                    dialogInfo.dismissAllowingStateLoss();
                }
            });
        }
    }

    private void onBackClicked(View it) {
        backPressCallback.execute();
    }

    /**
     * The media controls are attached only once the player reports a video size, and again on each
     * later size change.
     */
    private void onVideoPrepared(MediaController mediaController, MediaPlayer it) {
        it.setOnVideoSizeChangedListener((player, width, height) -> {
            this.onVideoSizeChanged(mediaController, player, width, height);
        });
    }

    private void onVideoSizeChanged(MediaController mediaController, MediaPlayer mp, int width, int height) {
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
    }


    /**
     * Opens the portal base address itself, with no help path appended.
     */
    private void openSupportPortal(View v) {
        String taxInfoHelpUrl = getString(R.string.support_portal_base_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(taxInfoHelpUrl));
        startActivity(intent);
    }

    public void setBackPressCallback(Action backPressCallback) {
        this.backPressCallback = backPressCallback;
    }

    public void showTaxDeductions(List<TaxDeduction> deductionsList) {
        // Does nothing until onViewCreated has looked up the list view. After that it relies on
        // the adapter installed there.
        if (overviewList == null) return;
        TaxDeductionAdapter adapter = (TaxDeductionAdapter) overviewList.getAdapter();
        adapter.setItems(deductionsList);
    }

}
