/*
 * Builds web page addresses on the site from a locale code and a path, and opens them through an
 * intent helper. The locale code is read from a string resource at construction, so the address
 * follows the app's localized resources. Locale and path are parcelled, while the full address is
 * assembled on first use and cached. Static factories supply the pages the app links to.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.R;

import se.sylemex.foundation.util.APIntentUtilities;

public class MelvatroURL implements Parcelable {
	public static final String ACCOUNT_REGISTRATION_COMPLETION_URL = "melvatro://registration-completed";
	private static final String BASE_URL = "https://melvatro.com";

	private final String localeCode;
	private final String path;

	/**
	 * This is not parcelled, so after unparcelling it is built again from localeCode and path.
	 */
	private String _url;

	public MelvatroURL(Context context, String path) {
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null!");
		}

		if (path == null) {
			throw new IllegalArgumentException("path cannot be null!");
		}

		localeCode = context.getString(R.string.url_locale_code);

		this.path = path;
	}

	public MelvatroURL(Parcel parcel) {
		localeCode = parcel.readString();
		path = parcel.readString();
	}

	public void open(Context context) {
		APIntentUtilities.openURL(context, getURL());
	}

	public String getURL() {
		if (_url == null) {
			_url = buildURL();
		}

		return _url;
	}

	private String buildURL() {
		StringBuilder builder = new StringBuilder();

		builder.append(BASE_URL).append("/").append(localeCode).append("/").append(path);

		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localeCode);
		dest.writeString(path);
	}

	public static MelvatroURL getPasswordRecoveryURL(Context context) {
		return new MelvatroURL(context, "password_reset/new");
	}

	public static MelvatroURL getRegisterAccountURL(Context context) {
		return new MelvatroURL(context, "signup?native_app_layout=1&go_to=" + ACCOUNT_REGISTRATION_COMPLETION_URL);
	}

	public static MelvatroURL getSupportURL(Context context) {
		return new MelvatroURL(context, "help?native_app_layout=1");
	}

	public static MelvatroURL getContactSupportURL(Context context) {
		return new MelvatroURL(context, "contact?native_app_layout=1");
	}

	public static final Parcelable.Creator<MelvatroURL> CREATOR = new Parcelable.Creator<MelvatroURL>() {
		@Override
		public MelvatroURL createFromParcel(Parcel source) {
			return new MelvatroURL(source);
		}

		@Override
		public MelvatroURL[] newArray(int size) {
			return new MelvatroURL[size];
		}
	};

}
