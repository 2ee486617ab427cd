// Stand-in for the host platform: patterns of XML tags and attribute values.
package com.intellij.patterns;

public class XmlPatterns extends PlatformPatterns {
  public static XmlAttributeValuePattern xmlAttributeValue() {
    return new XmlAttributeValuePattern();
  }

  public static XmlTagPattern.Capture xmlTag() {
    return new XmlTagPattern.Capture();
  }
}
