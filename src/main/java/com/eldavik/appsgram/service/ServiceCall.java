/*
 * Wraps the Apache HTTP client to send one prebuilt string entity to one address, both fixed in
 * the constructor along with connect and read timeouts. getServiceResponse POSTs the entity, shows
 * a toast on any exception and returns null. getServiceResponseFromPut sends it as a JSON PUT and
 * instead rethrows failures with messages from string resources. Both methods store the status
 * code and reason phrase, which callers read afterwards through the getters, so those reflect the
 * last request that received a status line.
 */
package com.eldavik.appsgram.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.eldavik.appsgram.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ServiceCall {

	/**
	 * Milliseconds: 4 * 1000 = 4000 ms to establish a connection.
	 */
	public static final int TIME_OUT_CONNECTION = 4 * 1000;

	/**
	 * Milliseconds: 12 * 1000 = 12000 ms of allowed silence while waiting for data on an open
	 * socket.
	 */
	public static final int TIME_OUT_SOCKET_LIMIT = 12 * 1000;

	/**
	 * Stays 0, with a null message, until a request receives a status line; a failing request
	 * keeps the earlier values.
	 */
	private int responseCode = 0;

	private String responseMessage = null;

	private org.apache.http.client.HttpClient client;

	private String url;

	private StringEntity stringEntity;

	private Context context;

	/**
	 * Constructor with parameters to call a method with defining request url
	 * and entity packaging.
	 * 
	 * @param context
	 *            used for toasts and error messages.
	 * @param url
	 *            as request url.
	 * @param stringEntity
	 *            as entity parameters.
	 */
	public ServiceCall(Context context, String url, StringEntity stringEntity) {

		this.context = context;

		// sets a timeout until a connection is established and timeout for
		// socket limit
		HttpParams httpParameters = new BasicHttpParams();
		// A connect timeout surfaces as ConnectTimeoutException and a read timeout as
		// SocketTimeoutException; both request methods catch these separately.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIME_OUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_SOCKET_LIMIT);

		client = new DefaultHttpClient(httpParameters);
		// Turns off the Expect: 100-continue handshake, so the body goes out with the headers
		// without waiting for an interim reply.
		HttpProtocolParams.setUseExpectContinue(client.getParams(), false);

		this.url = url;
		this.stringEntity = stringEntity;

	}

	/**
	 * Method to fetch a response from web service. Errors are shown as a
	 * toast and null is returned.
	 * 
	 * @return String as response, or null on failure.
	 */
	public String getServiceResponse() throws Exception {

		String responseData = null;
		StringBuilder stringBuilder = new StringBuilder();
		try {

			System.out.println(url);

			HttpPost post = new HttpPost(url);
			post.setHeader("Connection", "Keep-Alive");
			post.setEntity(stringEntity);

			HttpResponse response = client.execute(post);

			// The status line is recorded before the body is read, so the code and message are
			// kept even if reading the body then fails.
			setResponseCode(response.getStatusLine().getStatusCode());
			setResponseMessage(response.getStatusLine().getReasonPhrase());

			// Reads the body as UTF-8 regardless of any charset the server declares.
			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent(),
							"UTF-8"));

			String line;
			while ((line = rd.readLine()) != null) {
				// Lines are joined without separators, so a body of "a\nb" comes back as "ab".
				stringBuilder.append(line);
			}
			responseData = stringBuilder.toString();
			System.out.println("============ Response =============== "
					+ responseData);
		} catch (ConnectTimeoutException e) {

			e.printStackTrace();
			Toast.makeText(this.context,
					"Connection timed out, please try again.",
					Toast.LENGTH_SHORT).show();

		} catch (SocketTimeoutException ex) {

			ex.printStackTrace();
			Toast.makeText(this.context,
					"Connection timed out, please try again.",
					Toast.LENGTH_SHORT).show();

		} catch (UnknownHostException e) {

			e.printStackTrace();
			Toast.makeText(
					this.context,
					"Your internet connection appears to be offline. Please check your internet connection and try again.",
					Toast.LENGTH_SHORT).show();

		} catch (SocketException e1) {

			e1.printStackTrace();
			Toast.makeText(
					this.context,
					"Your internet connection appears to be offline. Please check your internet connection and try again.",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

			// Catches everything not matched above, including read errors, so the method still
			// returns null.
			e.printStackTrace();
			Toast.makeText(this.context,
					"Unknown host \ufffd please try again.", Toast.LENGTH_SHORT)
					.show();
		}
		// Null after any caught failure; otherwise the joined body, which is an empty string for
		// an empty body.
		return responseData;

	}

	public String getServiceResponseFromPut() throws Exception {

		StringBuilder stringBuilder = new StringBuilder();

		Log.e("", "url : " + url);
		try {

			HttpPut put = new HttpPut(url);
			// Marks both the request body and the expected reply as JSON; the POST path sets only
			// a Connection header.
			put.setHeader("Content-type", "application/json");
			put.setHeader("Accept", "application/json");
			put.setEntity(stringEntity);

			// send request to server
			HttpResponse response = client.execute(put);

			// getting response from server

			setResponseCode(response.getStatusLine().getStatusCode());
			setResponseMessage(response.getStatusLine().getReasonPhrase());

			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent(),
							"UTF-8"));

			String line;

			while ((line = rd.readLine()) != null) {
				stringBuilder.append(line);
			}

		} catch (ConnectTimeoutException e) {

			e.printStackTrace();
			// A throw inside a catch block is not caught by the later catch clauses of the same
			// try. For example, this SocketTimeoutException propagates to the caller rather than
			// reaching the next clause. Both timeout kinds reach the caller as
			// SocketTimeoutException carrying the timeout message.
			throw new SocketTimeoutException(
					context.getString(R.string.Alert_Timeout_Msg));

		} catch (SocketTimeoutException ex) {

			ex.printStackTrace();
			throw new SocketTimeoutException(
					context.getString(R.string.Alert_Timeout_Msg));

		} catch (UnknownHostException e) {

			e.printStackTrace();
			throw new UnknownHostException(
					context.getString(R.string.Network_Connection_Error_Msg));

		} catch (SocketException e1) {

			e1.printStackTrace();
			throw new SocketException(
					context.getString(R.string.Network_Connection_Error_Msg));

		} catch (Exception e) {

			e.printStackTrace();
			// Any other failure, including errors while reading the body, becomes a plain
			// Exception with the unknown-error message.
			throw new Exception(
					context.getString(R.string.Alert_Unknown_Msg));

		}

		// Unlike the POST method, this returns an empty string rather than null for an empty body,
		// and failures throw instead of returning.
		return stringBuilder.toString();

	}

	/**
	 * Getters and Setters
	 */
	public int getResponseCode() {

		// Reflects the most recent request that got a status line, or 0 if none has.
		return responseCode;
	}

	public void setResponseCode(int responseCode) {

		this.responseCode = responseCode;
	}

	public String getResponseMessage() {

		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {

		this.responseMessage = responseMessage;
	}

}
