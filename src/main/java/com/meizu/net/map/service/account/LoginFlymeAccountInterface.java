package com.meizu.net.map.service.account;

/**
 * Implemented by activities that can start a Flyme login. FlymeAccount casts the activity to this
 * type.
 */
public interface LoginFlymeAccountInterface {
    /**
     * @param authloginlistener 登录结果回调
     * @param mandatory         是否强制重新授权
     */
    public void login(AccountTokenFetcher.TokenListener authloginlistener, boolean mandatory);
}
