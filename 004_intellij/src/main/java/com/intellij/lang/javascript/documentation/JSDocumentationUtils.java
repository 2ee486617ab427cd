package com.intellij.lang.javascript.documentation;

import com.intellij.codeInsight.documentation.DocumentationManagerUtil;
import com.intellij.documentation.mdn.MdnSymbolDocumentation;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.jsdoc.JSDocBlockTags;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocInlineTag;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocCommentBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public final class JSDocumentationUtils {
  private static final String FILE_SUFFIX = ".file";
  /** The tokens of primitive type names. */
  public static final TokenSet ourPrimitiveTypeFilter = TokenSet.create(JSTokenTypes.VOID_KEYWORD);
  /** A plain name path, `a.b#c~d`, that a see-also reference may link to. */
  public static final Pattern NAMEPATH_PATTERN = Pattern.compile("[\\p{L}_$][\\p{L}\\d_$]*(?:[.#~][\\p{L}_$][\\p{L}\\d_$]*)*");
  private static final Pattern INLINE_TAG = Pattern.compile("(?s)\\{@(\\w+)\\s*(.*?)\\s*}");

  private JSDocumentationUtils() {
  }

  /** The base key of the external library whose file-name pattern matches the last segment of [url], or null. */
  public static @Nullable String getBaseKey(@NotNull String url) {
    // Drops the query and the fragment, then the path: "a/b/lib.min.js?x#y" gives "lib.min.js".
    String fileName = url.replaceFirst("[?#].*$", "");
    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
    ResourceBundle bundle = ResourceBundle.getBundle(JSExternalLibraryDocBundle.BUNDLE);
    // Sorted, so the same key wins each time when several patterns match; the bundle's own key
    // order is not fixed.
    for (String key : new TreeSet<>(bundle.keySet())) {
      // The value is a regular expression that must match the whole file name.
      if (key.endsWith(FILE_SUFFIX) && fileName.matches(bundle.getString(key))) {
        // A key "foo.file" gives "foo".
        return key.substring(0, key.length() - FILE_SUFFIX.length());
      }
    }
    return null;
  }

  /**
   * The JSDoc comment before [element], or before the element that it starts, such as the statement
   * that a declaration opens; only white space may stand between them.
   */
  public static @Nullable PsiComment findDocComment(@NotNull PsiElement element) {
    // Climbs as long as each element starts its parent, apart from white space; it stops at the
    // file.
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      PsiElement prev = e.getPrevSibling();
      while (prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
      if (prev instanceof JSDocComment comment) return comment;
      // Any other sibling before means the element does not start its parent, so there is no
      // comment.
      if (prev != null) return null;
    }
    return null;
  }

  /** The element that [comment] documents: the next one after it but white space, or null. */
  public static @Nullable PsiElement findAttachedElementFromComment(@NotNull PsiElement comment) {
    PsiElement next = comment.getNextSibling();
    while (next instanceof PsiWhiteSpace) next = next.getNextSibling();
    return next;
  }

  /** Puts a copy of [docComment] first in [newElement], which is to take the documented element's place; nothing without a comment. */
  public static void copyJSDocComment(@Nullable PsiComment docComment, @NotNull PsiElement newElement) {
    if (docComment == null) return;
    newElement.addBefore(docComment, newElement.getFirstChild());
  }

  /** The type that a doc comment right before [parameter] writes for it (its text alone, or its @type tag's type), or null. */
  public static @Nullable String getParameterTypeFromPrecedingComment(@NotNull JSParameter parameter) {
    // Only a comment right before the parameter itself counts.
    if (!(findOwnDocComment(parameter) instanceof JSDocComment comment)) return null;
    for (JSDocTag tag : comment.getTags()) {
      // The first @type tag wins over the comment's raw text.
      if (tag.is(JSDocBlockTags.TYPE)) return tag.getTypeText();
    }
    String text = StringUtil.trimEnd(StringUtil.trimStart(comment.getText(), "/**"), "*/").trim();
    if (text.startsWith("{") && text.endsWith("}")) text = text.substring(1, text.length() - 1).trim();
    return text.isEmpty() ? null : text;
  }

  /** Whether [element] is marked deprecated: its JSDoc comment has a `@deprecated` tag; false without an element. */
  public static boolean isDeprecated(@Nullable PsiElement element) {
    return element != null && findDocComment(element) instanceof JSDocComment comment && comment.hasTag("deprecated");
  }

  /** [element] itself, or its parent where it is a leaf (a token such as a name); null without an element. */
  public static @Nullable PsiElement getOriginalElementOrParentIfLeaf(@Nullable PsiElement element) {
    return element instanceof LeafPsiElement ? element.getParent() : element;
  }

  /** Puts [docComment], taken off its old place, before [newElement]; nothing without a comment. */
  public static void moveJSDoc(@Nullable PsiComment docComment, @NotNull PsiElement newElement) {
    if (docComment == null) return;
    // Inserted first, while the original is still in place, then the original goes.
    newElement.getParent().addBefore(docComment, newElement);
    // A caller may have taken the comment off already, or removed it with its old element.
    if (docComment.isValid()) docComment.delete();
  }

  /** The JSDoc comment right before [element] itself (only white space between them), or null. */
  public static @Nullable PsiComment findOwnDocComment(@NotNull PsiElement element) {
    PsiElement prev = element.getPrevSibling();
    while (prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
    return prev instanceof JSDocComment comment ? comment : null;
  }

  /** The doc comment of [element]; without one that of [context]; without both [defaultComment]. */
  public static @Nullable PsiComment findDocComment(@NotNull PsiElement element, @Nullable PsiElement context, @Nullable PsiComment defaultComment) {
    PsiComment comment = findDocComment(element);
    if (comment == null && context != null) comment = findDocComment(context);
    return comment != null ? comment : defaultComment;
  }

  /** The doc comment of the nearest declaration around [element] (its function, class or statement), or null. */
  public static @Nullable PsiComment findScopeComment(@NotNull JSPsiNamedElementBase element) {
    // Starts at the parent, so the element's own comment is not used.
    for (PsiElement e = element.getParent(); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      PsiComment comment = findOwnDocComment(e);
      if (comment != null) return comment;
    }
    return null;
  }

  /** The doc comment that declares [element] (an element from a doc comment is its own comment's), or null. */
  public static @Nullable PsiComment findCommentForImplicitElement(@NotNull JSImplicitElement element) {
    PsiElement context = element.getParent();
    // An element declared by a doc comment directly, or nested inside one, belongs to that comment
    // before any comment before its context.
    if (context instanceof JSDocComment comment) return comment;
    JSDocComment enclosing = PsiTreeUtil.getParentOfType(context, JSDocComment.class, false);
    if (enclosing != null) return enclosing;
    return context == null ? null : findDocComment(context);
  }

  /** The element that a rendered doc [comment] belongs to: the one after it, or null. */
  public static @Nullable PsiElement findAssociatedElement(@NotNull PsiDocCommentBase comment) {
    PsiElement next = findAttachedElementFromComment(comment);
    // Another comment after the doc comment means it documents nothing.
    return next instanceof PsiComment ? null : next;
  }

  /** The type that the comment's `@type` tag names, or null; a comment that is no JSDoc comment names none. */
  public static @Nullable JSType tryCreateTypeFromComment(@NotNull PsiComment comment, boolean allowParameters, boolean allowReturn,
                                                          boolean allowTypedef) {
    if (!(comment instanceof JSDocComment docComment)) return null;
    for (JSDocTag tag : docComment.getTags()) {
      // The first @type (or, if allowed, @typedef) tag decides. If it has no type text, the result
      // is null and later tags are not tried.
      if (tag.is(JSDocBlockTags.TYPE) || allowTypedef && tag.is(JSDocBlockTags.TYPEDEF)) {
        String typeText = tag.getTypeText();
        if (typeText == null) return null;
        return JSTypeParser.createTypeFromJSDoc(comment.getProject(), typeText, JSTypeSourceFactory.createTypeSource(comment, true));
      }
    }
    return null;
  }

  /** The comment that opens the body of [function] (only white space before it), or null. */
  public static @Nullable ASTNode findLeadingCommentInFunctionBody(@NotNull PsiElement function) {
    JSBlockStatement body = PsiTreeUtil.getChildOfType(function, JSBlockStatement.class);
    if (body == null) return null;
    PsiElement child = body.getFirstChild();
    // Skips the opening brace, so a comment right after it counts as leading.
    if (child != null && child.getNode().getElementType() == JSTokenTypes.LBRACE) child = child.getNextSibling();
    while (child instanceof PsiWhiteSpace) child = child.getNextSibling();
    return child instanceof PsiComment ? child.getNode() : null;
  }

  /** Whether [element] comes from the language's own declarations (a predefined library file). */
  public static boolean isFromCoreLibFile(@NotNull PsiElement element) {
    return JSCorePredefinedLibrariesProvider.isLibraryElement(element);
  }

  /** The MDN documentation of a core library element; the host's MDN data is not here, so none. */
  public static @Nullable MdnSymbolDocumentation getJsMdnDocumentation(@NotNull PsiElement element, @Nullable PsiElement originalElement) {
    return null;
  }

  /** The page of [elementFQN] below a library's documentation [baseUrl]: the qualified name itself. */
  public static @NotNull String getLibDocRelativeUrl(@NotNull String baseUrl, @NotNull String elementFQN) {
    return elementFQN;
  }

  /**
   * Appends a link to [element], which the documentation provider's resolveDocumentLink reads back: its file's path, its name
   * and its namespace ("null" for a global one), separated by '%', with ":id" when several elements share the qualified name.
   */
  public static void appendHyperLinkToElement(@NotNull PsiElement element,
                                              @NotNull String name,
                                              @NotNull StringBuilder builder,
                                              @NotNull String presentableName,
                                              boolean plainLink,
                                              boolean addFilename,
                                              int elementId) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
    JSQualifiedName namespace = element instanceof JSElementBase base ? base.getNamespace() : null;
    // E.g. "/p/a.js%foo%null:2"; without a file the path part is empty.
    String link = (virtualFile == null ? "" : virtualFile.getPath()) + "%" + name + "%" +
                  (namespace == null ? "null" : namespace.getQualifiedName()) + (elementId > 0 ? ":" + elementId : "");
    String label = StringUtil.escapeXmlEntities(presentableName) + (addFilename && file != null ? " in " + StringUtil.escapeXmlEntities(file.getName()) : "");
    DocumentationManagerUtil.createHyperlink(builder, link, label, plainLink);
  }

  /** An inline tag as HTML: `{@link a.b}` and `{@linkplain a.b text}` as links, `{@code x}` as code, others as their text. */
  public static @NotNull String transformInlineTag(@NotNull JSDocInlineTag tag) {
    java.util.regex.Matcher matcher = INLINE_TAG.matcher(tag.getText().trim());
    // Text that is not a well-formed inline tag is shown escaped as it stands.
    if (!matcher.matches()) return StringUtil.escapeXmlEntities(tag.getText());
    String name = matcher.group(1);
    String value = matcher.group(2);
    if (name.equals("code")) return "<code>" + StringUtil.escapeXmlEntities(value) + "</code>";
    if (name.startsWith("link") || name.equals("tutorial")) {
      int space = value.indexOf(' ');
      int bar = value.indexOf('|');
      // A bar wins over a space. "{@link a.b|text}" and "{@link a.b text}" both give target "a.b"
      // and label "text"; with neither, target and label are the whole value.
      int split = bar >= 0 ? bar : space;
      String target = (split >= 0 ? value.substring(0, split) : value).trim();
      String label = (split >= 0 ? value.substring(split + 1) : value).trim();
      // A target with "://" becomes a direct anchor. Others go through createHyperlink, plain for
      // every tag but linkcode.
      if (target.contains("://")) return "<a href=\"" + StringUtil.escapeXmlEntities(target) + "\">" + StringUtil.escapeXmlEntities(label) + "</a>";
      StringBuilder result = new StringBuilder();
      DocumentationManagerUtil.createHyperlink(result, target, StringUtil.escapeXmlEntities(label), !name.equals("linkcode"));
      return result.toString();
    }
    // Any other tag shows only its value, escaped.
    return StringUtil.escapeXmlEntities(value);
  }

  /**
   * Matches the `@param` tags of [comment] (or [tags], when given) to the parameters of [function] by name: the tags naming a
   * parameter, the tags naming none (such as `a.b`, a field of `a`), and the tag of the rest parameter.
   */
  public static @NotNull JSTagToParameterMap getTagToParameterMap(@NotNull JSDocComment comment, @NotNull JSFunction function, JSDocTag @Nullable [] tags) {
    JSDocTag[] docTags = tags != null ? tags : comment.getTags();
    JSTagToParameterMap result = new JSTagToParameterMap();
    for (int i = 0; i < docTags.length; i++) {
      if (!docTags[i].is(JSDocBlockTags.PARAM)) continue;
      String name = docTags[i].getNamepathText();
      JSParameter parameter = null;
      for (JSParameter candidate : function.getParameterVariables()) {
        // No break, so the last parameter with the name wins; a null name matches none.
        if (name != null && name.equals(candidate.getName())) parameter = candidate;
      }
      if (parameter == null) {
        // Keys are indexes among all the comment's tags, not among the @param tags alone.
        result.myNonMatchedTags.put(i, docTags[i]);
      }
      else if (parameter.isRest()) {
        // Only the index is kept for the rest parameter; a later tag naming it replaces an earlier
        // one.
        result.myRestDocTagIndex = i;
      }
      else {
        result.myMatchedTags.put(i, parameter);
      }
    }
    return result;
  }

  /** The `@param` tags of a doc comment, by their index among its tags, with the parameters that they name. */
  public static final class JSTagToParameterMap {
    private final Int2ObjectMap<JSParameterListElement> myMatchedTags = new Int2ObjectOpenHashMap<>();
    private final Int2ObjectMap<JSDocTag> myNonMatchedTags = new Int2ObjectOpenHashMap<>();
    /**
     * Stays -1 when no tag names the rest parameter.
     */
    private int myRestDocTagIndex = -1;

    public @NotNull Int2ObjectMap<JSParameterListElement> getMatchedTags() {
      return myMatchedTags;
    }

    public @NotNull Int2ObjectMap<JSDocTag> getNonMatchedTags() {
      return myNonMatchedTags;
    }

    public int getRestDocTagIndex() {
      return myRestDocTagIndex;
    }
  }

  /**
   * Rewrites the doc comment of [commentOrOwner] (the comment itself or the element it documents): [tagsToAdd] (tag texts without
   * '@') go after its tags, the tags at the indexes of [tagsToUpdate] get their new text, those of [tagsToRemove] go. An element
   * without a comment gets a new one when there are tags to add.
   */
  public static void createOrUpdateTagsInDocComment(@NotNull PsiElement commentOrOwner,
                                                    @Nullable List<String> tagsToAdd,
                                                    @Nullable Map<Integer, String> tagsToUpdate,
                                                    @Nullable Set<Integer> tagsToRemove) {
    PsiComment comment = commentOrOwner instanceof PsiComment c ? c : findDocComment(commentOrOwner);
    List<Pair<Integer, String>> tagsToCreate = new ArrayList<>();
    // Added tags take the index past the last tag, so they go after all existing ones.
    int end = comment instanceof JSDocComment docComment ? docComment.getTags().length : 0;
    for (String tag : tagsToAdd != null ? tagsToAdd : Collections.<String>emptyList()) {
      tagsToCreate.add(Pair.create(end, tag));
    }
    if (comment instanceof JSDocComment docComment) {
      createOrUpdateTagsWithInsertionIndexes(docComment, tagsToCreate, tagsToUpdate, tagsToRemove);
    }
    else if (comment == null && !tagsToCreate.isEmpty()) {
      PsiComment created = JSPsiElementFactory.createJSDocComment(buildDocCommentText(null, List.of(), tagsToCreate), commentOrOwner);
      commentOrOwner.getParent().addBefore(created, commentOrOwner);
    }
  }

  /**
   * Rewrites [comment]: each of [tagsToCreate] (tag text without '@') goes before the tag at its index (after the last one for the
   * index past them), the tags at the indexes of [tagsToUpdate] get their new text, those of [tagsToRemove] go.
   */
  public static void createOrUpdateTagsWithInsertionIndexes(@NotNull JSDocComment comment,
                                                            @NotNull List<Pair<Integer, String>> tagsToCreate,
                                                            @Nullable Map<Integer, String> tagsToUpdate,
                                                            @Nullable Set<Integer> tagsToRemove) {
    JSDocTag[] tags = comment.getTags();
    List<String> kept = new ArrayList<>();
    List<Pair<Integer, String>> created = new ArrayList<>();
    Map<Integer, Integer> newIndexes = new HashMap<>();
    // Runs to tags.length inclusive, so the index past the last tag maps too. With 3 tags and tag
    // 1 removed: {0:0, 1:1, 2:1, 3:2}.
    for (int i = 0; i <= tags.length; i++) {
      // Recorded before the tag is kept or dropped, so an insertion at a removed tag lands where
      // it stood.
      newIndexes.put(i, kept.size());
      if (i == tags.length) break;
      // Removal wins over an update at the same index.
      if (tagsToRemove != null && tagsToRemove.contains(i)) continue;
      String update = tagsToUpdate == null ? null : tagsToUpdate.get(i);
      kept.add(update != null ? update : tagText(tags[i]));
    }
    for (Pair<Integer, String> tag : tagsToCreate) {
      // Indexes past the end are clamped, so those tags go after the last one.
      created.add(Pair.create(newIndexes.get(Math.min(tag.first, tags.length)), tag.second));
    }
    String description = comment.getDescription() == null ? null : comment.getDescription().getDescriptionText();
    // The whole comment is rebuilt from its description and tags, then replaced.
    comment.replace(JSPsiElementFactory.createJSDocComment(buildDocCommentText(description, kept, created), comment));
  }

  /** A tag's text without its '@' and the comment's line marks after it. */
  private static @NotNull String tagText(@NotNull JSDocTag tag) {
    String text = tag.getText().replaceAll("(?m)^[ \\t]*\\*(?!/)[ \\t]?", "").strip();
    return text.startsWith("@") ? text.substring(1) : text;
  }

  private static @NotNull String buildDocCommentText(@Nullable String description, @NotNull List<String> tags, @NotNull List<Pair<Integer, String>> created) {
    StringBuilder text = new StringBuilder("/**\n");
    if (!StringUtil.isEmptyOrSpaces(description)) {
      for (String line : description.split("\n")) text.append(" * ").append(line).append("\n");
    }
    // New tags go before the kept tag at their index, in list order; at i == size they go after
    // the last one.
    for (int i = 0; i <= tags.size(); i++) {
      for (Pair<Integer, String> tag : created) {
        if (tag.first == i) appendTagLines(text, tag.second);
      }
      if (i < tags.size()) appendTagLines(text, tags.get(i));
    }
    return text.append(" */").toString();
  }

  private static void appendTagLines(@NotNull StringBuilder text, @NotNull String tag) {
    String[] lines = tag.split("\n");
    // Only the first line gets the "@"; the other lines become plain comment lines.
    text.append(" * @").append(lines[0]).append("\n");
    for (int i = 1; i < lines.length; i++) text.append(" * ").append(lines[i]).append("\n");
  }

  /**
   * Feeds a doc comment to [builder]: a JSDoc comment's description and block tags, each to its visit method, then the end of the
   * tags; another comment's text (a run of line comments as one), without its comment marks, as description.
   */
  public static void processDocumentationTextFromComment(@NotNull PsiElement element, @Nullable ASTNode commentNode, @NotNull JSDocumentationBuilder builder) {
    PsiElement comment = commentNode != null ? commentNode.getPsi() : element;
    if (comment instanceof JSDocComment docComment) {
      com.intellij.lang.javascript.psi.jsdoc.JSDocDescription description = docComment.getDescription();
      if (description != null) builder.visitDescription(description);
      JSDocTag lastTag = null;
      for (JSDocTag tag : docComment.getTags()) {
        builder.visitTag(tag);
        lastTag = tag;
      }
      // finishVisiting gets the last tag, or null when there are none.
      builder.finishVisiting(lastTag);
      return;
    }
    // For anything that is not a comment, nothing reaches the builder, not even finishVisiting.
    if (!(comment instanceof PsiComment)) return;

    StringBuilder text = new StringBuilder(comment.getText());
    if (comment.getNode().getElementType() == JSTokenTypes.END_OF_LINE_COMMENT) {
      PsiElement next = comment.getNextSibling();
      while (true) {
        // A run of line comments goes on across a single line break; a blank line or any other
        // element ends it.
        if (next instanceof PsiWhiteSpace && StringUtil.countNewLines(next.getText()) <= 1) next = next.getNextSibling();
        if (next == null || next.getNode().getElementType() != JSTokenTypes.END_OF_LINE_COMMENT) break;
        text.append('\n').append(next.getText());
        next = next.getNextSibling();
      }
    }
    String plain = text.toString()
      .replaceAll("(?m)^[ \\t]*//[ \\t]?", "")
      .replaceFirst("^/\\*+", "")
      .replaceFirst("\\*+/$", "")
      .replaceAll("(?m)^[ \\t]*\\*(?!/)[ \\t]?", "")
      .strip();
    // transformText runs first, then postProcessDescription on its result.
    builder.appendDescription(builder.postProcessDescription(builder.transformText(plain)));
    builder.finishVisiting(null);
  }
}
