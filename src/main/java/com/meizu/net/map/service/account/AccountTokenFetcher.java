/*
 * Fetches a basic auth token for the first system account of type com.meizu.account through
 * AccountManager, reads the user's profile from the account content provider and hands the result
 * to FlymeAccount.saveUser. Waiting callers sit in a static set shared by every instance: only the
 * first caller starts a request, and the outcome goes to all of them at once and empties the set.
 * When the account service asks for user interaction, its intent is started for a result, and
 * onActivityResult must then be called to retry or fail the waiters. Errors carry a localized
 * prefix plus a numeric code, or an empty message for cancellation and silent mode.
 */
package com.meizu.net.map.service.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.ResourceUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Flyme 系统级账号
 *
 */
public class AccountTokenFetcher {

		public interface TokenListener {

				void onSuccess(FlymeAccount.UserInfo info);

				void onError(String error);
		}

		private int requestCode;

		private Activity activity;

		private boolean silent;

		private String errorCodePrefix;

		// 监听token返回结果的call back
		private AccountManagerCallback<Bundle> tokenCallback = new AccountManagerCallback<Bundle>() {
				// A token goes to saveToken. An intent is launched for requestCode, with listeners
				// pending until onActivityResult, or fails with an empty message in silent mode. A
				// reported error maps to a localized message, and anything else gets prefix plus
				// 8002. A null bundle is 8003, authenticator and IO failures are 8000 and 8001,
				// and cancellation gives an empty message.
				@Override
				public void run(AccountManagerFuture<Bundle> future) {
						log("receive account callback");
						try {
								Bundle result = future.getResult();
								if (result != null) {
										if (!result.containsKey(AccountManager.KEY_AUTHTOKEN)) {
												if (result.containsKey(AccountManager.KEY_INTENT)) {
														log("获取token bundle contains key intent");
														if (silent) {
																notifyError("");
														} else {
																Intent intent = result.getParcelable
																		(AccountManager.KEY_INTENT);
																if (activity != null) {
																		activity.startActivityForResult(intent,
																				requestCode);
																}
														}
												} else if (result.containsKey(AccountManager
														.KEY_ERROR_MESSAGE)) {
														log("获取token失败 : " + result
																.getInt(AccountManager.KEY_ERROR_CODE) + " , "
																+ result.getString
																(AccountManager.KEY_ERROR_MESSAGE));
														notifyError(ResourceUtils.getString2(R.string.flyme_login_exception));
												} else {
														log("未知的服务返回值");
														notifyError(errorCodePrefix + "8002");
												}
										} else {
												String token = result.getString(AccountManager
														.KEY_AUTHTOKEN);
												log("获取token 成功");
												saveToken(token, currentListener);
										}
								} else {
										log("服务返回结果为空");
										notifyError(errorCodePrefix + "8003");
								}
						} catch (OperationCanceledException e) {
								log("取消了操作");
								notifyError("");
								e.printStackTrace();
						} catch (AuthenticatorException e) {
								log("AuthenticatorException 异常");
								notifyError(errorCodePrefix + "8000");
								e.printStackTrace();
						} catch (IOException e) {
								log("IOException 异常");
								notifyError(errorCodePrefix + "8001");
								e.printStackTrace();
						}
				}
		};

		public AccountTokenFetcher(Activity activity, int requestCode, boolean silent) {
				this.activity = activity;
				this.silent = silent;
				accountManager = AccountManager.get(MapApplication.getAppContext());
				this.requestCode = requestCode;
				errorCodePrefix = ResourceUtils.getString2(R.string.flyme_lgoin_exception_errorcode);
		}

		private TokenListener currentListener;
		private AccountManager accountManager;

		// 等待token结果的所有监听器
		private static final HashSet<TokenListener> pendingListeners = new HashSet<>();

		/**
		 * Registers the listener and requests a token only if it is the sole waiter. E.g. A calls:
		 * set {A}, request sent; B calls before the result: set {A,B}, size 2, return; the result
		 * then reaches both. When the listener is already current and pending, as in the retry
		 * from onActivityResult, registration is skipped and a new request goes out.
		 */
		public void fetchToken(boolean flush, TokenListener listener) {
				if (listener == null) {
						throw new IllegalArgumentException("authloginlistener is null");
				}
				// 已有请求进行中时只登记监听器，等待同一个结果
				synchronized (pendingListeners) {
						if (currentListener != listener || !pendingListeners.contains(listener)) {
								pendingListeners.add(listener);
								if (pendingListeners.size() > 1) {
										LogUtils.log("network", "listener size is "+ pendingListeners.size());
										return;
								}
								currentListener = listener;
						}
				}

				if (flush) {
						log("重新获取token中...");
				} else {
						log("开始获取token...");
				}

				// 拉取account
				Account account;
				Account[] accounts = accountManager.getAccountsByType("com.meizu.account");
				// Only in silent mode does a missing account end the fetch, with an empty error.
				if (accounts == null || accounts.length == 0) {
						if (silent) {
								notifyError("");
								return;
						}
						// 没有系统账号时使用占位账号请求token
						account = new Account("unknown", "com.meizu.account");
						log("unknown account");
				} else {
						account = accounts[0];
						log("system has account name is " + accounts[0].name);
				}
				// 重新拉取需要将原token废掉
				Bundle options = new Bundle();
				// The old token is also invalidated whenever FlymeAccount is disabled, not only on
				// an explicit flush.
				if (flush || !FlymeAccount.getInstance().isEnabled()) {
						options.putBoolean("invalidateToken", true);
				}
				accountManager.getAuthToken(account, "basic", options, null,
						tokenCallback, null);
		}

