/*
 * Persists the values of a(), b(), c() and d() under uid, access_token, refresh_token and
 * expires_in in the SharedPreferences file "com_weibo_sdk_android". loadToken reads them back into
 * a new b_2 through a, b, c and the long overload of a.
 */
package com.meizu.net.map.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.b_2;

public class WeiboTokenStore {
	public static void saveToken(Context context, b_2 token) {
		if(context != null && token != null) {
			// A null context or token writes nothing. commit writes synchronously, and its result
			// is ignored.
			SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
			editor.putString("uid", token.a());
			editor.putString("access_token", token.b());
			editor.putString("refresh_token", token.c());
			editor.putLong("expires_in", token.d());
			editor.commit();
		}	
	}
	
	public static b_2 loadToken(Context context) {
		b_2 token = null;
		// A null context gives null. Missing keys load as empty strings and 0.
		if(context != null){
			token = new b_2();
			SharedPreferences preferences = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
			token.a(preferences.getString("uid", ""));
			token.b(preferences.getString("access_token", ""));
			token.c(preferences.getString("refresh_token", ""));
			token.a(preferences.getLong("expires_in", 0));
		}
		return token;
	}
}
