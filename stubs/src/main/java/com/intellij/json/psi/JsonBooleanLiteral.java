// Stand-in for the JSON plug-in: a true or false value in a JSON file.
package com.intellij.json.psi;

public interface JsonBooleanLiteral extends JsonValue {
  boolean getValue();
}
