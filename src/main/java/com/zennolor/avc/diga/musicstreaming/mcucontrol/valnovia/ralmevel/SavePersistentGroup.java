/*
 * Saves a persistent speaker group by sending a grouping:savePersistentGroup setData request. A
 * static builder assembles the nested payload {"type":..., "groupingPersistentGroup":{name,
 * members, channels, balance}} before the ApiRequest constructor encodes it into the URL. execute
 * returns an empty Result, or null if parsing fails.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SavePersistentGroup extends ApiRequest {

	public SavePersistentGroup(String host, int port, String speakerName, @NonNull Collection<String> addresses,
			int balance) throws JSONException {
		// The payload is built in a static helper because the super call must come first in the
		// constructor.
		super(host, port, "grouping:savePersistentGroup", buildPayload(speakerName, addresses, balance));
	}

	private static JSONObject buildPayload(String speakerName, Collection<String> addresses, int balance)
			throws JSONException {
		JSONObject payload = new JSONObject().put("type", "groupingPersistentGroup");

		JSONObject group = new JSONObject().put("name", speakerName);
		group.put("members", new JSONArray(addresses));
		// new ArrayList<>(size) sets only capacity, so channels is always an empty JSON array.
		group.put("channels", new JSONArray(new ArrayList<>(addresses.size())));
		group.put("balance", balanceText(balance));

		return payload.put("groupingPersistentGroup", group);
	}

	private static String balanceText(int balance) {
		// Examples: -3 gives "L3", 5 gives "R5", and 0 gives "0". Integer.MIN_VALUE gives
		// "L-2147483648" because Math.abs overflows.
		return balance == 0 ? "0" : ((balance < 0 ? "L" : "R") + Math.abs(balance));
	}

	public SavePersistentGroup.Result execute() throws IOException {
		return request(Result.class);
	}

	/**
	 * Has no fields, so all response content is skipped and only the parse outcome matters.
	 */
	public final static class Result {
	}
}
