/*
 * Builds a device setData URL and sends it as an HTTP GET, turning the JSON reply into a result
 * object. The constructor puts the JSON value into the query string, and subclasses call request
 * with their own Result class. request parses the response body with JsonStreamReader. A non-200
 * status raises IOException, while a body that cannot be parsed gives null.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ApiRequest {

	protected final URL url;

	ApiRequest(String host, int port, String api, JSONObject value) {
		try {

			// Only the value is URL-encoded as UTF-8; host, port and the api path segment are
			// inserted as given, so an api string containing '&' or '=' would alter the query.
			this.url = new URL("http", host, port, "/api/setData?path=" + api + "&roles=activate&value="
					+ URLEncoder.encode(value.toString(), "UTF-8"));

		} catch (MalformedURLException | UnsupportedEncodingException e) {
			// Rethrown unchanged without being declared
			throw ApiRequest.<RuntimeException> sneakyThrow(e);
		}
	}

	protected <T> T request(Class<T> responseType) throws IOException {
		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);

			// Any status other than 200 (including 204 or redirects) is reported as an IOException
			// carrying the code and message.
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP Return code not OK (" + conn.getResponseCode() + "): "
						+ conn.getResponseMessage());
			}

			JsonStreamReader reader = new JsonStreamReader(conn.getInputStream());
			try {
				// The result is null if the response type cannot be instantiated or the stream is
				// malformed, because readObject returns null in those cases.
				return reader.readObject(responseType);

			} catch (IOException ignored) {

			} finally {
				reader.close();
			}

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	/**
	 * The cast to E is unchecked, which lets the checked URL exceptions leave the constructor
	 * without a throws clause.
	 */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