		/**
		 * Returns null when there is no system account or no row. With several rows the last one
		 * wins, since each builds a fresh UserInfo. The account name is parsed as the numeric user
		 * id, and any exception is logged rather than thrown.
		 */
		public FlymeAccount.UserInfo queryUserInfo(Context context) {
				FlymeAccount.UserInfo info = null;
				Cursor cursor = null;
				Account[] accounts = accountManager.getAccountsByType("com.meizu.account");
				if (accounts != null && accounts.length != 0) {
						try {
								Account acc = accounts[0];
								cursor = context.getContentResolver().query(
										Uri.parse("content://com.meizu.account/account"),
										new String[]{"nickname", "phone", "icon", "flyme"},
										"userId=?", new String[]{acc.name}, null);
								if (cursor.moveToFirst()) {
										for (int i = 0; i < cursor.getCount(); i++) {
												// 定位到本行
												cursor.moveToPosition(i);
												String nickname = cursor.getString(0);
												String phone = cursor.getString(1);
												String userPortrait = cursor.getString(2);
												String flyme = cursor.getString(3);
												info = new FlymeAccount.UserInfo();
												info.setNickname(nickname);
												info.setExtra(phone);
												info.setHeadIcon(userPortrait);
												info.setFlyme(flyme);
												info.setUserId(Integer.valueOf(acc.name));
										}
								}
						} catch (Exception e) {
								LogUtils.log("MzAccountAuthHelper", e.getMessage());
						} finally {
								if (null != cursor) {
										cursor.close();
								}
						}
				}
				return info;
		}

		/**
		 * A missing profile fails all waiters with code 8004 even though a token was obtained.
		 * Otherwise the token is attached and persisted through saveUser, which marks the user
		 * logged in, before delivery.
		 */
		private void saveToken(String token, TokenListener listener) {
				Context context = MapApplication.getAppContext();
				FlymeAccount.UserInfo info = queryUserInfo(context);
				if (info == null) {
						notifyError(errorCodePrefix + "8004");
						return;
				}
				info.setAccessToken(token);
				FlymeAccount.getInstance().saveUser(info);
				notifySuccess(info);
		}

		public void onActivityResult(int result, Intent data) {
				// RESULT_OK re-fetches with flush so the stale token is invalidated; any other
				// code fails every waiter with an empty message.
				if (result == Activity.RESULT_OK) {
						// 用户同意授权后重新获取token
						fetchToken(true, currentListener);
				} else if (result == Activity.RESULT_CANCELED) {
						log("用户取消了操作");
						notifyError("");
				} else {
						log("未知错误");
						notifyError("");
				}
		}

		/**
		 * Each listener is removed as it is called, leaving the set empty so the next fetchToken
		 * starts a fresh request; callbacks run while the set's lock is held.
		 */
		private void notifySuccess(FlymeAccount.UserInfo userInfo) {
				synchronized (pendingListeners) {
						Iterator<TokenListener> iterator = pendingListeners.iterator();
						while (iterator.hasNext()) {
								iterator.next().onSuccess(userInfo);
								iterator.remove();
						}
				}
		}

		private void notifyError(String error) {
				synchronized (pendingListeners) {
						Iterator<TokenListener> iterator = pendingListeners.iterator();
						while (iterator.hasNext()) {
								iterator.next().onError(error);
								iterator.remove();
						}
				}
		}

		/**
		 * Because the set is static, this also drops waiters registered by other instances, and
		 * they are never called back.
		 */
		public void release() {
				if (pendingListeners != null) {
						synchronized (pendingListeners) {
								Iterator<TokenListener> iterator = pendingListeners.iterator();
								while (iterator.hasNext()) {
										iterator.remove();
								}
						}
				}
				currentListener = null;
				tokenCallback = null;
				activity = null;
		}

		private void log(String message) {
				LogUtils.log("network", message);
		}


}
