// Stand-in for the graph engine library: a plain text document that may allow a leading minus sign.
package app.swing.widgets;

import javax.swing.text.PlainDocument;

class BaseDocument extends PlainDocument {
  private boolean allowNegative;

  void setAllowNegative(boolean allowNegative) {
    this.allowNegative = allowNegative;
  }

  boolean isAllowedLeadingChar(char c) {
    return allowNegative && c == '-';
  }
}
