// Stand-in for the host platform: Gson helpers.
package com.intellij.webcore.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class JsonUtil {
  private JsonUtil() { }

  public static String getString(JsonElement element) {
    return element instanceof JsonPrimitive p && p.isString() ? p.getAsString() : null;
  }

  public static Boolean getBoolean(JsonElement element) {
    return element instanceof JsonPrimitive p && p.isBoolean() ? p.getAsBoolean() : null;
  }

  public static String getChildAsString(JsonObject obj, String name) {
    return obj == null ? null : getString(obj.get(name));
  }

  public static boolean getChildAsBoolean(JsonObject obj, String name, boolean defaultValue) {
    Boolean value = obj == null ? null : getBoolean(obj.get(name));
    return value != null ? value : defaultValue;
  }

  public static int getChildAsInteger(JsonObject obj, String name, int defaultValue) {
    JsonElement element = obj == null ? null : obj.get(name);
    if (element instanceof JsonPrimitive p && p.isNumber()) {
      try {
        return p.getAsInt();
      }
      catch (NumberFormatException e) {
        return defaultValue;
      }
    }
    return defaultValue;
  }

  public static JsonObject getChildAsObject(JsonObject obj, String name) {
    JsonElement element = obj == null ? null : obj.get(name);
    return element instanceof JsonObject o ? o : null;
  }

  public static List<String> arrayToStringList(JsonArray array) {
    List<String> result = new ArrayList<>(array.size());
    for (JsonElement element : array) {
      String s = getString(element);
      if (s != null) result.add(s);
    }
    return result;
  }

  /** The strings of an array, or a one-item list for a string; null for anything else. */
  public static List<String> getAsStringList(JsonElement element) {
    if (element instanceof JsonArray array) return arrayToStringList(array);
    String s = getString(element);
    return s != null ? List.of(s) : null;
  }

  public static List<String> getChildAsStringList(JsonObject obj, String name) {
    return obj == null ? null : getAsStringList(obj.get(name));
  }

  /** Reads a string value (or a number/boolean as text); skips any other value and returns null. */
  public static String nextStringOrSkip(JsonReader reader) throws IOException {
    JsonToken token = reader.peek();
    if (token == JsonToken.STRING || token == JsonToken.NUMBER) return reader.nextString();
    if (token == JsonToken.BOOLEAN) return String.valueOf(reader.nextBoolean());
    reader.skipValue();
    return null;
  }

  /** Reads an object and returns its string child [name], skipping everything else. */
  public static String getChildAsString(JsonReader reader, String name, String defaultValue) throws IOException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return defaultValue;
    }
    String result = defaultValue;
    reader.beginObject();
    while (reader.hasNext()) {
      if (name.equals(reader.nextName())) {
        String value = nextStringOrSkip(reader);
        if (value != null) result = value;
      }
      else {
        reader.skipValue();
      }
    }
    reader.endObject();
    return result;
  }
}
