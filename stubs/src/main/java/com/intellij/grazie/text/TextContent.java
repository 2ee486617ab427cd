// Stand-in for the grammar-checker plug-in: a piece of natural-language text taken from a file, and the kind of place it is from.
package com.intellij.grazie.text;

public interface TextContent extends CharSequence {
  TextDomain getDomain();

  /** [components] joined by [whitespace]; null when there are none. */
  static TextContent joinWithWhitespace(char whitespace, java.util.List<? extends TextContent> components) {
    if (components.isEmpty()) return null;
    StringBuilder text = new StringBuilder();
    for (TextContent component : components) {
      if (!text.isEmpty()) text.append(whitespace);
      text.append(component);
    }
    return new TextContentImpl(components.get(0).getDomain(), text.toString());
  }

  enum TextDomain { LITERALS, COMMENTS, DOCUMENTATION, PLAIN_TEXT }
}
