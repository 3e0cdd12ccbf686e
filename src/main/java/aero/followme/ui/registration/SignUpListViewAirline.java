/*
 * A sign-up step that lists airlines as tappable rows, each showing a name, a logo decoded from
 * stored bytes and a check mark. populateList rebuilds every row from the given list. A tap stores
 * the tapped row's index and rebuilds the list, so only that row shows its check mark. getChosen
 * and validateSelection read that index, and validateSelection shows an error dialog when nothing
 * is picked. setSignUpInterface forwards the header and footer buttons to the callbacks.
 */
package aero.followme.ui.registration;

import aero.followme.R;
import aero.followme.data.local.model.Airline;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.realm.RealmList;

import java.util.concurrent.ExecutionException;

public class SignUpListViewAirline extends LinearLayout
{
    private SignUpActivity activity;
    private RealmList<Airline> airlines;
    private SignUpActivityHeader header;
    private SignUpActivityFooter footer;
    private LinearLayout listContainer;
    /**
     * A value of -1 means no airline is picked; otherwise this is an index into airlines, so
     * tapping the third row sets it to 2.
     */
    private int selectedIndex = -1;
    private LayoutInflater inflater;
    private Context context;

    public SignUpListViewAirline(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        activity = (SignUpActivity) getContext();
        inflater.inflate(R.layout.activity_sign_up_listview_airline, this, true);
        listContainer = findViewById(R.id.linear);
        header = findViewById(R.id.airlineLogo);
        footer = findViewById(R.id.airlineFooter);
        header.getLogo().setText(getResources().getString(R.string.airline));
        header.getLogo().useDefaultTextSize();
    }

    private void onAirlineClicked(RealmList<Airline> airlines, View view)
    {
        // The tag is the row index that populateList set, boxed as an Integer.
        Integer index = (Integer) view.getTag();
        selectedIndex = index;
        // Rebuilding all rows redraws the check marks from selectedIndex, so only the tapped row
        // shows one.
        populateList(airlines);
    }

    public void populateList(RealmList<Airline> airlines)
    {
        listContainer.removeAllViews();
        this.airlines = airlines;

        // One listener serves every row, and the row's tag tells which airline was tapped.
        OnClickListener listener = v -> onAirlineClicked(airlines, v);

        for(int i = 0; i < airlines.size(); i++)
        {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.sign_up_activity_list_view_airline_item, listContainer, false);
            layout.setOnClickListener(listener);

            TextView name = layout.findViewById(R.id.signUpListViewAirlineText);
            name.setText(airlines.get(i).getName());

            byte logoBytes[] = airlines.get(i).getLogo3x();
            try {
                // get() blocks until the background decode finishes, so the bitmap is set before
                // the row is added. If the wait is interrupted or the decode fails, the row is
                // still added, just without a logo.
                Bitmap logo = new LogoDecodeTask().execute(logoBytes).get();
                ImageView imageView = layout.findViewById(R.id.signUpListViewAirlineLogo);
                imageView.setImageBitmap(logo);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            if (i == selectedIndex)
                layout.findViewById(R.id.check_img).setVisibility(View.VISIBLE);
            else
                layout.findViewById(R.id.check_img).setVisibility(View.INVISIBLE);

            layout.setTag(i);
            // The container was emptied above, so inserting at i keeps the rows in list order.
            listContainer.addView(layout, i);
        }
    }

    /**
     * The class is static, so the task holds no reference to the enclosing view.
     */
    public static class LogoDecodeTask extends AsyncTask<byte[], Void, Bitmap> {
        private Bitmap decodeLogo(byte[] logoBytes) {
            return BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
        }

        @Override
        protected Bitmap doInBackground(byte[]... arrays) {
            return decodeLogo(arrays[0]);
        }
    }

    public Airline getChosen() {
        // Returns null when nothing has been picked.
        return selectedIndex != -1 ? airlines.get(selectedIndex) : null;
    }

    public boolean validateSelection() {
        if (selectedIndex != -1) {
            return true;
        } else {
            DialogInfo.create(getResources().getString(R.string.error_ups),
                    context.getString(R.string.choose_airline), null,
                    null, DialogType.INFO)
                    .show(activity.getSupportFragmentManager(), "error");
            return false;
        }
    }

    public void setSignUpInterface(SignUpCallbacks callbacks) {
        header.getButton().setOnClickListener(v -> callbacks.cancel());
        footer.getNext().setOnClickListener(v -> callbacks.onNext());
        footer.getPrevious().setOnClickListener(v -> callbacks.onPrevious());
    }
}
