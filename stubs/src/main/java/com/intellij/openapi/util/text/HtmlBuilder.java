// Stand-in for the host platform: builds an HTML text piece by piece.
package com.intellij.openapi.util.text;

public final class HtmlBuilder {
  private final StringBuilder myHtml = new StringBuilder();

  public HtmlBuilder append(String text) {
    myHtml.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    return this;
  }

  public HtmlBuilder append(HtmlChunk chunk) {
    myHtml.append(chunk);
    return this;
  }

  public HtmlBuilder appendLink(String target, String text) {
    myHtml.append("<a href=\"").append(target.replace("&", "&amp;").replace("\"", "&quot;")).append("\">");
    return append(text).appendRaw("</a>");
  }

  private HtmlBuilder appendRaw(String html) {
    myHtml.append(html);
    return this;
  }

  @Override
  public String toString() {
    return myHtml.toString();
  }

  public HtmlBuilder br() {
    myHtml.append("<br/>");
    return this;
  }

  public HtmlChunk wrapWith(HtmlChunk element) {
    return HtmlChunk.raw(myHtml.toString()).wrapWith(element);
  }
}
