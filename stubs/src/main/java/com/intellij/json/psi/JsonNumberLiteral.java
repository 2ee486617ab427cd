// Stand-in for the JSON plug-in: a number value in a JSON file.
package com.intellij.json.psi;

public interface JsonNumberLiteral extends JsonValue {
  double getValue();
}
