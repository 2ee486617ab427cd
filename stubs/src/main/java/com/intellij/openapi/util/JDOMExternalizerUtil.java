// Stand-in for the host platform: settings kept as XML children with a value attribute.
package com.intellij.openapi.util;

import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

public final class JDOMExternalizerUtil {
  private JDOMExternalizerUtil() { }

  /** Adds a {@code <childTag value="..."/>} for each value. */
  public static void addChildrenWithValueAttribute(Element parent, String childTag, List<String> values) {
    for (String value : values) {
      parent.addContent(new Element(childTag).setAttribute("value", value));
    }
  }

  /** The value attribute of the first {@code <fieldName value="..."/>} child; null when there is none. */
  public static String readCustomField(Element parent, String fieldName) {
    Element child = parent.getChild(fieldName);
    return child == null ? null : child.getAttributeValue("value");
  }

  /** The value attribute of the first {@code <option name="fieldName"/>} child; null when there is none. */
  public static String readField(Element parent, String fieldName) {
    for (Object child : parent.getChildren("option")) {
      if (fieldName.equals(((Element)child).getAttributeValue("name"))) return ((Element)child).getAttributeValue("value");
    }
    return null;
  }

  /** The value attributes of the {@code childTag} children, in order; a child without one is skipped. */
  public static List<String> getChildrenValueAttributes(Element parent, String childTag) {
    List<String> values = new ArrayList<>();
    for (Object child : parent.getChildren(childTag)) {
      String value = ((Element)child).getAttributeValue("value");
      if (value != null) values.add(value);
    }
    return values;
  }
}
