/*
 * Sends one HttpRequest; HttpExecutor implements it, and callers can substitute another transport.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

/**
 * Sends an HttpRequest and returns the server's answer; BaseRequest uses it so the sending can be
 * swapped.
 */
public interface HttpTransport {
    HttpResult execute(HttpRequest request) throws Exception;
}
