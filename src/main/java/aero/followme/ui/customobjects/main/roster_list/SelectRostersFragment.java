/*
 * Shows the crew as a selectable list and writes the chosen user IDs to
 * flightRepository.selectCrew after every change. populateAdapter fills the list once from
 * findCrewSortedByName. Each later update of findCrewLive replaces it, with the current user
 * first. Row clicks and the select-all and deselect buttons change the items' selected flags and
 * switch which button is active, then call saveSelection. user and flightRepository are inherited
 * fields.
 */
package aero.followme.ui.customobjects.main.roster_list;

import aero.followme.R;
import aero.followme.controller.Converter;
import aero.followme.controller.RosterListItemMapper;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.SelectRostersAdapter;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.CustomButton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.Transformations;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class SelectRostersFragment extends BaseMainFragment {

  private SelectRostersAdapter adapter;
  @BindView(R.id.listView5)
  public ListView listView;
  @BindView(R.id.view3)
  public CustomButton selectAll;
  @BindView(R.id.view4)
  public CustomButton deselect;

  /**
   * Views and adapter can be null before onCreateView runs or after the bindings are cleared, hence the
   * checks.
   */
  private void clearSelection() {
    if (selectAll != null) {
      selectAll.activate();
    }

    if (deselect != null) {
      deselect.deactivate();
    }

    if (adapter != null) {
      for (RosterItem item : adapter.getRosters()) {
        item.setSelected(false);
      }
      adapter.notifyDataSetChanged();
      saveSelection(adapter.getRosters());
    }
  }

  /**
   * Compares the user's ID with the ID of user.getUser(). isOtherUser is its exact negation, so
   * together they split every user between the two streams of buildRosterItems.
   */
  private boolean isCurrentUser(User x) {
    return x.getId() == user.getUser().getId();
  }

  private boolean isOtherUser(User x) {
    return x.getId() != user.getUser().getId();
  }

  /**
   * Puts the current user's item first, if one matches, then every other user's item ordered by
   * sort name. Example: users C (current), B and A give C, A, B. A null sort name among the others
   * makes the comparator throw.
   */
  private LinkedList buildRosterItems(RealmResults<User> users) {
    Converter<User, RosterItem> converter = new RosterListItemMapper(getContext());
    LinkedList result = new LinkedList();
    users.stream()
        .filter(x -> isCurrentUser(x))
        .map(converter::convert)
        .findFirst()
        .ifPresent(result::add);
    users.stream()
        .filter(x -> isOtherUser(x))
        .map(converter::convert)
        .sorted(Comparator.comparing(RosterItem::getSortName))
        .forEach(result::add);
    return result;
  }

  /**
   * Toggles the clicked row. Deselecting turns the deselect button off once nothing is selected
   * and always reactivates select-all. Selecting turns select-all off once every row is selected,
   * such as the third of three rows, and always activates deselect.
   */
  private void onRosterItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (adapter.getItem(position).isSelected()) {
      adapter.deselectRoster(position);
      if (adapter.countSelected() == 0) {
        deselect.deactivate();
      }
      selectAll.activate();
    } else {
      adapter.selectRoster(position);
      if (adapter.countSelected() == adapter.rosterCount()) {
        selectAll.deactivate();
      }
      deselect.activate();
    }
    saveSelection(adapter.getRosters());
  }

  private void onSelectAllClick(View view) {
    selectAll();
  }

  private void onDeselectClick(View view) {
    clearSelection();
  }

  public static SelectRostersFragment newInstance() {
    return new SelectRostersFragment();
  }

  /**
   * Mirror of clearSelection: it marks every row selected, swaps the two button states and saves
   * the full selection. Each step is skipped while its view or the adapter is null.
   */
  private void selectAll() {
    if (selectAll != null) {
      selectAll.deactivate();
    }

    if (deselect != null) {
      deselect.activate();
    }

    if (adapter != null) {
      for (RosterItem item : adapter.getRosters()) {
        item.setSelected(true);
      }
      adapter.notifyDataSetChanged();
      saveSelection(adapter.getRosters());
    }
  }

  // Falls back to the current user when nothing is selected
  private void saveSelection(List<RosterItem> items) {
    // IDs are gathered in row order, so selectCrew receives them in the order the rows are shown,
    // and the list it gets is never empty.
    List<Long> selectedUserIds = new LinkedList();
    for (RosterItem item : items) {
      if (item.isSelected()) {
        selectedUserIds.add(Long.valueOf(item.getUserId()));
      }
    }

    if (selectedUserIds.size() == 0) {
      selectedUserIds.add(Long.valueOf(user.getUserId()));
    }

    flightRepository.selectCrew(selectedUserIds);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View result = inflater.inflate(R.layout.fragment_right_menu, container, false);
    // Binding has to come before any use of listView, selectAll or deselect below, because
    // ButterKnife assigns those fields here.
    ButterKnife.bind(this, result);

    // When getActivity() returns null, the view comes back with no adapter and no listeners.
    if (getActivity() == null) {
      return result;
    }

    // The adapter is created before the observer and populateAdapter, since both write rosters
    // into it.
    adapter = new SelectRostersAdapter(getActivity());
    listView.setAdapter(adapter);

    // Each users update rebuilds the items with the current user first and replaces the adapter's
    // rosters. populateAdapter below fills it from findCrewSortedByName in that order.
    Transformations.map(
            flightRepository.findCrewLive(),
            users -> {
              // Runs on each emission of findCrewLive. Observing with the view lifecycle owner
              // stops these updates once the fragment's view is destroyed.
              return buildRosterItems(users);
            })
        .observe(getViewLifecycleOwner(), adapter::setRosters);

    populateAdapter();

    // Installed only after the adapter exists, so onRosterItemClick can use adapter without a null
    // check.
    listView.setOnItemClickListener(
        (parent, view, position, id) -> {
          onRosterItemClick(parent, view, position, id);
        });

    selectAll.setText(getString(R.string.select_all));
    // The starting state matches an empty selection: select-all active and deselect inactive.
    selectAll.activate();
    selectAll
        .getImageButton()
        .setOnClickListener(
            view -> {
              onSelectAllClick(view);
            });

    deselect.setText(getString(R.string.deselect));
    deselect.deactivate();
    deselect
        .getImageButton()
        .setOnClickListener(
            view -> {
              onDeselectClick(view);
            });

    return result;
  }

  /**
   * Needs adapter to be non-null; onCreateView calls this only after creating it.
   */
  public void populateAdapter() {
    // Without a repository the adapter keeps whatever rosters it already holds.
    if (flightRepository == null) return;

    Converter<User, RosterItem> converter = new RosterListItemMapper(getContext());
    List<RosterItem> list = new ArrayList();

    // The loop variable hides the inherited user field inside the loop; the items keep the
    // repository's order.
    for (aero.followme.data.local.model.User user : flightRepository.findCrewSortedByName()) {
      list.add(converter.convert(user));
    }

    adapter.setRosters(list);
  }
}
