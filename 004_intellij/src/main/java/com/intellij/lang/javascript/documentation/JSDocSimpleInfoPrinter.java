/*
 * Drives the rendering of one thing's quick documentation. Both appendDoc and getRenderedDoc call
 * appendBodyDoc, which writes the content and opens the sections table, and both then close that
 * table. Subclasses override appendContent and appendSections to add parts while this class keeps
 * the table frame. The provider is stored on each entry call so section code can use it;
 * myProvider stays null until then.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the quick documentation of one thing as HTML: the definition (as the quick-navigate builder gives it), the
 * description, then a table of sections that subclasses fill.
 */
public class JSDocSimpleInfoPrinter<T extends JSDocBuilderSimpleInfo> {
  /**
   * Every write of this start must be matched by SECTIONS_END: appendBodyDoc writes the start and
   * its callers write the end.
   */
  protected static final String SECTIONS_START = "<table class='sections'>";
  protected static final String SECTIONS_END = "</table>";

  protected final @NotNull T myInfo;
  protected final @NotNull PsiElement myElement;
  protected final @Nullable PsiElement contextElement;
  private final boolean myWithDefinition;
  protected @Nullable JSDocumentationProvider myProvider;
  JSDocumentationBuilder myDocBuilder;

  public JSDocSimpleInfoPrinter(@NotNull T info, @NotNull PsiElement element, @Nullable PsiElement contextElement, boolean withDefinition) {
    myInfo = info;
    myElement = element;
    this.contextElement = contextElement;
    myWithDefinition = withDefinition;
  }

  /** The definition, then the body; with [definitionDetails] the definition goes there instead of into [result]. */
  public void appendDoc(@NotNull StringBuilder result, @NotNull JSDocumentationProvider provider, @Nullable Ref<String> definitionDetails) {
    myProvider = provider;
    boolean hasDefinition = false;
    if (myWithDefinition) {
      // The context element, when given, is the place the definition is computed for; otherwise
      // the element itself is used.
      String definition = provider.createQuickNavigateBuilder()
        .getQuickNavigateInfoForNavigationElement(myElement, contextElement != null ? contextElement : myElement, true);
      // hasDefinition is set even when the block goes to definitionDetails rather than into
      // result, so the sections still treat the definition as shown.
      if (!StringUtil.isEmpty(definition)) {
        hasDefinition = true;
        String block = "<div class='definition'><pre>" + definition + "</pre></div>";
        if (definitionDetails != null) {
          definitionDetails.set(block);
        }
        else {
          result.append(block);
        }
      }
    }
    appendBodyDoc(result, hasDefinition);
    result.append(SECTIONS_END);
  }

  /** The body alone, as the documentation rendered in the editor shows it. */
  public @Nullable String getRenderedDoc(@NotNull JSDocumentationProvider provider) {
    myProvider = provider;
    StringBuilder result = new StringBuilder();
    // Passes false because no definition block is written in this form, so a Type row can appear.
    appendBodyDoc(result, false);
    result.append(SECTIONS_END);
    return result.toString();
  }

  /** The content, then the sections table opened and its rows; the caller closes the table. */
  protected void appendBodyDoc(@NotNull StringBuilder result, boolean hasDefinition) {
    StringBuilder content = new StringBuilder();
    appendContent(content);
    // The content div is left out when there is neither a description nor subclass content.
    if (!content.isEmpty()) {
      result.append("<div class='content'>").append(content).append("</div>");
    }
    result.append(SECTIONS_START);
    appendSections(result, hasDefinition);
  }

  protected void appendContent(@NotNull StringBuilder content) {
    String description = myInfo.getDescription();
    if (description != null) addDescription(description, content);
  }

  protected void appendSections(@NotNull StringBuilder result, boolean hasDefinition) {
    if (!hasDefinition && myInfo.type != null) {
      appendSection(result, "Type:", "<code>" + JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(myInfo.type, myElement, false) + "</code>");
    }
  }

  protected static void appendSection(@NotNull StringBuilder result, @NotNull String header, @NotNull String contents) {
    // Contents go in unescaped, so callers escape plain text themselves, as the Modifiers and
    // Default rows do.
    result.append("<tr><td valign='top' class='section'><p>").append(header).append("</td><td valign='top'>").append(contents)
      .append("</td></tr>");
  }

  public static void addDescription(@NotNull String description, @NotNull StringBuilder result) {
    // Blank descriptions add nothing; others are added without their surrounding whitespace.
    if (description.isBlank()) return;
    result.append(description.strip());
  }
}
