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
    return new HtmlChunk("a href=\"" + target + "\"", text);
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
