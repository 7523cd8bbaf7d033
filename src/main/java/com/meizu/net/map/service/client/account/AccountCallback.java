package com.meizu.net.map.service.client.account;

import com.meizu.net.map.service.account.TokenFetcher;

/**
 * Implemented by the activities that can fetch an account token (and so sign the user in).
 * FlymeAccountManager hands its login requests to the activity through this interface.
 */
public interface AccountCallback {

    /**
     * @param callback   told about the token, or the failure
     * @param clearCache whether a cached token is dropped and a fresh one requested
     */
    void requestToken(TokenFetcher.TokenCallback callback, boolean clearCache);
}
