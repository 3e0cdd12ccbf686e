/*
 * Bottom navigation bar with roster, overview and events items. onCreateView inflates the layout
 * and binds the three FooterItemLayout fields; onViewCreated wires clicks, labels and icons,
 * highlights roster and applies the stored FooterState; onDestroyView unbinds them. A click
 * highlights its tab and reports to the ProgressListener: roster reports finished, overview
 * cancelled, events started. setFooterState may be called before the view exists and then takes
 * effect when it is created.
 */
package aero.followme.ui.navigation.footer;

import aero.followme.R;
import aero.followme.ui.activities.ProgressListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class FooterFragment extends Fragment {

    /**
     * Defaults to showing all three items.
     */
    private FooterState footerState = FooterState.COMPLETE;

    @BindView(R.id.roster)
    public FooterItemLayout rosterItem;
    @BindView(R.id.overview)
    public FooterItemLayout overviewItem;
    @BindView(R.id.events)
    public FooterItemLayout eventsItem;

    private Unbinder unbinder;
    /**
     * Must be set before any item is clicked, as the click handlers call it without a null check.
     */
    private ProgressListener progressListener;

    public FooterFragment() {
    }

    private void onRosterClicked(View v) {
        setSelectedTab(FooterTab.ROSTER);
        progressListener.onFinished();
    }

    private void onOverviewClicked(View v) {
        setSelectedTab(FooterTab.OVERVIEW);
        progressListener.onCancelled();
    }

    private void onEventsClicked(View v) {
        setSelectedTab(FooterTab.EVENTS);
        progressListener.onStarted();
    }

    /**
     * Factory that attaches the listener right after construction.
     */
    public static FooterFragment newInstance(ProgressListener progressListener) {
        FooterFragment instance = new FooterFragment();
        instance.setProgressListener(progressListener);
        return instance;
    }

    /**
     * A separator is visible only when a later item in roster, overview, events order is also
     * visible; the events separator is hidden once in onViewCreated.
     */
    private void updateFooterVisibility() {
        // Example: ROSTER_AND_EVENTS shows roster with its separator, hides overview, and shows
        // events, whose separator stays hidden from onViewCreated.
        switch (footerState) {
            case ONLY_ROSTER:
                rosterItem.setVisibility(View.VISIBLE);
                rosterItem.setSeparatorVisibility(View.GONE);
                overviewItem.setVisibility(View.GONE);
                eventsItem.setVisibility(View.GONE);
                break;
            case ROSTER_AND_OVERVIEW:
                rosterItem.setVisibility(View.VISIBLE);
                rosterItem.setSeparatorVisibility(View.VISIBLE);
                overviewItem.setVisibility(View.VISIBLE);
                overviewItem.setSeparatorVisibility(View.GONE);
                eventsItem.setVisibility(View.GONE);
                break;
            case ROSTER_AND_EVENTS:
                rosterItem.setVisibility(View.VISIBLE);
                rosterItem.setSeparatorVisibility(View.VISIBLE);
                overviewItem.setVisibility(View.GONE);
                overviewItem.setSeparatorVisibility(View.GONE);
                eventsItem.setVisibility(View.VISIBLE);
                break;
            case COMPLETE:
                rosterItem.setVisibility(View.VISIBLE);
                rosterItem.setSeparatorVisibility(View.VISIBLE);
                overviewItem.setVisibility(View.VISIBLE);
                overviewItem.setSeparatorVisibility(View.VISIBLE);
                eventsItem.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.activity_main_footer, container, false);
        // Binding must happen before onViewCreated uses the item fields.
        unbinder = ButterKnife.bind(this, view);

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // FooterFragment_ViewBinding.unbind() nulls the item fields and throws if called a second time.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rosterItem.setOnClickListener((view1) -> onRosterClicked(view1));
        rosterItem.setTextViewFooter(getString(R.string.roster));
        rosterItem.setImageIcon(R.drawable.roster_for_main_tablet);

        overviewItem.setOnClickListener((view1) -> onOverviewClicked(view1));
        overviewItem.setTextViewFooter(getString(R.string.overview));
        overviewItem.setImageIcon(R.drawable.overview_new);

        eventsItem.setOnClickListener((view1) -> onEventsClicked(view1));
        eventsItem.setTextViewFooter(getString(R.string.events));
        eventsItem.setImageIcon(R.drawable.events_for_main_tablet);
        // Events is the last item, so its separator is hidden here and no footer state turns it
        // back on.
        eventsItem.setSeparatorVisibility(View.GONE);

        // Roster is highlighted on every view creation, whatever was selected before.
        setSelectedTab(FooterTab.ROSTER);
        updateFooterVisibility();
    }

    public void setSelectedTab(FooterTab tab) {
        // Exactly one item gets focus for a given tab; the other two dim to half alpha.
        rosterItem.setFocus(tab == FooterTab.ROSTER);
        overviewItem.setFocus(tab == FooterTab.OVERVIEW);
        eventsItem.setFocus(tab == FooterTab.EVENTS);
    }

    public void setFooterState(FooterState footerState) {
        this.footerState = footerState;
        // Views are only touched once the view exists; otherwise onViewCreated applies the stored state later.
        if (getView() != null) {
            updateFooterVisibility();
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
