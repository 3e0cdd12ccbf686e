/*
 * Fills the friends overview list, one row per friend, with name, airline logo, crew stripes,
 * premium badge, current status and destination weather. getView asks a HomeStateFactory for the
 * user's status and lets that status fill the flight or place views. It then picks weather, logo
 * and badges from the item and the user. Rows are reused through a ViewHolder stored as the row's
 * tag. In EDIT mode rows show delete and drag controls. moveItem, removeItem and setItems change
 * the list and call notifyDataSetChanged so the list redraws.
 */
package aero.followme.ui.customobjects.main.overview;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.d.sync.HomeStateFactory;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.User;
import aero.followme.data.local.model.WeatherCache;
import aero.followme.status.FriendStatusItem;
import aero.followme.status.InFlightStatus;
import aero.followme.utilities.ImageDecodeTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendOverviewListAdapter extends BaseAdapter {

    /**
     * Starts empty and is replaced as a whole by setItems. setItems keeps the caller's list
     * object, so moveItem and removeItem change that same list.
     */
    private List<FriendOverviewItem> items = new ArrayList<>();

    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Decoded airline logos keyed by airline code, shared by every row of this adapter.
     */
    private HashMap<String, Bitmap> logoCache;
    private Realm realm;
    /**
     * Builds each row's status from the Realm given to the constructor.
     */
    private HomeStateFactory flightInfoLoader;
    /**
     * Starts in VIEW and changes only through setItems.
     */
    private OverviewMode mode;

    FriendOverviewListAdapter(Context context, Realm realm) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.logoCache = new HashMap<>();
        this.realm = realm;
        this.flightInfoLoader = new HomeStateFactory(realm);
        this.mode = OverviewMode.VIEW;
    }

    /**
     * Removes the friend from the stored overview by email, then drops the row. The position check
     * skips clicks whose captured position no longer exists, for example after the list shrank.
     */
    private void deleteItemAt(int position, AppUserStore appUserStore, View view) {
        if (position < items.size()) {
            appUserStore.removeUserFromOverview(items.get(position).getUser().getEmail());
            removeItem(items.get(position));
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FriendOverviewItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes when a row is moved or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The item's user is read below without a null check, so every item needs one.
        User user = getItem(position).getUser();
        AppUserStore appUserStore = new AppUserStore(realm);
        AirlineStore airlineStore = new AirlineStore(realm);

        ViewHolder viewHolder;

        // A new row is inflated only when no recycled row is offered. A recycled row already
        // carries its ViewHolder as its tag, so the view lookups are not repeated.
        if (convertView == null) {
            View v = inflater.inflate(R.layout.item_overview, parent, false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
            convertView = v;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // isVisible returns true for every item, so this block runs for each row.
        if (items.get(position).isVisible()) {
            FriendStatusItem friendStatusItem = flightInfoLoader.createHomeState(user);

            // Clears any place text a recycled row still holds before an in-flight status is
            // bound.
            if (friendStatusItem instanceof InFlightStatus){
                viewHolder.placeTxt.setText("");
            }

            if (mode == OverviewMode.EDIT) {
                viewHolder.deleteContainer.setVisibility(View.VISIBLE);
                viewHolder.sort.setVisibility(View.VISIBLE);
                // The listener keeps the position this row had when it was bound. deleteItemAt
                // checks that position against the current size.
                viewHolder.delete.setOnClickListener(v -> deleteItemAt(position, appUserStore, v));
            } else {
                viewHolder.deleteContainer.setVisibility(View.GONE);
                viewHolder.sort.setVisibility(View.GONE);
            }

            // bindViewHolder returns the holder it filled. With no status, both the normal and
            // flight sections are hidden.
            if (friendStatusItem != null) {
                //get necessary information from view model to display
                viewHolder = friendStatusItem.bindViewHolder(viewHolder, realm);
            } else {
                viewHolder.normalInfo.setVisibility(View.GONE);
                viewHolder.flightInfo.setVisibility(View.GONE);
            }

            // The place text is read after binding, so the weather choice follows the status just
            // shown. When it contains the at_home string, the weather is hidden.
            String place = viewHolder.placeTxt.getText().toString().trim();
            if (place.contains(context.getString(R.string.at_home))) {
                viewHolder.weatherContainer.setVisibility(View.GONE);
                viewHolder.weatherImage.setImageBitmap(null);
            } else {

                viewHolder.weatherContainer.setVisibility(View.VISIBLE);

                WeatherCache weatherCache = items.get(position).getWeatherCache();
                // Without a cache or a current reading, the container is hidden again below and
                // its icon cleared. This keeps recycled rows from showing another friend's
                // weather.
                if (weatherCache != null && weatherCache.getCurrentWeather() != null) {
                    Bitmap weatherImage = RepositoryProvider.getInstance()
                            .getAppUserRepository().loadWeatherIcon(weatherCache.getCurrentWeather(), context);
                    viewHolder.weatherImage.setImageBitmap(weatherImage);
                    viewHolder.temperatureTxt.setTextColor(context.getResources().getColor(R.color.dark_text));
                    // mutate gives this row's drawable its own state, so the tint does not spread
                    // to other drawables that share it.
                    viewHolder.weatherImage.getDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.dark_text), PorterDuff.Mode.SRC_IN);

                    viewHolder.temperatureTxt.setText(RepositoryProvider.getInstance()
                            .getAppUserRepository().formatTemperature(weatherCache.getCurrentWeather()));
                } else {
                    viewHolder.weatherContainer.setVisibility(View.GONE);
                    viewHolder.weatherImage.setImageBitmap(null);
                }
            }
        }

        viewHolder.firstnameTxt.setText(user.getFirstName());
        viewHolder.lastnameTxt.setText(user.getLastName());

        // The cached bitmap is shown at once and may be null on first use. When logo bytes exist,
        // they are handed to an ImageDecodeTask together with this view, the cache and the airline
        // code.
        String airLineId = user.getAirlineCode();
        if (airLineId != null) {
            viewHolder.airlineImg.setImageBitmap(this.logoCache.get(airLineId));
            viewHolder.airlineImg.setVisibility(View.VISIBLE);

            Airline airline = new Airline(airlineStore.findByCode(user.getAirlineCode()));
            byte[] logoData = airline.getAirlineLogo(this.context);

            // Missing or empty logo data hides the logo view.
            if (logoData == null || logoData.length <= 0) {
                viewHolder.airlineImg.setVisibility(View.GONE);
            } else {
                if (viewHolder.airlineImg != null) {
                    ImageDecodeTask task = new ImageDecodeTask(viewHolder.airlineImg, this.logoCache, airLineId);
                    task.execute(logoData);
                }
            }
        }

        if (user.getCrewFunction() != null) {

            // Stripe counts 0 to 5 each pick the matching strip drawable. Any other count, such as
            // 6 or -1, hides the crew image, as does a missing crew function.
            switch (user.getCrewFunction().getStripes()) {
                case 0:
                    viewHolder.crewImg.setImageResource(R.drawable.strip0);
                    viewHolder.crewImg.setVisibility(View.VISIBLE);
                    break;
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

        // The crown image marks premium items and is hidden otherwise, so a recycled row loses a
        // badge left from an earlier friend.
        if (items.get(position).isPremium()) {
            viewHolder.kroneImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.kroneImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Removes by equals, which FriendOverviewItem leaves as identity, then inserts at dropPoint in
     * the shortened list. With [A, B, C], moving A to 2 gives [B, C] and then [B, C, A]. A
     * dropPoint above the shortened size throws IndexOutOfBoundsException, and an item not in the
     * list is still inserted.
     */
    public void moveItem(FriendOverviewItem item, int dropPoint) {
        items.remove(item);
        items.add(dropPoint, item);
        notifyDataSetChanged();
    }

    /**
     * Removes only the row. The stored overview is left as it is, unlike the delete path in
     * deleteItemAt.
     */
    public void removeItem(FriendOverviewItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * The new mode takes effect in the redraw that follows, showing or hiding the edit controls on
     * every row.
     */
    public void setItems(List<FriendOverviewItem> friendOverviewItems, OverviewMode mode) {
        this.items = friendOverviewItems;
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views, found once when the row is inflated and reused on each later getView
     * for that row.
     */
    public static class ViewHolder {

        @BindView(R.id.firstname_txt)
        TextView firstnameTxt;

        @BindView(R.id.lastname_txt)
        TextView lastnameTxt;

        @BindView(R.id.place_txt)
        public TextView placeTxt;

        @BindView(R.id.homebase_txt)
        public TextView nextFlightTxt;

        @BindView(R.id.airplanes_txt)
        public TextView leavingInTxt;

        @BindView(R.id.normal_info)
        public LinearLayout normalInfo;

        @BindView(R.id.departure_place_label)
        public TextView departurePlaceLabel;

        @BindView(R.id.departure_time_label)
        public TextView departureTimeLabel;

        @BindView(R.id.arrival_place_label)
        public TextView arrivalPlaceLabel;

        @BindView(R.id.arrival_time_label)
        public TextView arrivalTimeLabel;

        @BindView(R.id.progressBar)
        public SeekBar progressBar;

        @BindView(R.id.flight_info)
        public RelativeLayout flightInfo;

        @BindView(R.id.airline_img)
        ImageView airlineImg;

        @BindView(R.id.crew_img)
        ImageView crewImg;

        @BindView(R.id.weather_container)
        LinearLayout weatherContainer;

        @BindView(R.id.weather_img)
        ImageView weatherImage;

        @BindView(R.id.temp_txt)
        TextView temperatureTxt;

        @BindView(R.id.item_container)
        RelativeLayout itemContainer;

        @BindView(R.id.delete)
        public ImageView delete;

        @BindView(R.id.drag_handle)
        public ImageView sort;

        @BindView(R.id.deleteContainer)
        RelativeLayout deleteContainer;

        @BindView(R.id.krone_img)
        public ImageView kroneImg;

        ViewHolder(View view) {
            // Stored as the view's tag, which getView reads back for recycled rows.
            view.setTag(this);
            ButterKnife.bind(this, view);

            firstnameTxt.setIncludeFontPadding(false);
            lastnameTxt.setIncludeFontPadding(false);

            // The plane drawable is scaled to a square with the side length of the
            // overview_plane_size dimension and becomes the seek bar thumb.
            Bitmap thumb = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.plane),
                    (int)view.getResources().getDimension(R.dimen.overview_plane_size), (int)view.getResources().getDimension(R.dimen.overview_plane_size), false);
            progressBar.setThumb(new BitmapDrawable(view.getResources(), thumb));
            progressBar.setPadding(0, 5, 0, 5);
            // The thumb offset is an eighth of the thumb width, for example 5 pixels for a 40
            // pixel thumb.
            progressBar.setThumbOffset(thumb.getWidth() / 8);

            progressBar.setProgress(0);

            // the progress bar only displays flight progress and ignores touches
            progressBar.setOnTouchListener((v, event) -> true);
        }
    }
}
