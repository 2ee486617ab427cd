// Stand-in for the grammar-checker plug-in: a text of a domain, kept as a string.
package com.intellij.grazie.text;

final class TextContentImpl implements TextContent {
  private final TextDomain myDomain;
  private final String myText;

  TextContentImpl(TextDomain domain, String text) {
    myDomain = domain;
    myText = text;
  }

  @Override
  public TextDomain getDomain() {
    return myDomain;
  }

  @Override
  public int length() {
    return myText.length();
  }

  @Override
  public char charAt(int index) {
    return myText.charAt(index);
  }

  @Override
  public CharSequence subSequence(int start, int end) {
    return myText.subSequence(start, end);
  }

  @Override
  public String toString() {
    return myText;
  }
}
