/*
 * Parcelable view state for ExpandableRelativeLayout that holds a size in pixels and a float
 * offset on top of the superclass state. writeToParcel writes the superclass data, then the int,
 * then the float. The Parcel constructor reads them back in that same order, so the two must
 * change together. CREATOR rebuilds instances through that constructor.
 */
package aero.followme.ui.customobjects.main.expandableview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class SavedState extends View.BaseSavedState {

    private float savedOffset;
    private int savedPosition;

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel source) {
            return new SavedState(source);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };

    public int getSavedPosition() {
        return savedPosition;
    }

    public void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(savedPosition);
        out.writeFloat(savedOffset);
    }

    SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    private SavedState(Parcel parcel) {
        super(parcel);
        savedPosition = parcel.readInt();
        savedOffset = parcel.readFloat();
    }
}
