/*
 * Decodes URL-safe Base64 text into bytes with Android's Base64 utility.
 */
package com.obrolix.mosquitom;

import android.util.Base64;

public class base64 {
	static byte[] decode_url(String str) {
		return Base64.decode(str, Base64.URL_SAFE);
	}
}
