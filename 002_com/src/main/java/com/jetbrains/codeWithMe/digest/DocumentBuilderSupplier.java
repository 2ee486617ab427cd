/*
 * Supplies a new default DOM document builder on each call to get.
 */
package com.jetbrains.codeWithMe.digest;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import java.util.function.Supplier;

class DocumentBuilderSupplier implements Supplier<DocumentBuilder> {
  @Override
  public DocumentBuilder get() {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
    catch (ParserConfigurationException e) {
      // Supplier.get cannot declare the checked configuration failure, so it is rethrown unchecked
      // with the original as its cause.
      throw new IllegalStateException(e);
    }
  }
}
