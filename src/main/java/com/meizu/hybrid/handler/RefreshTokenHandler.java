/*
 * Adds nothing to JsBridgeHandler, so it exposes no @HandlerMethod routes.
 */
package com.meizu.hybrid.handler;

public class RefreshTokenHandler extends JsBridgeHandler{
}
