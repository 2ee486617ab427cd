// Stand-in for the host platform: a live template, its text with the ranges that are variables.
package com.intellij.codeInsight.template;

import com.intellij.openapi.util.TextRange;

import java.util.Map;

public class Template {
  private final String myText;
  private final Map<TextRange, Expression> myVariables;

  public Template(String text, Map<TextRange, Expression> variables) {
    myText = text;
    myVariables = variables;
  }

  /** The variables by their range in the text. */
  public Map<TextRange, Expression> getVariables() {
    return myVariables;
  }

  private final Map<String, Expression> myNamedVariables = new java.util.LinkedHashMap<>();
  private boolean myToReformat;

  /** A variable `$name$` of the text, starting with [expression] or else [defaultValue]. */
  public void addVariable(String name, Expression expression, Expression defaultValue, boolean isAlwaysStopAt) {
    // The platform keeps both and uses defaultValue when expression gives no result; here only one
    // is kept.
    myNamedVariables.put(name, expression != null ? expression : defaultValue);
  }

  /** The options a template can have. */
  public enum Property { USE_STATIC_IMPORT_IF_POSSIBLE }

  private final java.util.Set<Property> myProperties = java.util.EnumSet.noneOf(Property.class);

  /** Whether [property] is on; every option is off until set. */
  public boolean getValue(Property property) {
    return myProperties.contains(property);
  }

  public void setValue(Property property, boolean value) {
    if (value) myProperties.add(property);
    else myProperties.remove(property);
  }

  /** A variable `$name$` of the text, starting with [expression]. */
  public void addVariable(String name, Expression expression, boolean isAlwaysStopAt) {
    myNamedVariables.put(name, expression);
  }

  public void setToReformat(boolean toReformat) {
    myToReformat = toReformat;
  }
}
