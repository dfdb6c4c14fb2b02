/*
 * Checks that sendReport POSTs the report as JSON, with the fixed name plus the given title and
 * type. It starts a local HttpServer and points a NetworkUtil subclass at it by overriding
 * getAPIKeySendData. The server's handler puts "METHOD body" into a one-slot queue. The test
 * thread then alternately idles Robolectric's main looper and polls that queue, so any work
 * sendReport posts to that looper gets to run.
 */
package com.welrodor.playermovethemsa.videoplayerrutil;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welrodor.playermovethemsa.HostTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NetworkUtilTest extends HostTest {

    @Test
    public void sendReportPostsTheReportAsJson() throws Exception {
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 asks the system for any free port, which getAddress() reads back to build the
        // URL; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
                // The queue holds one entry, so a second request would make add throw
                // IllegalStateException inside the handler.
                received.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
                byte[] answer = "{}".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        final String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
        try {
            new NetworkUtil() {
                @Override
                public String getAPIKeySendData() {
                    return address;
                }
            }.sendReport(RuntimeEnvironment.getApplication(), "Holiday", "video");
            String request = null;
            // Up to 100 rounds of idle plus a 100 ms poll give about ten seconds; if nothing
            // arrives, request stays null and substring throws NullPointerException.
            for (int i = 0; i < 100 && request == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                request = received.poll(100, TimeUnit.MILLISECONDS);
            }
            assertEquals("POST", request.substring(0, 4));
            // The recorded string is "POST " followed by the body, so the JSON starts at index 5.
            JSONObject report = new JSONObject(request.substring(5));
            assertEquals("XX_VideoPlayer2019", report.getString("name"));
            assertEquals("Holiday", report.getString("title"));
            assertEquals("video", report.getString("type"));
        } finally {
            server.stop(0);
        }
    }
}
