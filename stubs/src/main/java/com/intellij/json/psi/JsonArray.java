// Stand-in for the JSON plug-in: an array value in a JSON file.
package com.intellij.json.psi;

import java.util.List;

public interface JsonArray extends JsonValue {
  /** The values of the array in their order. */
  List<JsonValue> getValueList();
}
