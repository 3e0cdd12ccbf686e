/*
 * Writes a GeneralEvent to an Android Parcel and reads it back for Parcelable-based transport,
 * with writeToParcel and CREATOR passing a new IdentityCollection to the static write and read.
 * Both methods walk one fixed order: identity, code, color, French and English descriptions,
 * flight-event flag, Spanish description, id, German description. The two boxed fields carry a
 * presence marker before their value. Reordering a field, or adding one to only one of the two
 * methods, shifts every later read.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GeneralEvent$$Parcelable
		implements Parcelable, ParcelWrapper<aero.followme.data.local.model.GeneralEvent> {

	public static final Parcelable.Creator<aero.followme.data.local.model.GeneralEvent$$Parcelable> CREATOR =
           new Parcelable.Creator<aero.followme.data.local.model.GeneralEvent$$Parcelable>() {

		@Override
		public aero.followme.data.local.model.GeneralEvent$$Parcelable
		createFromParcel(Parcel parcel) {
			return new aero.followme.data.local.model.GeneralEvent$$Parcelable(
					aero.followme.data.local.model.GeneralEvent$$Parcelable.read(parcel,
							new IdentityCollection()));
		}

		@Override
		public aero.followme.data.local.model.GeneralEvent$$Parcelable[] newArray(int size) {
			return new aero.followme.data.local.model.GeneralEvent$$Parcelable[size];
		}
	};

	private aero.followme.data.local.model.GeneralEvent event;

	public GeneralEvent$$Parcelable(aero.followme.data.local.model.GeneralEvent 
			event$$0) {
		event = event$$0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		aero.followme.data.local.model.GeneralEvent$$Parcelable.write(event, out, flags, 
                new IdentityCollection());
	}

	public static void write(aero.followme.data.local.model.GeneralEvent event$$1, 
			Parcel out, int flags, IdentityCollection identityMap$$0) {
		// -1 means this event has not been written yet in this pass; any other value is its
		// earlier key and is written alone.
		int identity$$0 = identityMap$$0.getKey(event$$1);
		if (identity$$0 != -1) {
			out.writeInt(identity$$0);
		} else {
			out.writeInt(identityMap$$0.put(event$$1));
			out.writeString(event$$1.getCode());
			out.writeString(event$$1.getColor());
			out.writeString(event$$1.getDescription_FR());
			out.writeString(event$$1.getDescription_EN());
			// A null flag is written as a single -1; otherwise a 1 marker comes first, then 1 for
			// true or 0 for false, so true takes two ints: 1, 1.
			if (event$$1.getFlightEvent() == null) {
				out.writeInt(-1);
			} else {
				out.writeInt(1);
				out.writeInt(event$$1.getFlightEvent() ? 1 : 0);
			}
			out.writeString(event$$1.getDescription_ES());
			// The id uses the same marker scheme: -1 for null, otherwise 1 followed by the long
			// value.
			if (event$$1.getId() == null) {
				out.writeInt(-1);
			} else {
				out.writeInt(1);
				out.writeLong(event$$1.getId());
			}
			out.writeString(event$$1.getDescription_DE());
		}
	}

	public static aero.followme.data.local.model.GeneralEvent read(Parcel in, IdentityCollection identityMap$$0) {
		aero.followme.data.local.model.GeneralEvent event$$2;
		int identity$$1 = in.readInt();
		// If the key is present and reserved, this event is still being built higher in the call
		// chain, and the call throws; if present and complete, the instance decoded earlier in
		// this parcel is returned.
		if (identityMap$$0.containsKey(identity$$1)) if (identityMap$$0.isReserved(identity$$1)) 
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        else return ((aero.followme.data.local.model.GeneralEvent) identityMap$$0.get(identity$$1));
        else {
			// Reserving first and storing the empty instance under the reserved key marks the
			// build as in progress until its fields are filled.
			int key$$2 = identityMap$$0.reserve();
			event$$2 = new aero.followme.data.local.model.GeneralEvent();
			identityMap$$0.put(key$$2, event$$2);
			event$$2.setCode(in.readString());
			event$$2.setColor(in.readString());
			event$$2.setDescription_FR(in.readString());
			event$$2.setDescription_EN(in.readString());
			java.lang.Boolean Boolean$$1;
			// Any negative marker means null with no value after it; otherwise a second int is
			// read, and only 1 gives true, so a stored 0 yields false.
			if (in.readInt() < 0) {
				Boolean$$1 = null;
			} else {
				Boolean$$1 = in.readInt() == 1;
			}
			event$$2.setFlightEvent(Boolean$$1);
			event$$2.setDescription_ES(in.readString());
			java.lang.Long Long$$0;
			// The marker must be consumed before the long, exactly as write emitted them, or the
			// German description after it would be read from the wrong offset.
			if (in.readInt() < 0) {
				Long$$0 = null;
			} else {
				Long$$0 = in.readLong();
			}
			event$$2.setId(Long$$0);
			event$$2.setDescription_DE(in.readString());
			identityMap$$0.put(identity$$1, event$$2);
			return event$$2;
		}
	}

	@Override
	public aero.followme.data.local.model.GeneralEvent getParcel() {
		return event;
	}
}
