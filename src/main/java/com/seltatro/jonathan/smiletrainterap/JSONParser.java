package com.seltatro.jonathan.smiletrainterap;

import android.util.Log;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class JSONParser {

	// GET with the params in the query string; returns the body, or "" on failure
	public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			URL direccion = new URL(url + "?" + URLEncodedUtils.format(params, "utf-8"));
			// The \A delimiter makes next() return the whole body as one token. An empty body
			// throws NoSuchElementException, which the catch below turns into "".
			return new Scanner(direccion.openStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			Log.e("JSONParser", "Error en la petición " + url, e);
			return "";
		}
	}
}
