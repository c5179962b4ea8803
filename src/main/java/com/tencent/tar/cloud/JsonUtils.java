/*
 * Builds result beans from org.json objects by reflection. copyJsonToBean creates the bean and
 * walks its public fields. convert maps each JSON member onto the field's generic type, calling
 * itself for list and array elements and calling copyJsonToBean again for nested JSON objects.
 * asNumber and asArray check a JSON value before it is converted, so a type mismatch surfaces as a
 * JSONException. No state is kept between calls.
 */
package com.tencent.tar.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills plain result beans from cloud JSON replies by field name.
 */
public class JsonUtils {

  /**
   * Creates a clazz instance (through its no-argument constructor) and sets each public non-static
   * field from the JSON member of the same name. Supported field types: primitives and their boxes,
   * String, nested beans (JSON objects), arrays and List&lt;T&gt; (JSON arrays) of those. Members
   * missing from the JSON leave the field's initial value; JSON null sets object fields to null.
   *
   * @throws JSONException when a member's JSON type does not fit its field
   */
  public static <T> T copyJsonToBean(JSONObject json, Class<T> clazz) throws JSONException {
    T bean;
    try {
      // Needs an accessible no-argument constructor; a failure to create the bean is rethrown as a
      // JSONException carrying the cause's text.
      bean = clazz.newInstance();
    } catch (InstantiationException | IllegalAccessException e) {
      throw new JSONException("Cannot create " + clazz.getName() + ": " + e);
    }
    for (Field field : clazz.getFields()) {
      int modifiers = field.getModifiers();
      // Static and final fields are never written. A member absent from the JSON leaves the field
      // as the constructor set it, e.g. an empty list rather than null.
      if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !json.has(field.getName())) {
        continue;
      }
      Object value = convert(json.get(field.getName()), field.getGenericType());
      // JSON null converts to null, which cannot go into a primitive field, so such a field keeps
      // its initial value (0 or false) instead of failing.
      if (value == null && field.getType().isPrimitive()) {
        continue;
      }
      try {
        field.set(bean, value);
      } catch (IllegalAccessException e) {
        throw new JSONException("Cannot set " + field.getName() + ": " + e);
      }
    }
    return bean;
  }

  /**
   * Maps one JSON value onto a Java type; null and JSONObject.NULL always become null before any
   * type check.
   */
  private static Object convert(Object value, Type type) throws JSONException {
    if (value == null || value == JSONObject.NULL) {
      return null;
    }
    if (type instanceof ParameterizedType) {
      ParameterizedType parameterized = (ParameterizedType) type;
      Type raw = parameterized.getRawType();
      // For List<E> each element is converted to E in turn, so List<CloudRetrievaMarkerlInfo>
      // becomes a list of filled beans; any other parameterized type is converted as its raw
      // class.
      if (raw instanceof Class && List.class.isAssignableFrom((Class<?>) raw)) {
        JSONArray array = asArray(value);
        Type elementType = parameterized.getActualTypeArguments()[0];
        List<Object> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
          list.add(convert(array.get(i), elementType));
        }
        return list;
      }
      return convert(value, raw);
    }
    if (!(type instanceof Class)) {
      // Wildcards and type variables: keep the JSON value as it is.
      return value;
    }
    Class<?> clazz = (Class<?>) type;
    if (clazz == String.class) {
      // Any JSON value becomes its text here, so a number 5 becomes "5" and a nested object
      // becomes its JSON text.
      return value.toString();
    }
    if (clazz == int.class || clazz == Integer.class) {
      // Numbers are narrowed the Java way, so 3.9 gives 3; a string such as "42" is parsed first
      // by asNumber.
      return asNumber(value).intValue();
    }
    if (clazz == long.class || clazz == Long.class) {
      return asNumber(value).longValue();
    }
    if (clazz == double.class || clazz == Double.class) {
      return asNumber(value).doubleValue();
    }
    if (clazz == float.class || clazz == Float.class) {
      return asNumber(value).floatValue();
    }
    if (clazz == short.class || clazz == Short.class) {
      return asNumber(value).shortValue();
    }
    if (clazz == byte.class || clazz == Byte.class) {
      return asNumber(value).byteValue();
    }
    if (clazz == boolean.class || clazz == Boolean.class) {
      if (value instanceof Boolean) {
        return value;
      }
      if (value instanceof Number) {
        // A number counts as true when its int value is non-zero, so 0.5 gives false; text is true
        // only for "true", ignoring case.
        return ((Number) value).intValue() != 0;
      }
      return Boolean.parseBoolean(value.toString());
    }
    if (clazz.isArray()) {
      JSONArray array = asArray(value);
      Object result = Array.newInstance(clazz.getComponentType(), array.length());
      for (int i = 0; i < array.length(); i++) {
        Array.set(result, i, convert(array.get(i), clazz.getComponentType()));
      }
      return result;
    }
    // A raw List has no element type, so the JSON elements are copied unconverted (JSONObject,
    // String, Number and so on).
    if (List.class.isAssignableFrom(clazz)) {
      JSONArray array = asArray(value);
      List<Object> list = new ArrayList<>(array.length());
      for (int i = 0; i < array.length(); i++) {
        list.add(array.get(i));
      }
      return list;
    }
    // A value already of the field's type passes through, e.g. for a JSONObject field; only
    // otherwise is a JSON object turned into a bean.
    if (clazz.isInstance(value)) {
      return value;
    }
    if (value instanceof JSONObject) {
      return copyJsonToBean((JSONObject) value, clazz);
    }
    throw new JSONException("Cannot convert " + value + " to " + clazz.getName());
  }

  /**
   * BigDecimal accepts text such as " 12.5 " after the trim, or "1e3"; anything else ends in a
   * JSONException.
   */
  private static Number asNumber(Object value) throws JSONException {
    if (value instanceof Number) {
      return (Number) value;
    }
    try {
      return new BigDecimal(value.toString().trim());
    } catch (NumberFormatException e) {
      throw new JSONException("Not a number: " + value);
    }
  }

  private static JSONArray asArray(Object value) throws JSONException {
    if (value instanceof JSONArray) {
      return (JSONArray) value;
    }
    throw new JSONException("Not an array: " + value);
  }
}
