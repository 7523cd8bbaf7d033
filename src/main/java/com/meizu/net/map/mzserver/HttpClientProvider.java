package com.meizu.net.map.mzserver;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * One shared HTTP client for the tip server requests, safe to use from several threads at once,
 * with 10 s connect and read timeouts. The tip server is reached over plain http, so only that
 * scheme is registered.
 */
public final class HttpClientProvider {

    private static final int TIMEOUT_MS = 10000;
    private static HttpClient client;

    private HttpClientProvider() {
    }

    public static synchronized HttpClient getClient() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT_MS)
                    .setSocketTimeout(TIMEOUT_MS)
                    .build();
            client = HttpClients.custom()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(
                            RegistryBuilder.<ConnectionSocketFactory>create()
                                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                    .build()))
                    .setDefaultRequestConfig(config)
                    .build();
        }
        return client;
    }
}
