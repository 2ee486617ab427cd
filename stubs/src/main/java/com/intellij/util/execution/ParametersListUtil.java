// Stand-in for the host platform: splits a command line's parameter text into parameters and joins them back.
package com.intellij.util.execution;

import java.util.ArrayList;
import java.util.List;

public final class ParametersListUtil {
  private ParametersListUtil() { }

  /** Splits at unquoted whitespace; double quotes group a parameter and are dropped. */
  public static List<String> parse(String parameters) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean inQuotes = false;
    boolean started = false;
    for (char c : parameters.toCharArray()) {
      if (c == '"') {
        inQuotes = !inQuotes;
        started = true;
      }
      else if (Character.isWhitespace(c) && !inQuotes) {
        if (started) result.add(current.toString());
        current.setLength(0);
        started = false;
      }
      else {
        current.append(c);
        started = true;
      }
    }
    if (started) result.add(current.toString());
    return result;
  }

  public static List<String> parse(String parameters, boolean keepQuotes) {
    return parse(parameters, keepQuotes, false, false);
  }

  /**
   * Splits as {@link #parse(String)} does; [keepQuotes] keeps the double quotes in the parameters. Single quotes
   * group like double ones only when [supportSingleQuotes]; "" gives an empty parameter only when
   * [keepEmptyParameters].
   */
  public static List<String> parse(String parameters, boolean keepQuotes, boolean supportSingleQuotes, boolean keepEmptyParameters) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    char quote = 0;
    boolean started = false;
    for (char c : parameters.toCharArray()) {
      if (quote == 0 && (c == '"' || c == '\'' && supportSingleQuotes) || quote == c) {
        quote = quote == 0 ? c : 0;
        started = true;
        if (keepQuotes) current.append(c);
      }
      else if (Character.isWhitespace(c) && quote == 0) {
        if (started && (current.length() > 0 || keepEmptyParameters)) result.add(current.toString());
        current.setLength(0);
        started = false;
      }
      else {
        current.append(c);
        started = true;
      }
    }
    if (started && (current.length() > 0 || keepEmptyParameters)) result.add(current.toString());
    return result;
  }

  /** Quotes the parameters that hold whitespace and joins them with spaces. */
  public static String join(List<String> parameters) {
    StringBuilder result = new StringBuilder();
    for (String parameter : parameters) {
      if (result.length() > 0) result.append(' ');
      result.append(parameter.chars().anyMatch(Character::isWhitespace) ? '"' + parameter + '"' : parameter);
    }
    return result.toString();
  }
}
