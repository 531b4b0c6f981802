package com.seltatro.jonathan.smiletrainterap;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JSONParser {

	// "GET" sends the params in the query string, "POST" as a form body; returns the body, or "" on failure
	public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			HttpUriRequest request;
			if ("POST".equals(method)) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params));
				request = post;
			} else {
				request = new HttpGet(url + "?" + URLEncodedUtils.format(params, "utf-8"));
			}
			return EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity());
		} catch (IOException e) {
			Log.e("JSONParser", "Error en la petición " + url, e);
			return "";
		}
	}
}
