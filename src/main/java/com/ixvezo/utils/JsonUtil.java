/*
 * Both reads share one static ObjectMapper. Jackson's parse and mapping errors are IOExceptions,
 * so every bad input leaves as an IllegalArgumentException with that exception as its cause.
 */
package com.ixvezo.utils;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Jackson reads that throw IllegalArgumentException, not a checked exception, on bad JSON.
 */
public class JsonUtil {
	private static final ObjectMapper mapper = new ObjectMapper();

	public static <T> T readValue(String json, Class<T> valueType) {
		try {
			return mapper.readValue(json, valueType);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The entries of a JSON object, each value read as valueType.
	 */
	public static <T> Map<String, T> readJson2Map(String json, Class<T> valueType) {
		try {
			// The map type is built at run time because the generic value type is erased. For
			// example, {"optype":"exception_weak"} read with String gives a HashMap holding
			// optype=exception_weak.
			return mapper.readValue(json,
					TypeFactory.defaultInstance().constructMapType(HashMap.class, String.class, valueType));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
