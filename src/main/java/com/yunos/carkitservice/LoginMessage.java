/*
 * Login state message of type 12, holding a login flag and an account name; toString prints both
 * after the type.
 */
package com.yunos.carkitservice;

class LoginMessage extends BaseMessage {
	boolean loginFlag;
	String accountName;
	
	public LoginMessage(boolean isLogin, String account) {
		messageType = 12;
		this.loginFlag = isLogin;
		this.accountName = account;
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append(cmd).append(" : ").append(messageType);
		result.append(loginStatus).append(" : ").append(loginFlag);
		result.append(loginAccount).append(" : ").append(accountName);
		return result.toString();
	}
}
