// Stand-in for the JSON plug-in: an array value in a JSON file.
package com.intellij.json.psi;

public interface JsonArray extends JsonValue {
}
