// Stand-in for the host platform: fills a template's ${NAME} variables from properties (no template language here:
// a variable without a property stays as it is).
package com.intellij.ide.fileTemplates;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileTemplateUtil {
  private static final Pattern VARIABLE = Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_]*)}");

  private FileTemplateUtil() {
  }

  /**
   * useSystemLineSeparators is ignored here; the platform converts line separators.
   */
  public static String mergeTemplate(Properties attributes, String content, boolean useSystemLineSeparators) {
    Matcher matcher = VARIABLE.matcher(content);
    StringBuilder result = new StringBuilder();
    while (matcher.find()) {
      String value = attributes.getProperty(matcher.group(1));
      matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    matcher.appendTail(result);
    return result.toString();
  }
}
