package com.melderia.melderia_lib_v1.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppMainForMelderia.class)
public class CookiesTest {

    private HttpServer server;
    private final List<String> receivedCookies = Collections.synchronizedList(new ArrayList<String>());
    private String base;

    @Before
    public void startServer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // /set?c=<Set-Cookie value>[&c=...] answers with those cookies and records the Cookie
        // header it was sent.
        server.createContext("/", exchange -> {
            receivedCookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String part : query.split("&")) {
                    exchange.getResponseHeaders().add("Set-Cookie",
                            java.net.URLDecoder.decode(part.substring(2), "UTF-8"));
                }
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void get(OkHttpClient client, String pathAndQuery) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(base + pathAndQuery).build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    private static String saved() {
        return AppMainForMelderia.getApp().getSharedPreferences("SKT", Context.MODE_PRIVATE).getString("SESSION", "");
    }

    @Test
    public void interceptorsSaveSetCookieMergedByNameAndSendItBack() throws Exception {
        // Only the interceptors, no cookie jar: what is sent comes from the saved value alone.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AddCookiesInterceptor())
                .addInterceptor(new ReceivedCookiesInterceptor())
                .build();
        get(client, "a");
        assertEquals("null", receivedCookies.get(0));

        get(client, "login?c=SESSION%3Dabc%3B%20Path%3D%2F&c=lang%3Dzh");
        assertEquals("SESSION=abc; lang=zh", saved());

        // A new SESSION replaces the old one; Max-Age=0 deletes lang.
        get(client, "renew?c=SESSION%3Ddef&c=lang%3D%3B%20Max-Age%3D0");
        assertEquals("SESSION=def", saved());

        get(new OkHttpClient.Builder().addInterceptor(new AddCookiesInterceptor()).build(), "next");
        assertEquals("SESSION=def", receivedCookies.get(receivedCookies.size() - 1));
    }

    @Test
    public void cookieJarKeepsCookiesPerHostAcrossClients() throws Exception {
        HttpUrl hostA = HttpUrl.get("http://a.test/x");
        HttpUrl hostB = HttpUrl.get("http://b.test/x");
        new CookiesManager().saveFromResponse(hostA, List.of(
                Cookie.parse(hostA, "JSESSIONID=1"), Cookie.parse(hostA, "theme=dark")));
        new CookiesManager().saveFromResponse(hostA, List.of(
                Cookie.parse(hostA, "JSESSIONID=2"), Cookie.parse(hostA, "theme=; Max-Age=0")));

        List<Cookie> forA = new CookiesManager().loadForRequest(hostA);
        assertEquals(1, forA.size());
        assertEquals("JSESSIONID=2", forA.get(0).name() + "=" + forA.get(0).value());
        assertTrue(new CookiesManager().loadForRequest(hostB).isEmpty());
    }

    @Test
    public void clientFromManagerSendsCookiesOfEarlierResponses() throws Exception {
        get(OKHttpClientManager.initOkHttpClient(), "login?c=SESSION%3Dxyz");
        // Each initOkHttpClient call builds a new client; the session still goes along.
        get(OKHttpClientManager.initOkHttpClient(), "next");
        // Cookies are kept per host, not per port: other servers on this host may add theirs.
        assertTrue(receivedCookies.get(1).contains("SESSION=xyz"));
    }
}
