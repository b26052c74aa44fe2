package com.hp.mvisor.rs;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.Controller;

/** Starts the stand-in controller on a free port for a test class and sends it requests. */
public abstract class RestCase {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static URI base;

    @BeforeClass
    public static void startController() throws Exception {
        base = Controller.start(0);
    }

    @AfterClass
    public static void stopController() {
        Controller.stop();
    }

    /** A signed-in request (X-Auth-Token); a null body sends none. */
    static HttpResponse<String> call(String method, String path, String body) throws Exception {
        return call(method, path, body, true);
    }

    static HttpResponse<String> call(String method, String path, String body, boolean signedIn) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(base.resolve(path)).method(method,
                body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (signedIn)
            b.header("X-Auth-Token", "token");
        return CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }
}
