/*
 * Helpers for turning HTTP responses and JSON text into objects. The static readBody decodes a
 * response entity as a UTF-8 string, and the tasks pass it on unparsed. The static normalize
 * parses JSON and writes it back out. An instance, bound to one Class, maps JSON to objects of
 * that class with Gson.
 */
package com.elvitor.appmanager.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Parses JSON strings into objects of the given type.
 *
 */
public final class JsonBodyParser<T> {
	private Class<T> type;
	
    public JsonBodyParser(Class<T> type) {
        this.type = type;
    }
    /**
     * Returns the response body as a string.
     */
    public static Object readBody(HttpResponse response) throws IOException {
    	// Always returns a String despite the Object return type. EntityUtils reads the entire
    	// entity into memory.
    	String jsonString = EntityUtils.toString(response.getEntity(), "UTF-8");
    	Log.e("Get json msg from wcf", jsonString);
    	return jsonString;
    }
    
    public static String normalize(String jsonString) {
    	// Re-serializes in compact form. For example, "{ \"a\" : 1 }" becomes "{\"a\":1}".
    	// Malformed input makes Gson throw.
    	return parse(jsonString).toString();
    }
    
    private static JsonElement parse(String jsonString) {
    	JsonParser parser = new JsonParser();
    	return parser.parse(jsonString);
    }
    
    public final T fromJson(String json) {
    	Gson gson = new Gson();
    	// A new Gson is built on every call, including once per element from fromJsonArray.
    	return gson.fromJson(json, type);
    }
    
    public final ArrayList<T> fromJsonArray(String jsonString) {
        ArrayList<T> result = new ArrayList<T>();
        JsonParser parser = new JsonParser();
        JsonElement json = parser.parse(jsonString);
        // getAsJsonArray throws IllegalStateException if the top level is not an array, such as a
        // bare object.
        JsonArray array = json.getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            // Each element is re-serialized and parsed again as T. For example, "[{...},{...}]"
            // yields a list of two objects, and "[]" yields an empty list.
            result.add(fromJson(array.get(i).toString()));
        }
        return result;
    }
}
