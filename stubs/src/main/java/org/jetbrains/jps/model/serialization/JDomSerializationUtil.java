// Stand-in for the host platform: reading a project's settings files.
package org.jetbrains.jps.model.serialization;

import org.jdom.Element;

public final class JDomSerializationUtil {
  private JDomSerializationUtil() {
  }

  /** The {@code <component name="componentName">} child of [root]; null when there is none. */
  public static Element findComponent(Element root, String componentName) {
    for (Object child : root.getChildren("component")) {
      if (componentName.equals(((Element)child).getAttributeValue("name"))) return (Element)child;
    }
    return null;
  }
}
