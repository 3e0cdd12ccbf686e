/*
 * Moves an API token record through an Android Parcel and back for Parcelable-based transport.
 * Both directions start a new IdentityCollection and use the static write and read, which share
 * one field order: identity, code verifier, expiration time, scope, type, token, refresh token. A
 * token already written in the same pass is sent as its identity key only and is read back as the
 * same instance.
 */
package aero.followme.data.local.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LufthansaAPIToken$$Parcelable
		implements Parcelable, ParcelWrapper<aero.followme.data.local.model.LufthansaAPIToken> {

	/**
	 * createFromParcel decodes with a fresh identity map and wraps the result so that getParcel
	 * can hand it out.
	 */
	public static final Parcelable.Creator<aero.followme.data.local.model.LufthansaAPIToken$$Parcelable> CREATOR =
		      new  Parcelable.Creator<aero.followme.data.local.model.LufthansaAPIToken$$Parcelable>() {

		@Override
        public aero.followme.data.local.model.LufthansaAPIToken$$Parcelable
		createFromParcel(Parcel parcel) {
			return new aero.followme.data.local.model.LufthansaAPIToken$$Parcelable(
					aero.followme.data.local.model.LufthansaAPIToken$$Parcelable.read(parcel,
							new IdentityCollection()));
		}

		@Override
        public aero.followme.data.local.model.LufthansaAPIToken$$Parcelable[] newArray(int size) {
			return new aero.followme.data.local.model.LufthansaAPIToken$$Parcelable[size];
		}
	};

	private aero.followme.data.local.model.LufthansaAPIToken token;

	public LufthansaAPIToken$$Parcelable(aero.followme.data.local.model.LufthansaAPIToken 
            token) {
		this.token = token;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		aero.followme.data.local.model.LufthansaAPIToken$$Parcelable.write(token, out, flags, 
                new IdentityCollection());
	}

	public static void write(aero.followme.data.local.model.LufthansaAPIToken token$$1, 
            Parcel out, int flags, IdentityCollection identityMap$$0) {
		// -1 means this token has not been seen in the current pass; any other value is its
		// earlier key and is written alone.
		int identity$$0 = identityMap$$0.getKey(token$$1);
		if (identity$$0 != -1) {
			out.writeInt(identity$$0);
		} else {
			// Expiration time and type are primitives and are always written; read must mirror
			// this exact sequence of string, long, string, int, string, string.
			out.writeInt(identityMap$$0.put(token$$1));
			out.writeString(token$$1.getCodeVerifier());
			out.writeLong(token$$1.getExpirationTime());
			out.writeString(token$$1.getScope());
			out.writeInt(token$$1.getType());
			out.writeString(token$$1.getToken());
			out.writeString(token$$1.getRefreshToken());
		}
	}

	public static aero.followme.data.local.model.LufthansaAPIToken read(Parcel in,
            IdentityCollection identityMap$$0) {
		aero.followme.data.local.model.LufthansaAPIToken token$$2;
		int identity$$1 = in.readInt();
		// A reserved key means this token is still being decoded higher in the stack, so the loop
		// throws; a completed key returns the earlier instance.
		if (identityMap$$0.containsKey(identity$$1)) if (identityMap$$0.isReserved(identity$$1)) 
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        else return ((aero.followme.data.local.model.LufthansaAPIToken) identityMap$$0.get(identity$$1));
        else {
			// The key is reserved and the bare object registered before any field is read; the
			// object is filed under the stream identity only once it is complete.
			int key$$2 = identityMap$$0.reserve();
			token$$2 = new aero.followme.data.local.model.LufthansaAPIToken();
			identityMap$$0.put(key$$2, token$$2);
			token$$2.setCodeVerifier(in.readString());
			token$$2.setExpirationTime(in.readLong());
			token$$2.setScope(in.readString());
			token$$2.setType(in.readInt());
			token$$2.setToken(in.readString());
			token$$2.setRefreshToken(in.readString());
			identityMap$$0.put(identity$$1, token$$2);
			return token$$2;
		}
	}

	@Override
	public aero.followme.data.local.model.LufthansaAPIToken getParcel() {
		return token;
	}
}
