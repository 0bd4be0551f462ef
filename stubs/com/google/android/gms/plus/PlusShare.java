/*
 * Stand-in for Google+'s PlusShare (a sign-in service, not rebuilt here): builds a plain send
 * intent of the text, type and content URL given.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
	public static final String EXTRA_CONTENT_URL = "contentUrl";

	public static class Builder {
		private final Intent m_oIntent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
		}

		public Builder setText(CharSequence text) {
			m_oIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setType(String type) {
			m_oIntent.setType(type);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			m_oIntent.putExtra(EXTRA_CONTENT_URL, uri);
			return this;
		}

		/**
		 * Unlike Google+'s, this intent names no app to handle it.
		 */
		public Intent getIntent() {
			return m_oIntent;
		}
	}
}
