// Stand-in for the host platform: HTML pieces.
package com.intellij.openapi.util.text;

/** A piece of HTML: raw text, or an element that wraps its children. */
public class HtmlChunk {
  private final String tag;
  private final String text;

  private HtmlChunk(String tag, String text) {
    this.tag = tag;
    this.text = text;
  }

  public static HtmlChunk raw(String html) {
    return new HtmlChunk(null, html);
  }

  public static HtmlChunk div(String style) {
    return new HtmlChunk("div style=\"" + style + "\"", "");
  }

  public static HtmlChunk link(String target, String text) {
    // Unlike the host, the target and the text go in unescaped.
    return new HtmlChunk("a href=\"" + target + "\"", text);
  }

  public static HtmlChunk p() {
    return new HtmlChunk("p", "");
  }

  public static HtmlChunk br() {
    return new HtmlChunk(null, "<br/>");
  }

  /** This element with [html] added to its content as it is. */
  public HtmlChunk addRaw(String html) {
    return new HtmlChunk(tag, text + html);
  }

  /** This element with [text] added to its content, escaped. */
  public HtmlChunk addText(String text) {
    return addRaw(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
  }

  public static HtmlChunk html() {
    return new HtmlChunk("html", "");
  }

  public HtmlChunk wrapWith(HtmlChunk element) {
    String name = element.tag.split(" ", 2)[0];
    return new HtmlChunk(null, "<" + element.tag + ">" + element.text + this + "</" + name + ">");
  }

  @Override
  public String toString() {
    return tag == null ? text : "<" + tag + ">" + text + "</" + tag.split(" ", 2)[0] + ">";
  }
}
