/*
 * Runs ServiceCall against a local JDK HttpServer that echoes the request, so each result shows
 * what was sent. The server binds to port 0 so the system picks a free port, and it is stopped
 * after each test. Two kinds of failure are produced. A port that was opened and closed at once
 * refuses the connection. A socket that listens but is never read from leaves the call waiting
 * until it times out.
 */
package com.eldavik.appsgram.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.eldavik.appsgram.R;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String url;

	/** Replies with the request's method and body. */
	@Before
	public void startEchoServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			// The reply is the method, a space and the body, so a POST of x reads back as "POST
			// x".
			byte[] reply = (exchange.getRequestMethod() + " " + new String(in.readAllBytes(), "UTF-8")).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void stopEchoServer() {
		server.stop(0);
	}

	private static String closedPortUrl() throws Exception {
		// The socket closes on leaving the try block, so nothing listens on the port it was given.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/echo";
		}
	}

	@Test
	public void postSendsTheEntityAndReturnsTheReply() throws Exception {
		ServiceCall call = new ServiceCall(context, url, new StringEntity("{\"imeiNum\":\"1\"}"));
		assertEquals("POST {\"imeiNum\":\"1\"}", call.getServiceResponse());
		assertEquals(200, call.getResponseCode());
	}

	@Test
	public void postToNoServerToastsAndGivesNull() throws Exception {
		// A refused connection is expected to give null and the offline toast, not an exception.
		assertNull(new ServiceCall(context, closedPortUrl(), new StringEntity("x")).getServiceResponse());
		assertEquals("Your internet connection appears to be offline. Please check your internet connection and try again.",
				ShadowToast.getTextOfLatestToast());
	}

	/** A server that never answers is given up on in seconds; after 30 it resets the connection. */
	@Test
	public void postToASilentServerTimesOut() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			// Closing the socket after 30 seconds keeps the test from hanging. ServiceCall is
			// expected to time out earlier and toast the timeout message.
			Executors.newSingleThreadScheduledExecutor().schedule(() -> {
				silent.close();
				return null;
			}, 30, TimeUnit.SECONDS);
			String silentUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/echo";
			assertNull(new ServiceCall(context, silentUrl, new StringEntity("x")).getServiceResponse());
			assertEquals("Connection timed out, please try again.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void putSendsTheEntityAndReturnsTheReply() throws Exception {
		assertEquals("PUT {\"a\":2}", new ServiceCall(context, url, new StringEntity("{\"a\":2}")).getServiceResponseFromPut());
	}

	@Test
	public void putToNoServerThrowsTheNetworkMessage() throws Exception {
		try {
			// Unlike the POST path, the PUT path is expected to throw a SocketException carrying
			// the network error string.
			new ServiceCall(context, closedPortUrl(), new StringEntity("x")).getServiceResponseFromPut();
			fail();
		} catch (SocketException e) {
			assertEquals(context.getString(R.string.Network_Connection_Error_Msg), e.getMessage());
		}
	}
}
