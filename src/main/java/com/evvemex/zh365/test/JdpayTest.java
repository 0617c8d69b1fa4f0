/*
 * Activity whose only override, on saving state, joins merchant, order ID and key into one
 * query-style string.
 */
package com.evvemex.zh365.test;

import android.app.Activity;
import android.os.Bundle;

public class JdpayTest extends Activity {

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String orderId="";
		String merchantid="";
		String key="test";
		 String  request_info="merchant="+merchantid+"&orderId="+orderId+"&key="+key;
		 
	}
}
