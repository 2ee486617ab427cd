// Stand-in for the host platform: turns Markdown into the HTML that documentation shows, handed on to commonmark.
package com.intellij.markdown.utils.doc;

import com.intellij.openapi.project.Project;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public final class DocMarkdownToHtmlConverter {
  private static final Parser PARSER = Parser.builder().build();
  private static final HtmlRenderer RENDERER = HtmlRenderer.builder().build();

  public static String convert(Project project, String markdownText) {
    return RENDERER.render(PARSER.parse(markdownText));
  }
}
