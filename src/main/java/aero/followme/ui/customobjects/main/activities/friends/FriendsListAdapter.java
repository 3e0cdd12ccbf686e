/*
 * Lists friends as rows showing name, home base, aircraft codes, airline logo and rank stripes,
 * and tracks which rows the user has selected. When firstNonCrewPending is true, the constructor
 * builds airline separator labels keyed by position. In that case getView also records the first
 * non-crew row it draws, so a non-crew header appears there. getView binds a row as crew or
 * non-crew and then binds its stripes; crew binding opens and closes Realm stores for each row.
 * toggleSelection and getSelectedUsers share one selection list, which getView uses to colour row
 * backgrounds.
 */
package aero.followme.ui.customobjects.main.activities.friends;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.GeneralAircraft;
import aero.followme.data.local.model.User;
import aero.followme.utilities.ImageDecodeTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsListAdapter extends ArrayAdapter<User> {

	/**
	 * While true, buildSeparatorLabels runs and getView watches for the first non-crew row;
	 * getView sets it to false once that row is found.
	 */
	private boolean firstNonCrewPending;
	/**
	 * -1 means no non-crew row has been recorded yet, so no position matches it in bindNonCrewRow.
	 */
	private int firstNonCrewPosition = -1;
	private List<User> users;
	private Context context;
	/**
	 * Decoded logos keyed by airline code and shared by all rows, so a recycled row can show an
	 * already decoded logo at once.
	 */
	private HashMap<String, Bitmap> logoCache;
	/**
	 * Airline name of the previous crew user while labels are built; it starts empty, so the first
	 * crew user always gets a label.
	 */
	private String lastAirlineName;
	/**
	 * Label text for the first crew row of each run of one airline, keyed by list position.
	 */
	private Map<Integer,String> separatorLabels;
	private ArrayList<User> selectedUsers;

	public FriendsListAdapter(Context context, List<User> users, boolean firstNonCrewPending) {
		super(context, 0, users);

		this.context = context;
        this.users = users;
        logoCache = new HashMap<>();

		this.firstNonCrewPending = firstNonCrewPending;
		separatorLabels = new HashMap<>();

		lastAirlineName = "";
		buildSeparatorLabels();
		selectedUsers = new ArrayList<>();
	}

	class ViewHolder {
		@BindView(R.id.firstname_txt) TextView firstnameTxt;
		@BindView(R.id.lastname_txt)  TextView lastnameTxt;
		@BindView(R.id.homebase_txt)  TextView homebaseTxt;
		@BindView(R.id.airplanes_txt) TextView airplanesTxt;
		@BindView(R.id.airline_img)   ImageView airlineImg;
		@BindView(R.id.crew_img)      ImageView crewImg;
		@BindView(R.id.icons_linear)  LinearLayout iconsLinear;
		@BindView(R.id.textViewSeparator) TextView textViewSeparator;

		public ViewHolder(View view) {
			view.setTag(this);
			ButterKnife.bind(this, view);
		}
	}

    void removeUser(User user) {
        users.remove(user);
        notifyDataSetChanged();
    }

	/**
	 * Adds the user if absent or removes it if present, then redraws so the background colour
	 * follows.
	 */
	public void toggleSelection(int position) {
		User user = getItem(position);
		if (selectedUsers.contains(user)) {
			selectedUsers.remove(user);
		} else {
			selectedUsers.add(getItem(position));
		}

		notifyDataSetChanged();
	}

	@Override
	public User getItem(int position) {

		return users.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public ArrayList<User> getSelectedUsers() {
		// Returns the live list, so callers see later toggles and any change they make also
		// reaches the adapter.
		return selectedUsers;
	}

	@Override
	public int getCount() {

		return users.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		User user = getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_friends, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			convertView.invalidate();
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The background is set before the null check, so even a row with no user shows the right
		// selection state.
		if (selectedUsers.contains(user)) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.friend_list_selected));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		if (user == null) {
			return convertView;
		}

		viewHolder.firstnameTxt.setText(user.getFirstName());
		viewHolder.lastnameTxt.setText(user.getLastName());

		// Records the first non-crew row drawn, once only; bindNonCrewRow then shows the non-crew
		// separator at that position.
		if (firstNonCrewPending && !user.isCrew()) {
			firstNonCrewPosition = position;
			firstNonCrewPending = false;
		}

		if(user.isCrew()) {
			bindCrewRow(position, user, viewHolder);
		} else {
			bindNonCrewRow(position, viewHolder);
		}

		bindStripes(user, viewHolder);

		return convertView;
	}

	private void bindCrewRow(int position, User user, ViewHolder viewHolder) {
		boolean showSeparator = false;
		// Shows the airline label when this position starts a run; otherwise it hides a separator
		// left over from a recycled row.
		for (Integer key : separatorLabels.keySet()) {
			if (position == key) {
				showSeparator = true;
				viewHolder.textViewSeparator.setVisibility(View.VISIBLE);
				viewHolder.textViewSeparator.setText(separatorLabels.get(key));
			}
		}

		if(!showSeparator) {
			viewHolder.textViewSeparator.setVisibility(View.GONE);
		}

		String homebaseText;
		// With code XYZ, a known airport gives "City (XYZ)" and an unknown one gives " (XYZ)".
		// With no code, the text is cleared.
		if (user.getAirportHomeBaseCode() != null) {
			Realm r = RepositoryProvider.getRealm();
			AirportStore realmController = new AirportStore(r);
			Airport airport = realmController.findByCode(user.getAirportHomeBaseCode());

			if (airport != null) {
				homebaseText = String.format(context.getResources().getString(R.string.homebase_in),
                        airport.getCity() + " (" + user.getAirportHomeBaseCode() + ")");
			} else {
				homebaseText = String.format(context.getResources().getString(R.string.homebase_in),
						" (" + user.getAirportHomeBaseCode()+ ")");
			}
			viewHolder.homebaseTxt.setText(homebaseText);
			r.close();
		} else {
			viewHolder.homebaseTxt.setText("");
		}

		StringBuilder airplanes = new StringBuilder();
		// Joins aircraft codes with commas: codes A320 and B737 give "A320, B737", and no aircraft
		// gives empty text.
		for (int i = 0; i < user.getUserAircrafts().size(); i++) {
			airplanes.append(((GeneralAircraft) user.getUserAircrafts().get(i)).getCode());
			if (i + 1 != user.getUserAircrafts().size()) {
				airplanes.append(", ");
			}
		}
		viewHolder.airplanesTxt.setText(airplanes.toString());

		try {
			Realm r = RepositoryProvider.getRealm();
			try {
				AirlineStore realmController = new AirlineStore(r);
				Airline airline = realmController.findByCode(user.getAirlineCode());

				if (airline != null) {
					// Shows the cached logo at once, or null if none is cached yet, then passes
					// the stored bytes to ImageDecodeTask with the same view, cache and airline
					// code.
					viewHolder.airlineImg.setImageBitmap(logoCache.get(airline.getCode()));
					viewHolder.airlineImg.setVisibility(View.VISIBLE);

					byte[] logo = airline.getLogo3x();
					if (logo != null && logo.length > 0) {
						if (viewHolder.airlineImg != null) {
							new ImageDecodeTask(viewHolder.airlineImg, logoCache,
									airline.getCode()).execute(logo);
						}
					} else {
						viewHolder.airlineImg.setVisibility(View.GONE);
					}
				} else {
					viewHolder.airlineImg.setVisibility(View.GONE);
				}
			}
			finally {
				if (r != null) {
					r.close();
				}
			}
		} catch (Exception e) {
			// the airline logo is optional, failures are ignored
		}
	}

	private void bindStripes(User user, ViewHolder viewHolder) {
		if (user.getCrewFunction() != null) {
			// Stripe counts 1 to 4 pick the matching image, 5 and 6 share strip5, and any other
			// count hides the image.
			switch (user.getCrewFunction().getStripes()) {
				case 1:
					viewHolder.crewImg.setImageResource(R.drawable.strip1);
					viewHolder.crewImg.setVisibility(View.VISIBLE);
					break;
				case 2:
					viewHolder.crewImg.setImageResource(R.drawable.strip2);
					viewHolder.crewImg.setVisibility(View.VISIBLE);
					break;
				case 3:
					viewHolder.crewImg.setImageResource(R.drawable.strip3);
					viewHolder.crewImg.setVisibility(View.VISIBLE);
					break;
				case 4:
					viewHolder.crewImg.setImageResource(R.drawable.strip4);
					viewHolder.crewImg.setVisibility(View.VISIBLE);
					break;
				case 5:
				case 6:
					viewHolder.crewImg.setImageResource(R.drawable.strip5);
					viewHolder.crewImg.setVisibility(View.VISIBLE);
					break;
				default:
					viewHolder.crewImg.setVisibility(View.GONE);
					break;
			}
		} else {
			viewHolder.crewImg.setVisibility(View.GONE);
		}
	}

	private void bindNonCrewRow(int position, ViewHolder viewHolder) {

		if (position == firstNonCrewPosition) {
			viewHolder.textViewSeparator.setVisibility(View.VISIBLE);
			viewHolder.textViewSeparator.setText(context.getResources().getString(R.string.not_crew_member));
		} else {
			viewHolder.textViewSeparator.setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE keeps the space the logo takes in the row layout.
		viewHolder.airlineImg.setVisibility(View.INVISIBLE);

		String notCrewText = context.getResources().getString(R.string.not_crew_member);
		viewHolder.homebaseTxt.setText(notCrewText);

		viewHolder.airplanesTxt.setText("");
	}

	private void buildSeparatorLabels() {
    	if(!firstNonCrewPending) {
			return;
		}

		try {
			Realm r = RepositoryProvider.getRealm();
			try {
				AirlineStore realmController = new AirlineStore(r);
				for (int i = 0; i < users.size(); i++) {
					// For example, crew users of airlines LH, LH and AF at positions 0, 1 and 2
					// get labels at 0 and 2, each being the airline name plus its code. Non-crew
					// users are skipped without resetting the last name. Any exception stops the
					// loop and keeps the labels made so far.
					if (users.get(i).isCrew() && !lastAirlineName.equals(realmController.findByCode(users.get(i).getAirlineCode()).getName())) {
						lastAirlineName = realmController.findByCode(users.get(i).getAirlineCode()).getName();
						separatorLabels.put(i, lastAirlineName + " " + users.get(i).getAirlineCode());
					}
				}
			}
			finally {
				if (r != null) {
					r.close();
				}
			}
		} catch (Exception e) {
			// separators are optional, failures are ignored
		}

    }
}
