/*
 * Builds the quick-documentation HTML for a JavaScript or TypeScript element from its JSDoc
 * comment. The builder is the visitor for the comment: each tag callback fills the shared
 * JSDocMethodInfoBuilder in myTargetInfo, and description text passes through transformText,
 * transformInlineTag and transformPreContent, then through postProcessDescription, which turns
 * markdown into HTML. seenInheritDoc is acted on only in finishVisiting, so that call must come
 * after every tag has been visited and before the doc is rendered. getDoc and getRenderedDoc pick
 * a printer that fits the element and the collected info. getParameterDoc renders a single
 * parameter, including destructured fields, and fillEvaluatedType supplies a type from type
 * evaluation when no tag gave one.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.documentation.QuickDocHighlightingHelper;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.actions.JSShowTypeInfoAction;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSContextTypeEvaluator;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSDocCommentIndexingDataCalculatorUtil;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.jsdoc.JSDocBlockTags;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocCommentVisitor;
import com.intellij.lang.javascript.psi.jsdoc.JSDocCustomTagsHandler;
import com.intellij.lang.javascript.psi.jsdoc.JSDocDescription;
import com.intellij.lang.javascript.psi.jsdoc.JSDocDescriptionProcessor;
import com.intellij.lang.javascript.psi.jsdoc.JSDocInlineTag;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagDefinition;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagNamepath;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentImpl;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCustomTags;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSGenericParameterType;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.evaluable.JSEvaluableOnlyType;
import com.intellij.lang.javascript.psi.util.JSDestructuringContext;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance plays three roles: tag visitor, processor of description text, and the target that
 * custom tag handlers write into, since visitJSDocTag passes this to handleBlockTag.
 */
