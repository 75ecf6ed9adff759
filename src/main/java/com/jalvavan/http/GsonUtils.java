/*
 * Parses a JSON array into a mutable list through Gson, given an array class such as Foo[].class.
 */
package com.jalvavan.http;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Json 数组转成对象列表
 */
public class GsonUtils {

	public static <T> List<T> getPersons(String json, Class<T[]> clazz) {
		T[] array = new Gson().fromJson(json, clazz);
		// Gson returns null for empty input, which becomes an empty list. Copying into an
		// ArrayList makes the result resizable, unlike the fixed-size Arrays.asList view.
		return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
	}
}
