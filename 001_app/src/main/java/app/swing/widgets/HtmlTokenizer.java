package app.swing.widgets;

import java.util.StringTokenizer;

/**
 * HtmlTokenizer is a string tokenizer for HTML input parsing.
 */
class HtmlTokenizer extends StringTokenizer
{
  /**
   * constructor
   */
  public HtmlTokenizer(String html)
  {
    // Delimiters come back as tokens, so quotes, =, <, > and each whitespace character arrive as
    // single tokens.
    super(html, "\t\n\r\f\"=<> ", true);
  }
  
}
