/*
 * Stand-in for the gfan payment SDK's PaymentsActivity (the SDK itself is not to be had here).
 * It takes no payment: started, it answers unpaid (RESULT_CANCELED) and closes. Nothing makes it
 * answer paid.
 */
package com.gfan.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class PaymentsActivity extends Activity {

	/** The SDK's set-up call; the stand-in has nothing to set up. */
	public static void init(Context context) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
