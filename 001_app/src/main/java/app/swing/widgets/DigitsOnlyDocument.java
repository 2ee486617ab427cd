package app.swing.widgets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Allows only digits to be entered.
 *
 */
class DigitsOnlyDocument extends BaseDocument {

  private final StringBuffer digitBuffer=new StringBuffer();

  public DigitsOnlyDocument() {
    super();
  }

  /**
   * Every non-digit is dropped, and a null string inserts nothing. A leading sign survives only at
   * offset 0 and only as the first character. Example: with the sign allowed, "-1a2" at offset 0
   * inserts "-12", and at offset 3 inserts "12".
   */
  public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {

    int i=0;

    if(str==null)
      return;

    // Examine the input text to build a string with only digits in it
    char[] chars=str.toCharArray();
    // The buffer is shared across calls, so it is cleared each time.
    digitBuffer.setLength(0);

    if(chars.length > 0) {
      // Allow the sign on index 0
      if(offset==0 && isAllowedLeadingChar(chars[0])) {
        digitBuffer.append(chars[0]);
        i++;
      }
      for(; i < chars.length; i++) {
        if(Character.isDigit(chars[i]))
          digitBuffer.append(chars[i]);
      }
    }

    // If nothing survives, an empty string is inserted.
    super.insertString(offset, digitBuffer.toString(), attributes);
  }
}
