/*
 * Fetches a device's persistent-group setting over HTTP and returns its member strings.
 * getGroupMembers copies the whole body into a string and parses it as a JSON array. It then walks
 * the first element's groupingPersistentGroup.members. A missing level gives an empty list, and
 * malformed JSON also gives an empty list. Connection or status failures propagate as IOException.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PersistentGroupQuery {

	private final URL url;

	public PersistentGroupQuery(String host, int port) throws MalformedURLException {
		// The path and role are fixed, so the same URL is reused by every call on this instance.
		this.url = new URL("http", host, port, "/api/getData?path=settings:/grouping/persistentGroup&roles=value");
	}

	public List<String> getGroupMembers() throws IOException {
		List<String> hosts = new ArrayList<>();
		HttpURLConnection connection = null;
		try {

			// Perform the request
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// A non-200 status is raised before any body is read.
			if (connection.getResponseCode() != 200) {
				throw new IOException("HTTP Return code not OK (" + connection.getResponseCode() + "): "
						+ connection.getResponseMessage());
			}

			// Read the response
			StringWriter writer = new StringWriter();
			// Decoded with the platform default charset, since none is given.
			Reader reader = new InputStreamReader(connection.getInputStream());
			try {
				char buffer[] = new char[2048];
				int read;
				// read returns -1 at end of stream; a 0-length read just repeats the loop.
				while ((read = reader.read(buffer)) >= 0) {
					writer.write(buffer, 0, read);
				}
			} finally {
				// Closing the reader here also closes the connection's input stream before
				// disconnect runs.
				writer.close();
				reader.close();
			}

			// Decode the json response
			JSONArray jsonArray = new JSONArray(writer.toString());

			// Retrieve the group members
			JSONObject jsonGroup = jsonArray.optJSONObject(0);
			if (jsonGroup != null) {
				jsonGroup = jsonGroup.optJSONObject("groupingPersistentGroup");
				if (jsonGroup != null) {
					JSONArray jsonMembers = jsonGroup.optJSONArray("members");
					if (jsonMembers != null) {
						for (int i = 0; i < jsonMembers.length(); i++) {
							String member = jsonMembers.optString(i);
							if (member != null) {
								hosts.add(member);
							}
						}
					}
				}
			}

		} catch (JSONException e) {

			// Ignore and clear the list
			hosts.clear();

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return hosts;
	}
}
