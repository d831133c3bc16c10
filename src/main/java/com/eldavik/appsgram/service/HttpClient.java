/*
 * Sends a multipart/form-data POST that it builds by hand, and returns the reply body as UTF-8
 * text. The calls share con and os and must come in order: connectForMultipart opens both,
 * addFormPart writes each field, finishMultipart writes the closing boundary and closes the
 * stream, and getResponse reads to the end of the stream and then disconnects.
 */
package com.eldavik.appsgram.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a multipart/form-data form over HttpURLConnection and reads the reply.
 */
public class HttpClient {

	private static final String LINE_END = "\r\n";

	private final String url;
	private final String boundary = "----AppsGram" + System.currentTimeMillis();
	private HttpURLConnection con;
	private OutputStream os;

	public HttpClient(String url) {
		this.url = url;
	}

	public void connectForMultipart() throws IOException {
		con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		con.connect();
		os = con.getOutputStream();
	}

	/**
	 * Writes one text field; a null value goes out as the text "null".
	 */
	public void addFormPart(String paramName, String value) throws IOException {
		// Each part is a boundary line, two header lines, a blank line and then the value, with
		// every line ending in CRLF.
		write("--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + paramName + "\"" + LINE_END
				+ "Content-Type: text/plain; charset=UTF-8" + LINE_END
				+ LINE_END
				+ value + LINE_END);
	}

	public void finishMultipart() throws IOException {
		// Two trailing dashes after the boundary mark the end of the whole body.
		write("--" + boundary + "--" + LINE_END);
		os.close();
	}

	public String getResponse() throws IOException {
		InputStream is = con.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			return body.toString("UTF-8");
		} finally {
			is.close();
			con.disconnect();
		}
	}

	private void write(String text) throws IOException {
		os.write(text.getBytes("UTF-8"));
	}
}
