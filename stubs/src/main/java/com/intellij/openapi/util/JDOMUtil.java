// Stand-in for the host platform: XML loading into JDOM.
package com.intellij.openapi.util;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import java.io.IOException;
import java.io.StringReader;

public final class JDOMUtil {
  public static Element load(String text) throws JDOMException, IOException {
    return new SAXBuilder().build(new StringReader(text)).getRootElement();
  }

  public static Element load(java.io.InputStream stream) throws JDOMException, IOException {
    try (stream) {
      return new SAXBuilder().build(stream).getRootElement();
    }
  }
}
