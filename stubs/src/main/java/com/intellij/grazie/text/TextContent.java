// Stand-in for the Grazie plug-in: a piece of natural-language text taken from a file, and the kind of place it is from.
package com.intellij.grazie.text;

public interface TextContent extends CharSequence {
  TextDomain getDomain();

  enum TextDomain { LITERALS, COMMENTS, DOCUMENTATION, PLAIN_TEXT }
}
