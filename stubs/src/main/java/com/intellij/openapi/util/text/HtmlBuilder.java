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

  public HtmlBuilder br() {
    myHtml.append("<br/>");
    return this;
  }

  public HtmlChunk wrapWith(HtmlChunk element) {
    return HtmlChunk.raw(myHtml.toString()).wrapWith(element);
  }
}
