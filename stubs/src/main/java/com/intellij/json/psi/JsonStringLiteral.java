// Stand-in for the JSON plug-in: a string value in a JSON file.
package com.intellij.json.psi;

public interface JsonStringLiteral extends JsonValue {
  /** The string without its quotes, escapes resolved. */
  String getValue();
}
