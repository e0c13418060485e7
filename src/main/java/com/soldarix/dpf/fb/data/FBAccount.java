package com.soldarix.dpf.fb.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in Facebook user and its access token.
 */
public class FBAccount extends FBUserInfo implements Parcelable {
	private String mAuth;

	/** Builds an account from a parcel. */
	public static final Parcelable.Creator<FBAccount> CREATOR = new Parcelable.Creator<FBAccount>() {
		@Override
		public FBAccount createFromParcel(Parcel in) {
			FBAccount account = new FBAccount();
			account.setUserID(in.readString());
			account.setDisplayName(in.readString());
			account.mAuth = in.readString();
			return account;
		}

		@Override
		public FBAccount[] newArray(int size) {
			return new FBAccount[size];
		}
	};

	/** @return the access token */
	public String getAuth() {
		return mAuth;
	}

	/** @param auth the access token */
	public void setAuth(String auth) {
		mAuth = auth;
	}

	/** @return the avatar of the account */
	public Drawable getThumbnail() {
		return getAvatarDrawable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getUserID());
		dest.writeString(getDisplayName());
		dest.writeString(mAuth);
	}
}
