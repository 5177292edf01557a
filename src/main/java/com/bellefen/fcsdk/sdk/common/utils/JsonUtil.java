/*
 * Converts between JSON text, Gson JsonElements, Java objects and org.json JSONObjects. Every
 * method except toJSONString and the asset reader catches parse errors, logs them and returns
 * null, so callers must null-check the result.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static <T> String toJSONString(T object) {
		return new GsonBuilder().disableHtmlEscaping().create().toJson(object);
	}

	public static <T> T toObject(String json, Class<T> classOfT) {
		try {
			return new Gson().fromJson(json, classOfT);
		} catch (JsonSyntaxException e) {
			FCLog.e(e.getMessage());
			return null;
		}
	}

	public static <T> T toObject(JsonElement element, Class<T> classOfT) {
		try {
			return new Gson().fromJson(element, classOfT);
		} catch (JsonSyntaxException e) {
			FCLog.e(e.getMessage());
			return null;
		}
	}

	/**
	 * The token sets the target type at run time. It must describe a List whose elements are T,
	 * because the result is not type-checked here.
	 */
	public static <T> List<T> toList(String json, TypeToken<?> token) {
		try {
			return new Gson().fromJson(json, token.getType());
		} catch (JsonSyntaxException e) {
			FCLog.e(e.getMessage());
			return null;
		}
	}

	public static <T, U> Map<T, U> toMap(String json, TypeToken<?> token) {
		try {
			return new Gson().fromJson(json, token.getType());
		} catch (JsonSyntaxException e) {
			FCLog.e(e.getMessage());
			return null;
		}
	}

	/**
	 * Goes through toJSONString first, so the JSONObject has exactly the fields Gson writes. A
	 * value that does not serialize to a JSON object, such as a list, yields null.
	 */
	public static <T> JSONObject toJSONObject(T object) {
		try {
			return new JSONObject(toJSONString(object));
		} catch (Exception e) {
			FCLog.e(e.getMessage());
			return null;
		}
	}

	public static JSONObject getJSONObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			FCLog.e(e.getMessage());
			return null;
		}
	}

	/**
	 * Unlike the other methods, this one throws read and parse errors. The reader is closed in
	 * finally even when reading fails, and the lines are joined without separators before parsing.
	 */
	public static JSONObject getJSONObject(Activity activity, String fileName)
			throws IOException, JSONException {
		Resources resource = activity.getResources();
		AssetManager asset = resource.getAssets();
		InputStream inputStream = asset.open(fileName);
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		StringBuilder builder = new StringBuilder();

		BufferedReader bufReader = new BufferedReader(inputStreamReader);
		try {
			String line;
			line = bufReader.readLine();
			while (line != null) {
				builder.append(line);
				line = bufReader.readLine();
			}
		} finally {
			bufReader.close();
		}

		return new JSONObject(builder.toString());
	}
}
