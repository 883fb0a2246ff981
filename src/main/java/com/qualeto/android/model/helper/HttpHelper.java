/*
 * Sends GET or POST requests to the server and parses the JSON reply. Every request carries the
 * login token plus any non-null params, URL-encoded as UTF-8. They go in the query string for GET
 * or in the request body for POST. The base URL comes from the serverUrl preference, falling back
 * to a string resource, with the path appended to it.
 */
package com.qualeto.android.model.helper;

import android.app.Application;

import com.google.inject.*;
import com.qualeto.android.commons.R;
import com.qualeto.android.model.service.BaseUserService;
import com.qualeto.model.service.JacksonMapper;

import java.io.IOException;
import java.net.*;
import java.util.*;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.type.TypeReference;

@Singleton
public class HttpHelper {
	@Inject
	private Application application;
	@Inject
	private PrefHelper prefHelper;
	@Inject
	private BaseUserService userService;
	@Inject
	private JacksonMapper jacksonMapper;

	public JsonNode get(String path, Map<String, Object> params) throws IOException { return request(false, path, params); }

	public <T> T get(String path, Map<String, Object> params, TypeReference<T> type, String field) throws IOException {
		return jacksonMapper.readValue(get(path, params).get(field), type);
	}

	public JsonNode post(String path, Map<String, Object> params) throws IOException { return request(true, path, params); }

	private JsonNode request(boolean post, String path, Map<String, Object> params) throws IOException {
		// Needs stored login info, because the token starts every query.
		String query = "token=" + URLEncoder.encode(userService.getLoginUserInfo().getToken(), "UTF-8");
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Example: params id=7 and x=null give token, then &id=7; entries with a null value
			// are left out.
			if (param.getValue() != null) query += "&" + param.getKey() + "=" + URLEncoder.encode(param.getValue().toString(), "UTF-8");
		}
		String url = prefHelper.getString("serverUrl", application.getString(R.string.server_url)) + path;
		HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
		if (post) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(query.getBytes("UTF-8"));
		}
		// Any status other than 200 becomes an IOException that names the path and the code.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException(path + " answered " + connection.getResponseCode());
		return jacksonMapper.readTree(connection.getInputStream());
	}
}