public class JSDocumentationBuilder
  implements JSDocCommentVisitor, JSDocDescriptionProcessor, JSDocCustomTagsHandler.JSDocBlockTagQuickDocBuilder {

  public static final String OPEN_PRE = "<pre>";
  public static final String FENCE = "```";
  /**
   * Fences inside plain pre content are swapped for this marker before the block gets its own ```
   * fence, so that markdown conversion does not close the block early; postProcessDescription
   * swaps them back after conversion.
   */
  public static final String FENCE_REPLACEMENT = "!!!CODE_FENCE!!!";
  /**
   * Tags in this set are joined into the comma-separated modifiers string instead of being
   * rendered as their own sections.
   */
  private static final Set<JSDocBlockTags> MODIFIER_TAGS = Set.of(JSDocBlockTags.PRIVATE, JSDocBlockTags.PUBLIC, JSDocBlockTags.PROTECTED,
                                                                  JSDocBlockTags.PACKAGE, JSDocBlockTags.STATIC);
  /**
   * Matches "<br>", "<br/>", "<br />" and "</br>" in any letter case, for example "<BR/>".
   */
  private static final Pattern ourBrTagPattern = Pattern.compile("</?br\\s?/?>", Pattern.CASE_INSENSITIVE);
  /**
   * Matches a newline only when the next character is not also a newline. For "a\n\nb" only the
   * second newline matches, giving "a\n\n b", so blank lines get no indentation.
   */
  private static final Pattern ourNonEmptyLinePattern = Pattern.compile("\n(?!\n)");

  /**
   * Accumulator that every visit method writes into and that the printers read; on inheritDoc it
   * also absorbs the info built for an ancestor.
   */
  @NotNull private final JSDocMethodInfoBuilder myTargetInfo;
  /**
   * Resolved function signature, or null for non-functions; when set it selects the method printer
   * and enables getParameterDoc.
   */
  @Nullable private final JSFunctionItem function;
  @NotNull private final PsiElement myElement;
  /**
   * Usage site of the element. When present it is preferred as the type evaluation location and as
   * the source of the evaluated type.
   */
  @Nullable private final PsiElement myContextElement;
  /**
   * Set by visitInheritDocTag and read only in finishVisiting.
   */
  private boolean seenInheritDoc;
  private final JSDocumentationProvider myProvider;
  private final JSTypeSource typeSource;

  protected JSDocumentationBuilder(@NotNull PsiElement element, @Nullable PsiElement contextElement, JSDocumentationProvider provider) {
    myElement = element;
    myContextElement = contextElement;
    myProvider = provider;
    // Only the local element used for findFunction is replaced by the function expression;
    // myElement keeps the variable, so printers and the type source still refer to the variable.
    if (element instanceof JSVariable) {
      // variable with function expression like String.split=function(i, limit){};
      JSExpression initializer = JSPsiImplUtils.getAssignedExpression(element);
      if (initializer instanceof JSFunctionExpression) {
        element = initializer;
      }
    }

    function = findFunction(element, contextElement);
    myTargetInfo = new JSDocMethodInfoBuilder();

    // Built from myElement, which stays the variable rather than its function expression; every
    // JSDoc type string parsed by the visit methods uses this source.
    typeSource = JSTypeSourceFactory.createTypeSource(myElement, true);
  }

  /**
   * Process standalone text outside the inline tags.
   * Br tags are replaced with new lines, the rest is kept as is.
   */
  @NotNull
  @Override
  public String transformText(@NotNull String text) {
    // Cheap check, so the regex runs only on text that can contain a tag.
    if(text.indexOf('<') != -1) {
      return replaceBrTagsWithNewLines(text);
    }

    return text;
  }

  @NotNull
  @Override
  public String transformInlineTag(@NotNull JSDocInlineTag tag) {
    return JSDocumentationUtils.transformInlineTag(tag);
  }

  /**
   * Process text inside pre.
   * @param pre open tag {@code <pre>}, possibly with attributes
   * @param content decoded text inside {@code <pre></pre>}
   * @param indentation line indentation before {@code <pre>}
   */
  @NotNull
  @Override
  public String transformPreContent(@NotNull String pre, @NotNull String content, @NotNull String indentation) {
    // Only a bare "<pre>" takes this branch. Indentation is prepended to the content because the
    // first content line starts right after the tag and has no indent of its own. Example:
    // indentation "  " and content "a\n  b" give trimIndent("  a\n  b") = "a\nb", which is fenced
    // as "```\na\nb\n```" and then re-indented by two spaces on each line; the leading newline
    // puts the fence on its own line.
    if (pre.equals(OPEN_PRE)) {
      return "\n" + StringsKt.prependIndent("```\n"
                                            + StringsKt.trimIndent(indentation + content.replace(FENCE, FENCE_REPLACEMENT))
                                            + "\n```", indentation);
    } else {
      // A pre tag with attributes is wrapped in bare fences inline, with no indentation handling
      // and no fence escaping.
      return FENCE + content + FENCE;
    }
  }

  @NotNull
  @Override
  public String postProcessDescription(@NotNull String rawDescription) {
    // Runs on the assembled description. The markers are restored only after conversion, so any
    // literal ``` from pre content shows up as text.
    return JSDocBuilderSimpleInfo.convertMarkdownToHtml(rawDescription, myElement.getProject()).replace(FENCE_REPLACEMENT, FENCE);
  }

  @Override
  public void visitDescription(@NotNull JSDocDescription description) {
    // Passing this as the processor routes the text through transformText, transformInlineTag and
    // transformPreContent.
    myTargetInfo.appendDescription(description.getDescriptionText(this));
  }

  public void appendDescription(@Nullable String description) {
    myTargetInfo.appendDescription(description);
  }

  public boolean hasDescription() {
    return myTargetInfo.hasDescription();
  }

  public void addSection(@NotNull String key, @Nullable String contents) {
    myTargetInfo.addSimpleTag(key, contents);
  }

  @Nullable
  private static JSFunctionItem findFunction(PsiElement element, PsiElement contextElement) {
    // The result is null when the element resolves to no function.
    JSFunctionItem result = TypeScriptSignatureChooser.resolveAnyFunction(element, contextElement);

    // A nameless TypeScript function type counts as no function, so the doc-comment fallback below
    // gets a chance.
    if (result instanceof TypeScriptFunctionType) {
      // anonymous function type
      if (((TypeScriptFunctionType)result).getName() == null) result = null;
    }

    // Fallback: builds an implicit element from the element's own doc comment. Its name is the
    // comment's explicit name, else the element's name, else an empty string, and it is kept only
    // if it turns out to be a function item.
    if (result == null) {
      PsiComment comment = JSDocumentationUtils.findOwnDocComment(element);

      if (comment instanceof JSDocCommentImpl) {
        String name = ((JSDocCommentImpl)comment).getExplicitName();
        if (name == null && element instanceof PsiNamedElement) name = ((PsiNamedElement)element).getName();
        if (name == null) name = "";

        // function type constructed
        JSImplicitElement implicitElement = JSDocCommentIndexingDataCalculatorUtil.buildImplicitElement((JSDocCommentImpl) comment, name);
        if (implicitElement instanceof JSFunctionItem) {
          result = (JSFunctionItem) implicitElement;
        }
      }
    }
    return result;
  }

  @NotNull
  private static String replaceBrTagsWithNewLines(@NotNull String line) {
    // Each br becomes a blank line, which is a paragraph break in markdown: "a<br>b" becomes
    // "a\n\nb".
    return ourBrTagPattern.matcher(line).replaceAll("\n\n");
  }

  @Override
  public void visitDefaultTag(@NotNull final JSDocTag tag) {
    final String defaultValue = tag.getDescriptionText();
    if (defaultValue == null) return;

    // A value counts as a colour only when it has the 0x prefix and is exactly eight characters
    // long. "0xFF0000" gives color true and content "FF0000"; "0x1" is length 3, so it is kept
    // whole. The original text is passed as well.
    boolean color = defaultValue.startsWith("0x") && defaultValue.length() == 8;
    final String content = defaultValue.substring(color ? 2 : 0);
    myTargetInfo.setDefaultValue(content, color, defaultValue);
  }

  @Override
  public void visitSeeTag(@NotNull JSDocTag tag) {
    // packNullables drops the missing parts before joining with spaces, so namepath "Foo#bar" plus
    // description "details" gives "Foo#bar details".
    myTargetInfo.addSeeAlsoText(StringUtil.join(ContainerUtil.packNullables(tag.getNamepathText(), tag.getTypeText(),
                                                                            tag.getDescriptionText()), " "));
  }

  @Override
  public void visitExampleTag(@NotNull JSDocTag tag) {
    JSDocDescription descriptionPsi = tag.getDescription();
    if (descriptionPsi == null) {
      return;
    }

    // A DOC_PRE token means the example contains a markdown code block, so the whole text is
    // treated as markdown. Otherwise the first line is a caption and the rest is code.
    boolean hasMarkdownPre = ContainerUtil.exists(descriptionPsi.getChildren(),
                                                  child -> child.getNode().getElementType() == JSDocTokenTypes.DOC_PRE);

    if(hasMarkdownPre) {
      // correct processing of leading whitespace
      var rawDescription = descriptionPsi.getLeadingWhitespace() + descriptionPsi.getDescriptionText(this);
      myTargetInfo.addExample("<div class='section'>Example: </div> " +
                              JSDocBuilderSimpleInfo.convertMarkdownToHtml(rawDescription , tag.getProject()));
    } else {
      // Read through the overload without this processor, because this text becomes a highlighted
      // code block rather than markdown.
      String rawDescription = descriptionPsi.getLeadingWhitespace() + descriptionPsi.getDescriptionText();

      //cut first line if any
      int firstLineEnd = rawDescription.indexOf('\n');
      // Example: "Caption\nfoo();\n\nbar();" gives caption "Caption" and code " foo();\n\n
      // bar();". With no newline, firstLineEnd is -1, so the caption is empty and substring(0)
      // makes the whole text code.
      String firstLine = firstLineEnd >= 0 ? rawDescription.substring(0, firstLineEnd).trim() : "";

      String rawContents = rawDescription.substring(firstLineEnd + 1);
      // indent all lines by one space
      rawContents = " " + ourNonEmptyLinePattern.matcher(rawContents).replaceAll("\n ");

      myTargetInfo.addExample("<div class='section'>Example: " +
                              JSDocBuilderSimpleInfo.convertMarkdownToHtml(firstLine, tag.getProject()) +
                              "</div>" +
                              QuickDocHighlightingHelper.getStyledCodeBlock(tag.getProject(), JavascriptLanguage.INSTANCE, rawContents));
    }
  }

  @Override
  public void visitDescriptionTag(@NotNull JSDocTag tag) {
    myTargetInfo.appendDescription(tag.getDescriptionText(this));
  }

  @Override
  public void visitTypeTag(@NotNull JSDocTag tag) {
    // The enclosing doc comment is passed to each framework handler, and each handler may rewrite
    // the type string; the output of one handler feeds the next.
    JSDocComment docComment = PsiTreeUtil.getContextOfType(tag, JSDocComment.class);

    String type = tag.getTypeText();
    for (FrameworkIndexingHandler handler : FrameworkIndexingHandler.getIndexingHandlers()) {
      type = handler.adjustTypeFromJSDoc(myElement, docComment, type);
    }
    // Overwrites any type set earlier by @typedef, by a modifier tag or by a previous @type, so
    // the last of these tags wins.
    myTargetInfo.type = JSTypeParser.createTypeFromJSDoc(myElement.getProject(), type, typeSource);
  }

  @Override
  public void visitConstantTag(@NotNull JSDocTag tag) {
    // A constant tag marks the element final.
    myTargetInfo.finalAccess = "final";
  }

  @Override
  public void visitNamespaceTag(@NotNull JSDocTag tag) {
    myTargetInfo.namespace = tag.getNamepathText();
  }

  @Override
  public void visitParamTag(@NotNull JSDocTag tag) {
    final JSDocTagNamepath namepathPsi = tag.getNamepath();
    // A param tag with no name is ignored entirely.
    if (namepathPsi == null) return;

    final String defaultValue = namepathPsi.getDefaultValue();
    final boolean optional = namepathPsi.isOptional();

    final String matchName = namepathPsi.getNamepathText();
    // A dotted name such as "options.timeout" documents a field of parameter "options". A leading
    // dot (index 0) is not treated as a field and falls through to the plain branch.
    if (matchName.indexOf('.') > 0) {
      final String parameterName = matchName.substring(0, matchName.indexOf("."));
      // The returned builder is dereferenced without a null check; its options map is created
      // lazily on the first field.
      final JSDocParameterInfoBuilder currentParameterInfo = myTargetInfo.getInfoForParameterName(parameterName);
      if (currentParameterInfo.optionsMap == null) currentParameterInfo.optionsMap = new LinkedHashMap<>();

      // Everything after the first dot becomes the key, so "a.b.c" is stored as "b.c" in the
      // options of parameter "a".
      final String fieldName = getFieldName(matchName);
      if (fieldName != null) {
        final JSDocParameterInfoBuilder parameterInfo = new JSDocParameterInfoBuilder();
        final JSParameterTypeDecorator parameterType = JSTypeParser
          .createParameterType(myElement.getProject(), tag.getTypeText(), typeSource);
        // createParameterType may return null; in that case only optionality, default and
        // description are recorded.
        if (parameterType != null) {
          parameterInfo.updateFromDecorator(parameterType);
        }

        parameterInfo.optional = optional;
        // For a field the default value goes into initialValue, while a top-level parameter stores
        // it in defaultValue.
        parameterInfo.initialValue = defaultValue;

        parameterInfo.appendDescription(tag.getDescriptionText(this));

        currentParameterInfo.optionsMap.put(fieldName, parameterInfo);
      }
    }
    else {
      final JSDocParameterInfoBuilder info = myTargetInfo.getInfoForParameterName(matchName);
      // Records the name as written in the comment, which the printer can compare with the
      // declared parameter.
      info.docName = matchName;
      info.defaultValue = defaultValue;
      info.optional = optional;
      info.appendDescription(tag.getDescriptionText(this));
    }
  }

  @Override
  public void visitInheritDocTag(@NotNull JSDocTag tag) {
    seenInheritDoc = true;
  }

  @Override
  public void visitPropertyTag(@NotNull JSDocTag tag) {
    // The element's own name is compared against @property names only when the element is not a
    // function.
    final JSPsiElementBase namedItem =
      (function == null && myElement instanceof JSPsiElementBase) ? ((JSPsiElementBase)myElement) : null;

    final JSDocTagNamepath namepathPsi = tag.getNamepath();
    if (namepathPsi == null) {
      return;
    }

    final String name = namepathPsi.getNamepathText();

    // A @property that names the documented element itself (unless it is an implicit element) is
    // skipped, so the element is not listed as its own sub-property.
    final boolean matchesElement = namedItem != null && !(namedItem instanceof JSImplicitElement) && Objects.equals(name, namedItem.getName());
    if (!matchesElement) {
      // "config.port" becomes a qualified name with parent "config", which is stored as the
      // property's namespace. The map is keyed by the full name, so a repeated name replaces the
      // earlier entry but keeps its original position.
      final JSQualifiedNameImpl qualifiedName = JSQualifiedNameImpl.fromQualifiedName(name);

      if (myTargetInfo.myProperties == null) myTargetInfo.myProperties = new LinkedHashMap<>();
      final JSDocParameterInfoBuilder property = new JSDocParameterInfoBuilder();
      final String type = tag.getTypeText();

      if (type != null) {
        property.type = JSTypeParser.createTypeFromJSDoc(myElement.getProject(), type, typeSource);
      }

      if (qualifiedName.getParent() != null) property.namespace = qualifiedName.getParent().getQualifiedName();

      property.optional = namepathPsi.isOptional();
      property.defaultValue = namepathPsi.getDefaultValue();
      property.appendDescription(tag.getDescriptionText(this));

      myTargetInfo.myProperties.put(qualifiedName, property);
    }
  }

  @Override
  public void visitTypedefTag(@NotNull JSDocTag tag) {
    // Shares the type field with @type, so whichever of the two is visited last wins.
    myTargetInfo.type = JSTypeParser.createTypeFromJSDoc(myElement.getProject(), tag.getTypeText(), typeSource);
  }

  @Override
  public void visitThrowsTag(@NotNull JSDocTag tag) {
    // Each @throws adds a separate entry. The type stays null when the tag gives none.
    final JSDocBuilderSimpleInfo throwsInfo = new JSDocBuilderSimpleInfo();

    final String typeString = tag.getTypeText();
    if (typeString != null) {
      throwsInfo.type = JSTypeParser.createTypeFromJSDoc(myElement.getProject(), typeString, typeSource);
    }
    throwsInfo.appendDescription(tag.getDescriptionText(this));
    myTargetInfo.throwsInfos.add(throwsInfo);
  }

  @Override
  public void visitFiresTag(@NotNull JSDocTag tag) {
    final JSDocBuilderSimpleInfo firesInfo = new JSDocBuilderSimpleInfo();

    // For @fires the event name from the namepath is parsed as the type, and hasFiredEvents is set
    // only when that name exists.
    final String typeString = tag.getNamepathText();
    if (typeString != null) {
      firesInfo.hasFiredEvents = true;
      firesInfo.type = JSTypeParser.createTypeFromJSDoc(myElement.getProject(), typeString, typeSource);
    }
    firesInfo.appendDescription(tag.getDescriptionText(this));
    myTargetInfo.firesInfos.add(firesInfo);
  }

  @Override
  public void visitClassTag(@NotNull JSDocTag tag) {
    // Stores the lowercased namepath as the method type and also appends the tag's text to the
    // main description.
    myTargetInfo.methodType = StringUtil.toLowerCase(tag.getNamepathText());
    myTargetInfo.appendDescription(tag.getDescriptionText(this));
  }

  @Override
  public void visitMethodTag(@NotNull final JSDocTag documentationTagInfo) {
    myTargetInfo.methodType = StringUtil.toLowerCase(documentationTagInfo.getNamepathText());
  }

  @Override
  public void visitReturnsTag(@NotNull JSDocTag tag) {
    // All return tags write into this one shared return info, so several @returns append to one
    // description.
    JSDocBuilderSimpleInfo returnInfo = myTargetInfo.returnInfo;
    boolean addReturnTypeInfoFromComments = true;
    String type = tag.getTypeText();
    // a declared return type that differs from the doc type wins
    if (function instanceof JSFunction) {
      final DialectOptionHolder holder = DialectDetector.dialectOfElement(function);
      JSType t;
      if (holder != null &&
          (holder.isTypeScript || holder.isECMA4) &&
          (t = JSPsiImplUtils.getTypeFromDeclaration(function)) != null &&
          !t.getTypeText().equals(type)) {
        // Example: the function declares number and the doc says {string} count. The doc type is
        // not parsed into returnInfo.type; instead the description becomes "string count".
        addReturnTypeInfoFromComments = false;
      }
    }
    String text = "";
    if (type != null) {
      if (addReturnTypeInfoFromComments) {
        // Setters never get a return type from the comment.
        if (function == null || !function.isSetProperty()) {
          returnInfo.type = JSTypeParser.createTypeFromJSDoc(myElement.getProject(), type, typeSource);
        }
      }
      else {
        text += type + " ";
      }
    }
    String description = tag.getDescriptionText(this);
    if (description != null) {
      text += description;
    }
    returnInfo.appendDescription(text);
  }

  @Override
  public void visitJSDocTag(@NotNull final JSDocTag tag) {
    JSDocTagDefinition definition = tag.getTagDefinition();

    // A custom tag handler runs first; if it reports the tag handled, the built-in handling below
    // is skipped.
    JSDocCustomTagsHandler customTagHandler = JSDocCustomTags.INSTANCE.getHandler(definition);

    if (customTagHandler != null && customTagHandler.handleBlockTag(tag, this)) {
      return;
    }

    // Modifier tags are joined in visiting order, so @private followed by @static gives "private,
    // static". A type on such a tag overwrites myTargetInfo.type.
    if (MODIFIER_TAGS.contains(definition)) {
      if (myTargetInfo.modifiers == null) {
        myTargetInfo.modifiers = definition.getName();
      }
      else {
        myTargetInfo.modifiers += ", " + definition.getName();
      }

      final String type = tag.getTypeText();
      if (type != null) {
        myTargetInfo.type = JSTypeParser.createTypeFromJSDoc(myElement.getProject(), type, typeSource);
      }
    }
    else if (definition.showInQuickInfoDoc()) {
      String tagLabel = definition.getLabel();
      String type = tag.getTypeText();
      String namepath = tag.getNamepathText();
      String description = tag.getDescriptionText(this);

      final StringBuilder text = new StringBuilder();
      if (namepath != null) {
        // The namepath is split at its last '.', '#' or '~'. For "Foo#bar", "Foo" is rendered as a
        // linked type, followed by "#" and then "bar". For "bar" (index -1) only the name is
        // emitted; for ".x" (index 0) the prefix and the separator are both dropped.
        final int separatorIndex = StringUtil.lastIndexOfAny(namepath, ".#~");
        text.append("<code>")
          .append(separatorIndex <= 0 ? "" : JSHtmlHighlightingUtil
            .getTypeWithLinksHtmlHighlighting(JSTypeParser.createTypeFromJSDoc(myElement.getProject(),
                                                                               namepath.substring(0, separatorIndex),
                                                                               typeSource),
                                              myElement, false))
          .append(separatorIndex > 0 ? namepath.substring(separatorIndex, separatorIndex + 1) : "")
          .append(namepath.substring(separatorIndex + 1))
          .append("</code>");
      }

      if (type != null) {
        // Separators appear only after an earlier part, so namepath, type and description render
        // as "Foo: string – desc", while a description on its own has no dash.
        if (namepath != null) text.append(": ");
        QuickDocHighlightingHelper.appendStyledInlineCode(text, tag.getProject(), JavascriptLanguage.INSTANCE, type);
      }

      if (description != null) {
        if (type != null || namepath != null) text.append(" &ndash; ");
        text.append(description.trim());
      }

      // The text is stored under the tag's label as one simple section.
      myTargetInfo.addSimpleTag(tagLabel, text.toString());
    }
  }

  public void finishVisiting(@Nullable JSDocTag lastTag) {
    // Tags that do not allow a description can still be followed by text. When that text starts on
    // a later line, it is treated as part of the main description.
    if (lastTag != null &&
        !JSDocBlockTags.isDescriptionAllowed(lastTag.getName())
    ) {
      var description = lastTag.getDescription();

      if(description != null) {
        //we want to avoid processing text right after the first line here
        if(description.getLeadingWhitespace().contains("\n")) {
          myTargetInfo.appendDescription(description.getDescriptionText(this));
        }
      }
    }

    // Merging runs last, so that the element's own tags are all collected before any inherited
    // text is merged.
    if (seenInheritDoc) {
      processOverriddenMembers();
    }
  }

  public void processOverriddenMembers() {
    if (function != null) {
      final JSDocMethodInfoBuilder methodInfo = myTargetInfo;
      // The lambda needs to call itself recursively, and a lambda cannot refer to its own variable
      // while it is being initialised, so it reads itself through this reference.
      final AtomicReference<Processor<JSFunction>> processorRef = new AtomicReference<>();
      // Guards against visiting a method twice through cycles or diamond-shaped hierarchies.
      final Set<JSFunction> visited = new HashSet<>();
      final Processor<JSFunction> processor = candidate -> {
        if (!visited.add(candidate)) {
          return true;
        }

        // The element and its resolved function are skipped, because their comment is the one
        // being built.
        if (candidate != myElement && candidate != function) {
          final PsiComment e = JSDocumentationUtils.findDocComment(candidate.getNavigationElement());
          if (e != null) {
            // A nested builder is run over the ancestor's comment, and its info is merged into
            // this one's description and signature.
            final JSDocumentationBuilder builder = new JSDocumentationBuilder(candidate, candidate, myProvider);
            JSDocumentationUtils.processDocumentationTextFromComment(e, e.getNode(), builder);
            final JSDocMethodInfoBuilder superMethodInfo = builder.myTargetInfo;
            methodInfo.mergeDescriptionWith(superMethodInfo);
            methodInfo.mergeSignatureWith(function, candidate, superMethodInfo);
            // Returning false propagates up through every recursive call, so the walk stops at the
            // first ancestor that has a doc comment.
            return false;
          }
        }

        // Depth-first search: implemented interface methods are tried before overridden superclass
        // members.
        for (JSFunction f: JSInheritanceUtil.findImplementedMethods(candidate)) {
          if (!processorRef.get().process(f)) return false;
        }
        for (JSPsiElementBase m: JSInheritanceUtil.findNearestOverriddenMembers(candidate, true)) {
          // An overridden member need not be a function itself; it is converted, and only results
          // that are real JSFunction instances are followed.
          final JSFunctionItem f = JSPsiImplUtils.calculatePossibleFunction(m, null, true);
          if (f instanceof JSFunction && !processorRef.get().process((JSFunction)f)) {
            return false;
          }
        }
        return true;
      };
      processorRef.set(processor);

      // myElement is not always a JSFunction when function is non-null. A variable whose
      // initializer is a function expression also sets function, because the constructor
      // resolves it from the initializer, so the walk then starts from that function.
      if (myElement instanceof JSFunction) processor.process((JSFunction)myElement);
      else if (function instanceof JSFunction) processor.process((JSFunction)function);
    } else if (myElement instanceof JSPsiElementBase) {

      // For non-functions, classes take their direct superclasses and other members their nearest
      // overridden members. Unlike the function walk, every one of them that has a doc comment is
      // merged, and there is no recursion.
      final Collection<JSPsiElementBase> members =
        myElement instanceof JSClass
          ? List.of(((JSClass)myElement).getSuperClasses())
          : JSInheritanceUtil.findNearestOverriddenMembers(((JSPsiElementBase)myElement), false);

      for (JSPsiElementBase member : members) {
        final PsiComment e = JSDocumentationUtils.findDocComment(member);
        if (e != null) {
          final JSDocumentationBuilder builder = new JSDocumentationBuilder(member, member, myProvider);
          JSDocumentationUtils.processDocumentationTextFromComment(e, e.getNode(), builder);
          myTargetInfo.mergeDescriptionWith(builder.myTargetInfo);
        }
      }
    }
  }

  /**
   * "opts.a.b" returns "a.b"; a null name or a name without a dot returns null.
   */
  private static String getFieldName(@Nullable String name) {
    if (name == null) return null;
    final int dotIndex = name.indexOf('.');
    if (dotIndex == -1) return null;
    return name.substring(dotIndex + 1);
  }

  @Nullable
  @Nls
  final String getDoc() {
    return getDoc(false);
  }

  @Nullable
  @Nls
  final String getDoc(boolean isForProperty) {
    return getDoc(isForProperty, null);
  }

  @Nullable
  @Nls
  final String getDoc(boolean isForProperty, @Nullable Ref<String> definitionDetails) {
    @Nls final StringBuilder newResult = new StringBuilder();
    // Types are evaluated relative to the usage site when one is given, otherwise relative to the
    // element itself.
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(myContextElement != null ? myContextElement : myElement, (Runnable)() -> {
      JSDocSimpleInfoPrinter<?> printer = createPrinter(isForProperty);
      printer.appendDoc(newResult, myProvider, definitionDetails);
    });
    // Strips an empty sections table from the end of the output, so a doc without sections can
    // still come out empty and return null.
    StringUtil.trimEnd(newResult, "<table class='sections'></table>");
    return !newResult.isEmpty() ? newResult.toString() : null;
  }

  @NotNull
  protected JSDocSimpleInfoPrinter<?> createPrinter(boolean isForProperty) {
    JSDocBuilderSimpleInfo target = myTargetInfo;
    // For a property request, a @property entry or a parameter field that describes this element
    // is rendered instead of the whole info, if one is found.
    if (isForProperty && myElement instanceof JSElementBase) {
      JSDocBuilderSimpleInfo propertyTarget = findMostSuitablePropertyOrParameterProperty();
      if (propertyTarget != null) {
        target = propertyTarget;
      }
    }
    JSDocSimpleInfoPrinter<? extends JSDocBuilderSimpleInfo> printer;
    // Printers are chosen in this order: function method printer, then an implicit element flagged
    // to use @param and @returns, then a symbol printer, then the simple printer.
    if (function != null && target instanceof JSDocMethodInfoBuilder) {
      printer = createMethodInfoPrinter((JSDocMethodInfoBuilder)target, function, myElement, myContextElement);
    }
    else if (target instanceof JSDocMethodInfoBuilder && myElement instanceof JSImplicitElementImpl && ((JSImplicitElementImpl)myElement).isUseParamsAndReturnJSDocTags()) {
      printer = createSymbolInfoPrinterWithParamsAndReturnType((JSDocMethodInfoBuilder)target, myElement, myContextElement);
    }
    else if (target instanceof JSDocSymbolInfoBuilder) {
      printer = createSymbolInfoPrinter((JSDocSymbolInfoBuilder)target, myElement, myContextElement);
    }
    else {
      printer = createSimpleInfoPrinter(target, myElement, myContextElement);
    }
    // Gives the printer a link back to this builder.
    printer.myDocBuilder = this;
    return printer;
  }

  @NotNull
  protected JSDocSimpleInfoPrinter<?> createSymbolInfoPrinter(@NotNull final JSDocSymbolInfoBuilder target,
                                                              @NotNull PsiElement element,
                                                              @Nullable PsiElement contextElement) {
    return new JSDocSymbolInfoPrinter<>(target, element, contextElement, true);
  }

  @NotNull
  protected JSDocSimpleInfoPrinter<?> createSymbolInfoPrinterWithParamsAndReturnType(@NotNull final JSDocMethodInfoBuilder builder,
                                                                                     @NotNull PsiElement element,
                                                                                     @Nullable PsiElement contextElement) {
    return new JSDocSymbolInfoPrinter<>(builder, element, contextElement, true) {
        @Override
        protected void appendBodyDoc(@NotNull StringBuilder result, boolean hasDefinition) {
          super.appendBodyDoc(result, hasDefinition);
          // The element is not a function item, so a nameless implicit element of function type
          // stands in, letting a method printer render the collected @param and @returns data.
          JSFunctionItem fakeFunction = (JSFunctionItem)(new JSImplicitElementImpl.Builder("", null).setType(JSImplicitElement.Type.Function).toImplicitElement());
          JSDocMethodInfoPrinter functionPrinter = new JSDocMethodInfoPrinter(builder, fakeFunction, element, this.contextElement);
          functionPrinter.appendParameters(result, hasDefinition);
          functionPrinter.appendReturns(result, hasDefinition);
        }
      };
  }

  @NotNull
  protected JSDocSimpleInfoPrinter<?> createMethodInfoPrinter(@NotNull final JSDocMethodInfoBuilder target,
                                                              @NotNull JSFunctionItem function,
                                                              @NotNull PsiElement element,
                                                              @Nullable PsiElement contextElement) {
    return new JSDocMethodInfoPrinter(target, function, element, contextElement);
  }

  @NotNull
  protected JSDocSimpleInfoPrinter<?> createSimpleInfoPrinter(@NotNull final JSDocBuilderSimpleInfo target,
                                                              @NotNull PsiElement element,
                                                              @Nullable PsiElement contextElement) {
    return new JSDocSimpleInfoPrinter<>(target, element, contextElement, true);
  }

  @Nullable
  private JSDocBuilderSimpleInfo findMostSuitablePropertyOrParameterProperty() {
    final Map<JSQualifiedName, JSDocParameterInfoBuilder> properties = myTargetInfo.myProperties;
    for (JSQualifiedNameImpl propertyName = JSQualifiedNameImpl.fromQualifiedNamedElement((JSElementBase)myElement);
         propertyName != null;
         propertyName = propertyName.withoutInnermostComponent(null)) {
      if (properties != null) {
        JSDocParameterInfoBuilder propertyInfo = properties.get(propertyName);
        if (propertyInfo != null) return propertyInfo;
      }
      for (Map.Entry<String, JSDocParameterInfoBuilder> parameter : myTargetInfo.parameterInfoMap.entrySet()) {
        Map<String,JSDocParameterInfoBuilder> optionsMap = parameter.getValue().optionsMap;
        if (optionsMap == null) continue;
        JSDocParameterInfoBuilder parameterProperty = optionsMap.get(propertyName.getQualifiedName());
        if (parameterProperty != null) return parameterProperty;
      }
    }
    return null;
  }

  @Nullable
  @Nls
  protected final String getRenderedDoc() {
    // Unlike getDoc, this always renders the non-property form and does not set a type evaluation
    // location.
    final JSDocSimpleInfoPrinter<?> printer = createPrinter(false);
    String description;
    description = printer.getRenderedDoc(myProvider);
    if (description == null) {
      return null;
    }
    description = StringUtil.trimEnd(description, "<table class='sections'></table>");
    return !description.isEmpty() ? description : null;
  }

  @NotNull
  static String getNameForDocumentation(JSPsiNamedElementBase element) {
    String name = element.getName();
    if (name != null) {
      char quote = JSCodeStyleSettings.getQuoteChar(element);
      name = JSSymbolUtil.quoteIfSpecialPropertyName(name, JSUtils.isPrivateSharpItem(element), quote);
      name = ensureBracketsForQuotedName(name, quote);
      return name;
    }
    if (element instanceof JSComputedPropertyNameOwner) {
      final ES6ComputedName computedName = ((JSComputedPropertyNameOwner)element).getComputedPropertyName();
      final String expressionAsReferenceName = computedName == null ? null : computedName.getExpressionAsReferenceName();

      if (expressionAsReferenceName != null) {
        return "[" + expressionAsReferenceName + "]";
      }
      return "[<computed>]";
    }
    return "<unknown>";
  }

  @NotNull
  static String ensureBracketsForQuotedName(String name, char quote) {
    // charAt(0) requires a non-empty name.
    if (name.charAt(0) == quote) {
      return "[" + name + "]";
    }
    return name;
  }

  @Nullable
  @Nls
  public String getParameterDoc(@NotNull final JSParameter parameter,
                                @Nullable PsiElement docComment,
                                @NotNull JSDocumentationProvider provider,
                                @Nullable PsiElement place) {
    // Parameter docs exist only when a function was resolved.
    if (function == null) return null;

    final String name = parameter.getName();
    JSDocMethodInfoBuilder methodInfo = myTargetInfo;
    JSDocParameterInfoBuilder parameterInfo = methodInfo.parameterInfoMap.get(name);
    // A destructured parameter with no direct @param entry is looked up as a field. The builder
    // first tries the container keyed by the built field name, then falls back to the top-level
    // entry at the same position as the destructuring parameter; for index 1 with two @param
    // entries, the second entry is used.
    if ((parameterInfo == null) && (docComment instanceof JSDocComment) &&
        function instanceof JSFunction && JSDestructuringUtil.isDestructuring(parameter.getParent())) {
      JSDestructuringContext destructuringContext = JSDestructuringContext
        .findDestructuringParents(parameter.getParent(), JSDestructuringParameter.class::isInstance);

      if (destructuringContext.getOuterElement() != null) {
        String fieldName = destructuringContext.buildFieldName();
        JSDocParameterInfoBuilder containerInfo = methodInfo.parameterInfoMap.get(fieldName);
        if (containerInfo == null) {
          JSDestructuringParameter destructuringParameter = (JSDestructuringParameter)destructuringContext.getOuterElement();
          int parameterIndex = JSContextTypeEvaluator.getParameterIndex(destructuringParameter);

          ArrayList<JSDocParameterInfoBuilder> topLevelParameters = new ArrayList<>(methodInfo.parameterInfoMap.values());
          if (parameterIndex >= 0 && parameterIndex < topLevelParameters.size()) {
            containerInfo = topLevelParameters.get(parameterIndex);
          }
        }

        if (containerInfo != null && fieldName != null) {
          JSDocParameterInfoBuilder fieldInfo =
            containerInfo.optionsMap != null ? containerInfo.optionsMap.get(fieldName) : null;
          if (fieldInfo != null) {
            return buildParameterInfo(name, parameter, fieldInfo, provider, place);
          }
        }
      }
    }

    if (parameterInfo == null) {
      // An undocumented parameter still gets an empty info, so the printer can render it from its
      // declaration.
      parameterInfo = new JSDocParameterInfoBuilder();
    }

    return buildParameterInfo(name, parameter, parameterInfo, provider, place);
  }

  @NotNull
  @Nls
  private String buildParameterInfo(@Nullable String name,
                                    @NotNull final JSParameter parameter,
                                    @NotNull JSDocParameterInfoBuilder parameterInfo,
                                    @NotNull JSDocumentationProvider provider,
                                    @Nullable PsiElement place) {
    @Nls final StringBuilder newResult = new StringBuilder();

    // Types are evaluated at the place of the request when one is given, otherwise at the
    // parameter itself.
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(place != null ? place : parameter, (Runnable)() -> {
      JSDocParameterInfoPrinter printer = new JSDocParameterInfoPrinter(parameter, parameterInfo);
      // The whole method info is passed as well as the parameter's own info.
      printer.appendDoc(name, myTargetInfo, newResult, provider, place);
    });

    return newResult.toString();
  }

  public void fillEvaluatedType() {
    // Classes and elements whose type was already set by a tag are left unchanged. The assignment
    // runs inside the lambda so that evaluation happens at the chosen location.
    if (!(myElement instanceof JSClass) && myTargetInfo.type == null) {
      JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(myContextElement != null ? myContextElement : myElement,
                                                                  (Function0<JSType>)() -> myTargetInfo.type = calculateEvaluatedType());
    }
  }

  public boolean showDoc() {
    // In ActionScript, docs are shown only for classes or for elements that have a type, so
    // calling fillEvaluatedType first can change the result.
    if (DialectDetector.isActionScript(myElement)) {
      return myElement instanceof JSClass || myTargetInfo.type != null;
    }

    return true;
  }

  @Nullable
  private JSType calculateEvaluatedType() {
    // Sources are tried in order: the type at the usage-site reference, unless it is any; then the
    // declared type, unless it contains evaluable-only or generic parameter types; then the type
    // of the assigned expression.
    if (myContextElement != null) {
      final PsiElement parent = myContextElement.getParent();

      if (parent instanceof JSReferenceExpression) {
        final JSType typeForDoc = JSShowTypeInfoAction.getTypeForDocumentation(parent);

        if (typeForDoc != null && !JSTypeUtils.isAnyType(typeForDoc)) return typeForDoc;
      }
    }

    JSType declaredType = JSTypeUtils.getTypeOfElement(myElement);

    if (declaredType != null && !JSTypeUtils.hasTypes(declaredType, JSEvaluableOnlyType.class)) {
      if (!JSTypeUtils.hasTypes(declaredType, JSGenericParameterType.class)) {
        return declaredType;
      }
    }

    final JSExpression expressionForTypeEvaluation = JSPsiImplUtils.getAssignedExpression(myElement);
    if (expressionForTypeEvaluation != null) {
      // A function expression initializer yields no evaluated type.
      if (expressionForTypeEvaluation instanceof JSFunctionExpression) return null;

      JSType type = JSResolveUtil.getExpressionJSType(expressionForTypeEvaluation);
      if (type != null && !(type instanceof JSAnyType)) {
        // strict type of doc expression itself is quite confusing
        if (type.isSourceStrict()) {
          // A strict source is copied as non-strict before it is shown.
          type = JSTypeUtils.copyWithStrictRecursive(type, false);
        }
        return type;
      }
    }
    else {
      // The element-level fallback applies only when there is no assigned expression. If an
      // initializer evaluates to null or any, the result is null instead.
      return JSShowTypeInfoAction.getTypeForDocumentation(myElement);
    }

    return null;
  }
}
