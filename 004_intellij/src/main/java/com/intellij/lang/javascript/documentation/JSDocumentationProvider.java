/*
 * Produces JavaScript and TypeScript documentation for the IDE: quick-navigate text, the full
 * documentation popup, external documentation URLs, targets for documentation links, collection
 * and rendering of JSDoc comments, and insertion of comment stubs. generateDoc runs doGenerateDoc
 * with the caret element as the type-evaluation location. doGenerateDoc first handles merged
 * TypeScript members, implicit elements and comments. It then picks the element whose preceding
 * comment is used, finds that comment and passes it to a JSDocumentationBuilder. getUrlFor tries a
 * CSS property name first, then an MDN page or the URLs configured for a library. Links that
 * contain '%' are parsed by resolveDocumentLink as file, name and qualifier with an optional
 * ":index" suffix; other links are resolved as JSDoc name paths.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.codeInsight.documentation.DocumentationManagerUtil;
import com.intellij.codeInsight.documentation.QuickDocUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.documentation.mdn.MdnSymbolDocumentation;
import com.intellij.lang.ASTNode;
import com.intellij.lang.documentation.CodeDocumentationProvider;
import com.intellij.lang.documentation.CompositeDocumentationProvider;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.documentation.ExternalDocumentationProvider;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedExportedDefaultBinding;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.library.JSLibraryExtDocProviderFactory;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.lang.javascript.library.JSPredefinedLibraryManager;
import com.intellij.lang.javascript.navigation.JSDeclarationEvaluator;
import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.ecmal4.JSAttribute;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagType;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocReference;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocReferenceSet;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSReferenceExpressionResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMergedTypeImplicitElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElement;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.typescript.TSSymbolDeclaration;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.ExtensionNotApplicableException;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.ex.temp.TempFileSystem;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiCompiledFile;
import com.intellij.psi.PsiDocCommentBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.impl.util.CssDocumentationProvider;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.webcore.libraries.ScriptingLibraryManager;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDocumentationProvider implements CodeDocumentationProvider, ExternalDocumentationProvider {
  public static final String DEFAULT_CLASS_NAME = "default";
  @NlsSafe
  protected static final String OBJECT_NAME = "Object";

  protected static final String SEE_PLAIN_TEXT_CHARS = "\t \"-\\/<>*";

  /**
   * Opening paragraph tag placed before the list of merged parts in processMergedTypeMember.
   */
  @NlsSafe
  private final static String P_TAG = "<p>";
  /**
   * Maps a documentation URL to the external provider that can fetch it;
   * fetchExternalDocumentation consults it once per URL.
   */
  private final JSLibraryExtDocProviderFactory myLibraryDocProviderFactory = new JSLibraryExtDocProviderFactory();

  @NotNull
  protected JSQuickNavigateBuilder createQuickNavigateBuilder() {
    return new JSQuickNavigateBuilder();
  }

  @Nullable
  @Override
  public @Nls String getQuickNavigateInfo(@Nullable PsiElement element, @Nullable PsiElement originalElement) {
    // The quick-navigate text is always built first and handed to QuickDocUtil together with this
    // provider, which returns the final text.
    return QuickDocUtil.inferLinkFromFullDocumentation(this, element, originalElement,
                                                       createQuickNavigateBuilder().getQuickNavigateInfo(element, originalElement));
  }

  @Override
  public @Nls String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls, boolean onHover) {
    // URLs are tried in list order and null entries are skipped. Each provider receives only its
    // own URL as a singleton list, and the first non-null result wins. The method returns null
    // when no provider matches or every provider returns null.
    for (String docUrl : docUrls) {
      if (docUrl == null) continue;
      ExternalDocumentationProvider provider = myLibraryDocProviderFactory.getProvider(docUrl);
      if (provider != null) {
        String result = provider.fetchExternalDocumentation(project, element, Collections.singletonList(docUrl), onHover);
        if (result != null) return result;
      }
    }

    return null;
  }

  @Override
  public boolean hasDocumentationFor(PsiElement element, PsiElement originalElement) {
    // Documentation counts as available exactly when the URL lookup of this provider yields URLs.
    return CompositeDocumentationProvider.hasUrlsFor(this, element, originalElement);
  }

  @Override
  public boolean canPromptToConfigureDocumentation(PsiElement element) {
    return false;
  }

  @Override
  public void promptToConfigureDocumentation(PsiElement element) {
  }

  @Override
  public List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
    // A property assignment whose name maps to a CSS property takes precedence. If the CSS
    // provider gives any URL for that name, only those URLs are returned. Otherwise the library or
    // MDN URLs are returned, which may be null. Example: style.backgroundColor = x looks up
    // "background-color".
    String possibleCssName = findPossibleCssName(element);
    List<String> cssUrls = possibleCssName != null ?
                           Arrays.asList(CssDocumentationProvider.getUrlsFor(possibleCssName, element)) :
                           Collections.emptyList();

    return cssUrls.isEmpty() ? collectExternalUrls(element, originalElement) : cssUrls;
  }

  private static @Nullable List<String> collectExternalUrls(PsiElement element, PsiElement originalElement) {
    final DialectOptionHolder dialect = DialectDetector.dialectOfElement(element);
    // Elements of unknown dialect, of the ECMAScript 4 dialect, and reference expressions get no
    // external URLs.
    if (dialect == null || dialect.isECMA4 || element instanceof JSReferenceExpression) return null;

    final List<String> urls = new SmartList<>();

    final Project project = element.getProject();
    // A core-library symbol yields at most one URL, its MDN page. Any other symbol yields one
    // candidate URL per documentation base URL configured for the library that holds its file.
    if (JSDocumentationUtils.isFromCoreLibFile(element)) {
      // Standard library; try to link to MDN docs.
      MdnSymbolDocumentation documentation = JSDocumentationUtils.getJsMdnDocumentation(element, originalElement);
      if (documentation != null) {
        ObjectUtils.doIfNotNull(documentation.getUrl(), urls::add);
      }
    }
    else {
      // Non-core libraries; use the documentation URLs configured for the library
      ScriptingLibraryManager libManager = JSLibraryManager.getInstance(project);

      final PsiFile psiFile = element.getContainingFile();
      // Without a containing file or a backing virtual file there is no library to look up, so no
      // URLs are produced.
      if (psiFile == null) return null;

      final VirtualFile file = psiFile.getVirtualFile();
      if (file == null) {
        return null;
      }

      for (String baseUrl : libManager.getDocUrlsFor(file)) {
        addBaseUrl(urls, element, file, baseUrl);
      }
    }

    // Null rather than an empty list tells callers that nothing was found.
    return urls.isEmpty() ? null : urls;
  }

  private static void addBaseUrl(@NotNull List<String> urls, @NotNull PsiElement docElement, VirtualFile libFile, String baseUrl) {
    // Only elements that expose a qualified name can form a URL; any other element adds nothing
    // for this base URL.
    if (!(docElement instanceof JSPsiElementBase)) {
      return;
    }

    String elementFQN = ((JSPsiElementBase)docElement).getQualifiedName();

    if (elementFQN != null) {
      // Files whose path contains "nodejs" get a rewritten name with the parameter names appended.
      // Example: function exports.readFile(path, options) in fs.js becomes
      // "fs.readFile%path%options".
      if (libFile.getPath().contains("nodejs")) {
        elementFQN = patchNodejsFQN(elementFQN, libFile);
        String parameterSignature = getParameterSignature(docElement);

        elementFQN += parameterSignature;
      }

      final String relativeUrl = JSDocumentationUtils.getLibDocRelativeUrl(baseUrl, elementFQN);

      // A slash is inserted only when the base lacks a trailing one and the relative part is
      // non-empty. Example: base "docs" with relative "fs.html" gives "docs/fs.html", and base
      // "docs/" gives the same result.
      urls.add(baseUrl + (!baseUrl.endsWith("/") && !StringUtil.isEmpty(relativeUrl) ? "/" : "") + relativeUrl);
    }
  }

  /**
   * Prefixes the name with the library file name after dropping a trailing ".js". Example for
   * path.js: "exports.join" becomes "path.join" (only the leading "exports" is replaced),
   * "path.join" is kept, and "join" becomes "path.join".
   */
  private static String patchNodejsFQN(@NotNull String fqn, @NotNull VirtualFile libFile) {
    String fileName = libFile.getName();
    fileName = StringUtil.trimEnd(fileName, ".js");

    if (fqn.startsWith("exports.")) {
      return fqn.replaceAll("^exports", fileName);
    }

    if (fqn.startsWith(fileName)) {
      return fqn;
    }

    return fileName + "." + fqn;
  }

  /**
   * Each parameter name is preceded by '%'. Example: f(a, b) gives "%a%b". Non-functions and
   * functions without parameters give an empty string.
   */
  private static String getParameterSignature(PsiElement element) {
    StringBuilder parameterBuf = new StringBuilder();

    if (element instanceof JSFunction function) {
      for (JSParameter parameter : function.getParameterVariables()) {
        parameterBuf.append('%').append(parameter.getName());
      }
    }

    return parameterBuf.toString();
  }

  /**
   * Chooses the element to document. For a plain expression whose caret reference resolves to a
   * default import binding, that binding is used. An import/export alias is replaced by what its
   * specifier resolves to, or by the specifier itself. Otherwise adjustAliasedCall may swap in a
   * TypeScript call signature; it runs with the caret element, or the base element, as the
   * type-evaluation location.
   */
  protected @Nullable PsiElement getEffectiveElement(@NotNull PsiElement baseElement, @Nullable PsiElement originalElement) {
    if (baseElement instanceof JSExpression && !(baseElement instanceof JSQualifiedNamedElement)) {
      PsiElement candidate = JSDocumentationUtils.getOriginalElementOrParentIfLeaf(originalElement);
      if (candidate instanceof JSReferenceExpression) {
        candidate = ((JSReferenceExpression)candidate).resolve();
      }
      if (candidate instanceof ES6ImportedExportedDefaultBinding) {
        // renamed default element, reference [Ctrl + Q]
        return candidate;
      }
    }

    if (baseElement instanceof ES6ImportExportSpecifierAlias) {
      ES6ImportExportSpecifier element = ((ES6ImportExportSpecifierAlias)baseElement).findSpecifierElement();
      if (element != null) {
        final PsiElement resolve = element.resolve();
        return resolve != null ? resolve : element;
      }
    }

    return JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(originalElement != null ? originalElement : baseElement,
                                                         () -> adjustAliasedCall(baseElement, originalElement));
  }

  @Override
  public final @Nls String generateDoc(PsiElement baseElement, @Nullable PsiElement originalElement) {
    return generateDoc(baseElement, originalElement, null);
  }

  protected @Nullable @Nls String generateDoc(PsiElement baseElement,
                                              @Nullable PsiElement originalElement,
                                              @Nullable Ref<@Nls String> definitionDetails) {
    // All type evaluation inside doGenerateDoc uses originalElement as its location, so evaluated
    // types reflect the caret context.
    return JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(originalElement,
                                                         () -> doGenerateDoc(baseElement, originalElement, definitionDetails));
  }

  private @Nullable @Nls String doGenerateDoc(PsiElement baseElement, @Nullable PsiElement originalElement, @Nullable Ref<@Nls String> definitionDetails) {
    // take the text of actual doc comment
    // if there's no doc comment, but there is a sibling function with the same name, use it
    // if there's no doc comment but the symbol is defined via function, use it's documentation

    Project project = baseElement.getProject();

    PsiElement originalTarget;

    // While a completion lookup is open, the caret element is discarded, so every later step works
    // only from baseElement and no caret-based target is computed.
    if (LookupManager.getInstance(project).getActiveLookup() != null) {
      originalElement = null;
    }

    // What the caret's enclosing reference resolves to. Only findTargetElement reads it, to keep a
    // property rather than its function value when the target is a merged type element.
    originalTarget = originalElement != null && originalElement.getParent() instanceof JSReferenceExpression ?
                     ((JSReferenceExpression)originalElement.getParent()).resolve() : null;

    if (baseElement instanceof JSReferenceExpression) {
      ResolveResult[] results = ((JSReferenceExpression)baseElement).multiResolve(false);

      // A reference counts as a merged member only if it has at least one result and every
      // resolved element is a merged implicit element; an empty result array does not qualify.
      boolean isMergedTypeMember = results.length > 0 && Stream.of(results)
                                                               .map((res) -> res.getElement())
                                                               .allMatch(res -> res instanceof TypeScriptMergedTypeImplicitElement);
      if (isMergedTypeMember) {
        return processMergedTypeMember((JSReferenceExpression)baseElement, originalElement);
      }
    }

    // A merged implicit element in an expression context uses its own comment when that comment
    // has a description. Otherwise the output is only the definition block.
    if (baseElement instanceof TypeScriptMergedTypeImplicitElement && originalElement != null
        && originalElement.getContext() instanceof JSExpression) {
      TypeScriptMergedTypeImplicitElement implicitElement = (TypeScriptMergedTypeImplicitElement)baseElement;
      JSDocumentationBuilder docBuilder = buildDocumentationForImplicitElement(implicitElement);

      if (docBuilder.hasDescription()) return docBuilder.getDoc(true);

      return processMergedTypeElement((JSExpression)originalElement.getContext(), originalElement, implicitElement);
    }

    // From here on baseElement is the substituted element: a default binding, an alias target, or
    // a call signature.
    baseElement = getEffectiveElement(baseElement, originalElement);

    if (baseElement == null) {
      return null;
    }

    // Implicit element & only documentation
    if (baseElement instanceof JSImplicitElement && !(baseElement instanceof TypeScriptProxyImplicitElement)) {
      return getDocumentationForImplicitElement((JSImplicitElement)baseElement);
    }

    // A token inside a comment is lifted to the comment itself, so the next check renders that
    // comment directly.
    if (baseElement.getParent() instanceof PsiComment) {
      // if QuickDoc is find the comment where the cursor is
      baseElement = baseElement.getParent();
    }

    // Comment element & only documentation
    if (baseElement instanceof PsiComment) {
      return doGetCommentTextFromComment((PsiComment)baseElement, originalElement);
    }

    // Comments are looked up around the element that navigation would open, not around the element
    // that was passed in.
    baseElement = baseElement.getNavigationElement();

    PsiElement element = findElementForWhichPreviousCommentWillBeSearched(baseElement, originalElement);
    // Kept separately because element may be replaced below; when set, the output is parameter
    // documentation instead of the full documentation.
    JSParameter parameterDoc = element instanceof JSParameter ? (JSParameter)element : null;

    if (element != null) {
      // For an attribute name-value pair, the caret element is passed as extra context to the
      // comment search.
      PsiComment docComment = JSDocumentationUtils.findDocComment(
        element, (baseElement instanceof JSAttributeNameValuePair) ? originalElement : null, null);

      if (docComment == null) {
        // retry with the possibly meaningful element
        PsiElement meaningfulElement = getPossibleMeaningfulElement(element);
        docComment = JSDocumentationUtils.findDocComment(meaningfulElement);

        if (docComment != null) element = meaningfulElement;

        String name;

        // This runs whether or not the retry succeeded. For a named element whose scope comment is
        // a JSDoc comment, the first implicit element of that name declared there supplies the
        // whole result; the processor returns false to stop after it.
        if (baseElement instanceof JSPsiNamedElementBase &&
            (name = ((JSPsiNamedElementBase)baseElement).getName()) != null) {

          PsiComment scopeComment = JSDocumentationUtils.findScopeComment((JSPsiNamedElementBase)baseElement);

          if (scopeComment instanceof JSDocComment) {
            Ref<@Nls String> result = Ref.create();

            JSClassResolver.processImplicitElements(name, (implicit) -> {
              result.set(getDocumentationForImplicitElement((JSImplicitElement)implicit));
              return false;
            }, (JSDocComment)scopeComment);
            if (!result.isNull()) {
              return result.get();
            }
          }
        }
      }

      // Chooses the element the builder describes, which can differ from the element whose comment
      // was found.
      element = findTargetElement(baseElement, element, originalTarget);

      if (docComment != null) {
        // For a run of line comments, the text starts at the first line of the run, not at the
        // line nearest the declaration.
        docComment = findFirstDocComment(docComment);
        JSType elementType = JSTypeUtils.getTypeOfElement(element);

        // A static named type together with a comment that holds only one tag redirects to the
        // tag's resolved type. That element's comment and element are used instead, but only when
        // that comment exists.
        PsiElement typeofResolvedElement = getTypeofResolvedElement(docComment, elementType);

        if (typeofResolvedElement != null) {
          PsiComment typeofComment = JSDocumentationUtils.findDocComment(typeofResolvedElement);

          if (typeofComment != null) {
            docComment = typeofComment;
            element = typeofResolvedElement;
          }
        }

        // When the type built from the comment is equivalent to the element's evaluated type, the
        // comment's text is not fed to the builder. The output then rests on the evaluated type
        // alone.
        boolean isTypeOnlyComment = elementType != null && elementType.isEquivalentTo(
            JSDocumentationUtils.tryCreateTypeFromComment(docComment, true, true, false), null);
        JSDocumentationBuilder builder = forwardingCreateDocumentationBuilder(element, originalElement);

        if (!isTypeOnlyComment) {
          JSDocumentationUtils.processDocumentationTextFromComment(docComment, docComment.getNode(), builder);
        }

        builder.fillEvaluatedType();
        // Only this non-parameter path fills definitionDetails, so getDocumentationParts receives
        // a separate definition part only from here or from the last-resort builder.
        return parameterDoc != null ? builder.getParameterDoc(parameterDoc, docComment, this, originalElement) : builder.getDoc(false, definitionDetails);
      }
      else if (element instanceof JSFunction) {
        // getDocumentation from function body
        ASTNode initialComment = JSDocumentationUtils.findLeadingCommentInFunctionBody(element);
        JSDocumentationBuilder builder = forwardingCreateDocumentationBuilder(element, originalElement);

        if (initialComment != null) {
          JSDocumentationUtils.processDocumentationTextFromComment(element, initialComment, builder);
        }
        else {
          builder.processOverriddenMembers();
        }
        builder.fillEvaluatedType();
        return parameterDoc != null ? builder.getParameterDoc(parameterDoc, null, this, originalElement) : builder.getDoc();
      }
    }

    // Reached when no element was found, or when the element has no comment and is not a function.
    // A name that maps to a CSS property then gets the CSS documentation, if any.
    String possibleCssName = findPossibleCssName(baseElement);
    if (possibleCssName != null) {
      String cssDoc = CssDocumentationProvider.generateDoc(possibleCssName, baseElement, null);
      if (cssDoc != null) return cssDoc;
    }

    if (element == null) return null;

    // Last resort: a builder with no comment text carries only the evaluated type, and its output
    // is shown only if showDoc allows it.
    JSDocumentationBuilder builder = createDocumentationBuilder(element, originalElement);
    builder.fillEvaluatedType();
    return builder.showDoc() ? builder.getDoc(false, definitionDetails) : null;
  }

  @Override
  public DocumentationProvider.@Nullable DocumentationParts getDocumentationParts(@NotNull PsiElement element, PsiElement originalElement) {
    // The holder collects the definition part while generateDoc builds the body, so both come from
    // a single generation pass.
    final Ref<String> definitionDetails = Ref.create();
    final @Nls String doc = generateDoc(element, originalElement, definitionDetails);
    return doc == null ? null : new DocumentationProvider.DocumentationParts(doc, definitionDetails.get());
  }

  /**
   * Returns a redirect target only when three things hold: the type is a named type in the static
   * context, the comment is a JSDoc comment with exactly one tag and no description, and that
   * tag's type reference is a JSDocReference. The result is what that reference resolves to, which
   * may be null.
   */
  private static @Nullable PsiElement getTypeofResolvedElement(@NotNull PsiComment comment, @Nullable JSType type) {
    if (!(type instanceof JSNamedType) || ((JSNamedType)type).getJSContext() != JSContext.STATIC) {
      return null;
    }

    if (!(comment instanceof JSDocComment) || ((JSDocComment)comment).getTags().length != 1 || ((JSDocComment)comment).getDescription() != null) {
      return null;
    }

    final JSDocTagType value = ((JSDocComment)comment).getTags()[0].getType();
    if (value == null) return null;

    final PsiReference reference = value.getReference();
    if (!(reference instanceof JSDocReference)) return null;

    return reference.resolve();
  }

  /**
   * A constructor maps to its containing class when there is one. Any other element goes through
   * calculateMeaningfulElement, except in dumb mode, where the element is returned unchanged.
   */
  private static @NotNull PsiElement getPossibleMeaningfulElement(@NotNull PsiElement element) {
    if (element instanceof JSFunction && ((JSFunction)element).isConstructor()) {
      final JSClass memberContainingClass = JSUtils.getMemberContainingClass(element);
      if (memberContainingClass != null) return memberContainingClass;
    }

    return DumbService.isDumb(element.getProject()) ?
           element :
           JSStubBasedPsiTreeUtil.calculateMeaningfulElement(element);
  }

  /**
   * Wraps the quick-navigate text of the merged element in a definition block. The caret element
   * is the context when present, otherwise the expression.
   */
  private @NotNull @Nls String processMergedTypeElement(@NotNull JSExpression baseElement,
                                                        @Nullable PsiElement originalElement,
                                                        @NotNull TypeScriptMergedTypeImplicitElement implicitElement) {
    final @Nls StringBuilder doc = new StringBuilder("<div class='definition'><pre>");

    final PsiElement coalesced = ObjectUtils.coalesce(originalElement, baseElement);

    final JSQuickNavigateBuilder builder = createQuickNavigateBuilder();
    doc.append(builder.getQuickNavigateInfoForNavigationElement(implicitElement, coalesced, true));

    doc.append("</pre></div>");

    return doc.toString();
  }

  /**
   * The caller has already checked that every result is a merged implicit element and that there
   * is at least one, so taking and casting the first result cannot fail here. The output is the
   * definition block, a description naming the member kind, and a list of links to the merged
   * parts.
   */
  private @NotNull @Nls String processMergedTypeMember(@NotNull JSReferenceExpression baseElement, @Nullable PsiElement originalElement) {
    final ResolveResult[] results = baseElement.multiResolve(false);
    final TypeScriptMergedTypeImplicitElement implicitElement = (TypeScriptMergedTypeImplicitElement)results[0].getElement();

    final @Nls StringBuilder doc = new StringBuilder(processMergedTypeElement(baseElement, originalElement, implicitElement));

    doc.append("<div class='content'>");

    JSDocSimpleInfoPrinter
      .addDescription(JavaScriptBundle.message("typescript.types.type.member", getMergedKindDescription(results)), doc);

    doc.append(P_TAG).append(JavaScriptBundle.message("typescript.types.merged.parts")).append("<br>");

    LinkedDocCollector collector = new LinkedDocCollector(results);

    String links = collector.getLinks();
    if (links != null) {
      doc.append(links);
    }

    doc.append("</div>");
    return doc.toString();
  }

  /**
   * Returns the shared kind description when all non-null parts agree, and the generic merged
   * wording when they differ or when no part resolved. Example: two parts with the same
   * source-kind description yield that description, while two different ones yield the merged
   * message.
   */
  private static @NotNull String getMergedKindDescription(ResolveResult @NotNull [] results) {
    String commonDesc = null;
    for (ResolveResult r : results) {
      TypeScriptMergedTypeImplicitElement element = (TypeScriptMergedTypeImplicitElement)r.getElement();
      if (element != null) {
        if (commonDesc == null) {
          commonDesc = element.getSourceKind().getDescription();
        }
        else if (!commonDesc.equals(element.getSourceKind().getDescription())) {
          return JavaScriptBundle.message("typescript.types.merged");
        }
      }
    }

    return commonDesc == null ? JavaScriptBundle.message("typescript.types.merged") : commonDesc;
  }

  /**
   * Throwing ExtensionNotApplicableException from the constructor makes the platform skip this
   * extension, so it is active only when some registered file type is a JavaScriptFileType.
   */
  static final class OptionalJsDocumentationProvider extends JSDocumentationProvider {
    private OptionalJsDocumentationProvider() {
      for (FileType registeredFileType : FileTypeManager.getInstance().getRegisteredFileTypes()) {
        if (registeredFileType instanceof JavaScriptFileType) {
          return;
        }
      }

      throw ExtensionNotApplicableException.create();
    }
  }

  /**
   * Renders the declarations behind a set of resolve results as a list of hyperlinks grouped by
   * file.
   */
  static class LinkedDocCollector {
    @NotNull
    private final List<PsiElement> myResults;
    /**
     * When the results are strict, links show plain names and never qualified names.
     */
    private final boolean myStrict;

    LinkedDocCollector(ResolveResult @NotNull [] results) {
      myStrict = JSResolveUtil.areResolveResultsStrict(results);
      // Merged implicit elements are replaced by their explicit declarations, and results without
      // an element are dropped, so myResults holds real declarations in resolve order.
      myResults = ContainerUtil.mapNotNull(results, resolveResult -> {
        PsiElement element = resolveResult.getElement();
        if (element instanceof TypeScriptMergedTypeImplicitElement) element = ((TypeScriptMergedTypeImplicitElement)element).getExplicitElement();
        return element;
      });
    }

    public @Nullable @Nls String getLinks() {
      // enlist unique docs in order of resolve results
      MultiMap<String, PsiElement> gatheredDocs = MultiMap.createLinked();

      // The bound is inclusive, so up to MAX_RESULTS_COUNT_TO_KEEP + 1 elements are kept. They are
      // grouped by containing file name, and the linked map keeps files in first-seen order.
      for (int i = 0; i < myResults.size() && i <= JSReferenceExpressionResolver.MAX_RESULTS_COUNT_TO_KEEP; i++) {
        PsiElement element = myResults.get(i);
        gatheredDocs.putValue(element.getContainingFile().getName(), element);
      }

      if (!gatheredDocs.isEmpty()) {
        final @Nls StringBuilder builder = new StringBuilder();
        int length = 0;
        for (Map.Entry<String, Collection<PsiElement>> entry : gatheredDocs.entrySet()) {
          // length marks the builder position after the last separator. A group that appended
          // nothing adds no further separator, so empty groups do not produce doubled separators.
          if (builder.length() > length) {
            builder.append(", <br />");
            length = builder.length();
          }
          addElementLinks(builder, entry.getValue(), true);
        }

        return builder.toString();
      }

      return null;
    }

    /**
     * Numbers the same-named declarations in a file so links can tell them apart. Each element's
     * name is qualified by its namespace. Only when that name reaches exactly 2 occurrences (with
     * file names) or 1 (without) are all matches in the file, including implicit ones, numbered
     * from 1. Example: two functions foo in one file get indices 1 and 2, while a lone foo with
     * file names gets no entry.
     */
    private static @NotNull Object2IntMap<PsiElement> getIndices(@NotNull Collection<? extends PsiElement> elements, boolean addFilename) {
      MultiMap<String, PsiElement> qNames = new MultiMap<>();
      Object2IntMap<PsiElement> map = new Object2IntOpenHashMap<>();

      for (PsiElement element : elements) {
        final NavigationItem nav = getNavigationItemForLinks(element);
        final String name = nav != null ? nav.getName() : null;

        if (name == null) {
          continue;
        }

        final JSQualifiedName namespace = element instanceof JSElementBase ? ((JSElementBase)element).getNamespace() : null;

        String qName = (namespace == null ? "" : namespace.getQualifiedName() + '.') + name;
        qNames.putValue(qName, element);

        Collection<PsiElement> withQName = qNames.get(qName);

        if (addFilename && withQName.size() != 2 || !addFilename && withQName.size() != 1) continue;

        PsiFile file = element.getContainingFile();
        if (file == null) {
          // ignore PSI-less implicit elements
          continue;
        }

        Collection<JSPsiElementBase> implicit = JSClassResolver.getInstance().findElementsByQNameIncludingImplicit(qName, file);
        int index = 1;

        for (JSPsiElementBase base : implicit) {
          map.put(base, index++);
        }
      }

      return map;
    }

    private void addElementLinks(@NotNull StringBuilder builder,
                                 @NotNull Collection<PsiElement> elements,
                                 boolean addFilename) {
      // i counts every element, including skipped ones, and decides whether a separator precedes a
      // link.
      int i = -1;
      Set<NavigationItem> seenOverloads = new HashSet<>();

      // compute qName information for elements
      Object2IntMap<PsiElement> indices = getIndices(elements, addFilename);

      for (PsiElement element : elements) {
        ++i;

        final NavigationItem nav = getNavigationItemForLinks(element);
        if (nav == null) {
          continue;
        }
        String name = nav.getName();
        if (name == null) continue;

        final ItemPresentation presentation = nav.getPresentation();
        if (presentation == null) {
          continue;
        }

        String presentableName = name;

        // if the element is a function with signature generate it's presentation
        // try to reflect it's namespace
        if (nav instanceof JSQualifiedNamedElement && !myStrict) {
          PsiElement module = ES6PsiUtil.findExternalModule(element);
          if (!(module instanceof TypeScriptModule)) {
            presentableName = ((JSQualifiedNamedElement)nav).getQualifiedName();
          }
        }

        // Signatures are appended only when file names are not shown, which distinguishes
        // overloads within one list.
        if (nav instanceof JSFunctionItem && !addFilename) {
          presentableName += JSFormatUtil.buildFunctionSignaturePresentation((JSFunctionItem)nav);
        }

        // do not print same overload twice
        if (!seenOverloads.add(nav)) continue;

        if (i != 0) builder.append(", <br>");

        int elementId = indices.getInt(element);
        JSDocumentationUtils.appendHyperLinkToElement((PsiElement)nav, name, builder, presentableName, true, addFilename, elementId);
      }
    }
  }

  @Override
  public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
    if (object instanceof LookupElement) {
      final LookupElement lookupElement = (LookupElement)object;
      object = lookupElement.getPsiElement();
    }

    if (object instanceof PsiElement) {
      return (PsiElement)object;
    }

    return null;
  }

  @Override
  public @Nullable PsiElement getDocumentationElementForLink(@NotNull PsiManager psiManager, @NotNull String link, @Nullable PsiElement context) {
    // A link containing '%' is an encoded declaration link. Otherwise it is a JSDoc name path
    // resolved from the context: only the last reference, which is the final path segment, is
    // resolved. Among its targets the highest priority wins: enum, then class, interface, type
    // alias, and everything else.
    final int delimiterIndex = link.lastIndexOf("%");

    if (delimiterIndex != -1) {
      return resolveDocumentLink(psiManager, link, delimiterIndex);
    }
    else {
      if (context == null) return null;

      PsiReference[] references = new JSDocReferenceSet(context, link, 0, false).getReferences();
      if (references.length == 0) return null;

      JSDocReference reference = (JSDocReference)references[references.length - 1];

      return Arrays.stream(reference.multiResolve(false))
                   .map(result -> result.getElement())
                   .filter(Objects::nonNull)
                   .max(Comparator.comparingInt(JSDocumentationProvider::getElementForLinkPriority))
                   .orElse(null);
    }
  }

  private static int getElementForLinkPriority(@NotNull PsiElement element) {
    if (element instanceof TypeScriptEnum) return 5;
    if (element instanceof TypeScriptClass) return 4;
    if (element instanceof TypeScriptInterface) return 3;
    if (element instanceof TypeScriptTypeAlias) return 2;

    return 0;
  }

  /**
   * Parses "file%name%qualifier" with an optional ":n" suffix. Example: "lib/a.js%foo%null:2"
   * gives id 2, file "lib/a.js", name "foo" and qualifier "null", which means global, so the
   * qualified name is "foo". A qualifier "ns" would give "ns.foo". A ':' at or before the file
   * delimiter, such as in a drive letter, is not read as a suffix.
   */
  protected static @Nullable PsiElement resolveDocumentLink(@NotNull PsiManager psiManager, @NotNull String link, int namespaceDelimiterIndex) {
    final Project project = psiManager.getProject();

    int filenameDelimiterIndex = link.lastIndexOf("%", namespaceDelimiterIndex - 1);
    int elementId;

    int symbolOffsetStart = link.lastIndexOf(":");

    if (filenameDelimiterIndex == -1) return null;

    if (symbolOffsetStart > filenameDelimiterIndex) {
      // A non-numeric suffix parses to -1, and the lookup then stops at the first match, as it
      // does without a suffix.
      elementId = StringUtil.parseInt(link.substring(symbolOffsetStart + 1), -1);
      link = link.substring(0, symbolOffsetStart);
    }
    else {
      elementId = 0;
    }

    final String fileName = link.substring(0, filenameDelimiterIndex).replace('\\', '/');

    String name = link.substring(filenameDelimiterIndex + 1, namespaceDelimiterIndex);

    String qualifier = link.substring(namespaceDelimiterIndex + 1);
    boolean isGlobal = "null".equals(qualifier);

    // Unit tests look the file up in the temporary file system; otherwise the path is resolved
    // through VfsUtilCore.
    VirtualFile relativeFile = ApplicationManager.getApplication().isUnitTestMode() ?
                               TempFileSystem.getInstance().findFileByPath(fileName) :
                               VfsUtilCore.findRelativeFile(fileName, null);

    if (relativeFile == null) {
      // lookup among the predefined and library files
      relativeFile = findPredefinedOrLibraryFile(project, fileName);
    }

    Ref<PsiElement> result = new Ref<>();

    if (relativeFile != null) {
      GlobalSearchScope fileScope = GlobalSearchScope.fileScope(project, relativeFile);

      String qName = isGlobal ? name : qualifier + '.' + name;
      AtomicInteger index = new AtomicInteger(0);

      // Every candidate overwrites result and increments the counter. The search continues only
      // while a positive id has not been reached. With id n the n-th match is returned, or the
      // last match if there are fewer than n, and with no id the first match is returned.
      JSClassResolver.getInstance().processElementsByQNameIncludingImplicit(
        qName, fileScope, candidate -> {
          result.set((JSPsiElementBase)candidate);
          index.incrementAndGet();

          if (elementId > 0 && index.get() != elementId) return true;

          return false;
        }
      );
    }

    return result.get();
  }

  /**
   * Predefined library files are checked before user-configured library files; the first hit wins.
   */
  private static @Nullable VirtualFile findPredefinedOrLibraryFile(Project project, String fileName) {
    JSPredefinedLibraryManager manager = JSPredefinedLibraryManager.getPredefinedLibraryManager(project);
    VirtualFile vf = manager.findPredefinedFileByName(fileName);
    if (vf != null) return vf;

    JSLibraryManager libraryManager = JSLibraryManager.getInstance(project);
    return libraryManager.getMatchingFile(fileName);
  }

  /**
   * Returns the element whose preceding comment documents object. For a function this is the
   * function itself, its enclosing property, or the node above an assignment; a wrapping new
   * expression is skipped. An accessor with its own doc comment is returned directly.
   */
  public static PsiElement findElementForWhichPreviousCommentWillBeSearched(@Nullable PsiElement object, @Nullable PsiElement context) {
    if (object instanceof JSFunction) {
      JSFunction function = (JSFunction) object;
      PsiElement psiElement = object;
      PsiElement parent = psiElement.getParent();

      if (parent instanceof JSNewExpression) {
        parent = parent.getParent();
      }

      if (parent instanceof JSProperty) {
        psiElement = parent;
      } else if (parent instanceof JSAssignmentExpression) {
        psiElement = parent.getParent();
      }

      if (function.isSetProperty() || function.isGetProperty()) {
        PsiElement doc = JSDocumentationUtils.findDocComment(function);

        if (doc != null) return function;

         // Only the nearest previous sibling that is not whitespace or a comment is examined. If
         // it is the opposite accessor of the same name and has a doc comment, it is returned.
         // Example: an undocumented get x() right after a documented set x(v) returns set x. In
         // every other case the loop returns after that first sibling.
         for (PsiElement el = function.getPrevSibling(); el != null; el = el.getPrevSibling()) {
           if (el instanceof PsiWhiteSpace || el instanceof PsiComment) continue;
           if (el instanceof JSFunction) {
             JSFunction prevFunction = (JSFunction) el;

             String name = prevFunction.getName();
             if (name != null && name.equals(function.getName()) && (prevFunction.isGetProperty() && function.isSetProperty() ||
                   prevFunction.isSetProperty() && function.isGetProperty())
             ) {
               doc = JSDocumentationUtils.findDocComment(prevFunction);
               if (doc != null) return prevFunction;
             }
           }

           return psiElement;
         }
      }

      return psiElement;
    }

    // For a non-function element seen from a caret context, a related named function item from the
    // signature chooser takes priority.
    if (context != null) {
      JSFunctionItem relatedFunction = TypeScriptSignatureChooser.resolveAnyFunction(object, context);

      if (relatedFunction != null && relatedFunction.getName() != null) {
        return relatedFunction;
      }
    }

    // Properties, statements and classes carry their own comments and are returned as they are.
    if (object instanceof JSProperty || object instanceof JSStatement || object instanceof JSClass) {
      return object;
    }

    if (object != null) {
      PsiElement parent = object.getParent();

      // An element on an assignment uses the node that encloses the assignment expression.
      if (parent instanceof JSAssignmentExpression) {
        return SharedImplUtil.getParent(parent.getNode());
      }

      // If the attribute is the first child of its parent, the comment belongs before the parent's
      // parent, or before the parent itself at file level. Otherwise the attribute is the anchor.
      if (parent instanceof JSAttribute) {
        PsiElement grandParent = parent.getParent();
        if (grandParent.getFirstChild() == parent) {
          PsiElement element = grandParent.getParent();
          if (element instanceof JSFile) return grandParent;
          return element;
        } else {
          return parent;
        }
      }

      return object;
    }

    return null;
  }

  @Override
  public @Nullable PsiComment findExistingDocComment(PsiComment contextElement) {
    return contextElement;
  }

  @Override
  public @Nullable Pair<PsiElement, PsiComment> parseContext(@NotNull PsiElement startPoint) {
    final JSElement context = (JSElement)PsiTreeUtil.getNonStrictParentOfType(
      startPoint, JSProperty.class, JSFunction.class, JSExpressionStatement.class, JSVarStatement.class
    );
    if (context != null) {
      return Pair.create(context, JSDocumentationUtils.findDocComment(context));
    }
    return null;
  }

  @NotNull
  protected JSDocumentationCommentGenerator getCommentGenerator() {
    return new JavaScriptDocumentationCommentGenerator();
  }

  @Override
  public @Nullable String generateDocumentationContentStub(@NotNull PsiComment contextComment) {
    // Callers must use insertDocumentationContentStub, which edits the document directly instead
    // of returning text.
    throw new UnsupportedOperationException("Use insertDocumentationContentStub");
  }

  @Override
  public boolean insertDocumentationContentStub(@NotNull PsiComment contextComment, @NotNull Document document, int offset){
    getCommentGenerator().insertDocumentationContentStub(contextComment, document, offset);
    return true;
  }

  /**
   * Returns false when nothing is appended. Only values that fully match NAMEPATH_PATTERN get a
   * link, with the value used as both target and text.
   */
  protected boolean appendSeeAlsoLink(@NotNull String linkPart,
                                      @NotNull String displayText,
                                      @NotNull String seeAlsoValue,
                                      @NotNull PsiElement element,
                                      @NotNull StringBuilder result) {
    // display only simple plain-text references
    if (!JSDocumentationUtils.NAMEPATH_PATTERN.matcher(seeAlsoValue).matches()) return false;

    DocumentationManagerUtil.createHyperlink(result, seeAlsoValue, seeAlsoValue, true);
    return true;
  }

  /**
   * Prefers the navigation element when it has a presentation or when the original element is not
   * a navigation item; otherwise uses the original. A navigation element that is not a
   * NavigationItem gives null, and addElementLinks skips such elements.
   */
  private static @Nullable NavigationItem getNavigationItemForLinks(@NotNull PsiElement element) {
    final PsiElement candidate = element.getNavigationElement();
    if (candidate instanceof NavigationItem) {
      final NavigationItem navigationItem = (NavigationItem)candidate;
      return navigationItem.getPresentation() != null || !(element instanceof NavigationItem) ? navigationItem : (NavigationItem)element;
    }
    return null;
  }

  @NotNull Collection<? extends JSFunctionItem> getOverloads(@NotNull JSFunctionItem mainElement) {
    final Collection<? extends JSFunctionItem> allOverloadSignatures = TypeScriptPsiUtil.getAllOverloadSignatures(mainElement);
    return allOverloadSignatures;
  }

  @Override
  public void collectDocComments(@NotNull PsiFile file, @NotNull Consumer<? super @NotNull PsiDocCommentBase> sink) {
    if (!(file instanceof JSFile) || ((JSFile)file).isMinified() || file instanceof PsiCompiledFile) return;

    new JSRecursiveWalkingElementVisitor() {
      @Override
      public boolean visitAsFunction(@NotNull JSFunction function) {
        accept(function);
        return true;
      }

      @Override
      public void visitJSVariable(@NotNull JSVariable node) {
        //find documentation comments for variables, not for parameters
        if (!(node instanceof JSParameter)) {
          accept(node);
          super.visitJSVariable(node);
        }
      }

      @Override
      public void visitES6ExportDeclaration(@NotNull ES6ExportDeclaration exportDeclaration) {
        // Exports, TypeScript imports, ES6 imports and type members do not call super, so elements
        // nested inside them are not walked by this visitor.
        accept(exportDeclaration);
      }

      @Override
      public void visitTypeScriptImportStatement(@NotNull TypeScriptImportStatement importStatement) {
        accept(importStatement);
      }

      @Override
      public void visitES6ImportDeclaration(@NotNull ES6ImportDeclaration importDeclaration) {
        accept(importDeclaration);
      }

      @Override
      public void visitJSClass(@NotNull JSClass node) {
        accept(node);
        super.visitJSClass(node);
      }

      @Override
      public void visitTypeScriptTypeMember(@NotNull TypeScriptTypeMember node) {
        //find documentation comments for type members
        accept(node);
      }

      public void accept(@NotNull PsiElement element) {
        final PsiComment comment = JSDocumentationUtils.findDocComment(element);
        if (comment instanceof JSDocComment) {
          sink.accept((PsiDocCommentBase)comment);
        }
      }
    }.visitFile(file);
  }

  @Override
  public @Nls @Nullable String generateRenderedDoc(@NotNull PsiDocCommentBase comment) {
    final ASTNode commentNode = comment.getNode();
    if (commentNode == null) return null;

    PsiElement owner = JSDocumentationUtils.findAssociatedElement(comment);
    if (owner == null) owner = comment.getOwner();
    if (owner == null) return null;
    if (owner instanceof JSInitializerOwner) {
      final JSExpression initializer = ((JSInitializerOwner)owner).getInitializer();
      if (initializer instanceof JSFunction) owner = initializer;
    }

    final JSDocumentationBuilder builder = createDocumentationBuilder(owner, owner);
    return JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(comment, () -> {
      JSDocumentationUtils.processDocumentationTextFromComment(comment, commentNode, builder);
      return builder.getRenderedDoc();
    });

  }

  protected @NotNull JSDocumentationBuilder createDocumentationBuilder(@NotNull PsiElement element, PsiElement contextElement) {
    // Overridable builder factory; the last-resort path and rendered docs call it directly.
    return new JSDocumentationBuilder(element, contextElement, this);
  }

  protected @NotNull JSDocumentationBuilder forwardingCreateDocumentationBuilder(@NotNull PsiElement element, PsiElement contextElement) {
    // Separate hook for the comment-driven paths, so an override here changes those paths without
    // changing the direct callers of createDocumentationBuilder.
    return createDocumentationBuilder(element, contextElement);
  }

  protected @Nullable @Nls String doGetCommentTextFromComment(@NotNull PsiComment baseElement, PsiElement originalElement) {
    // The comment itself is the documented element, so its text is rendered without an owner-based
    // type.
    JSDocumentationBuilder builder = forwardingCreateDocumentationBuilder(baseElement, originalElement);
    JSDocumentationUtils.processDocumentationTextFromComment(baseElement, baseElement.getNode(), builder);
    return builder.getDoc();
  }

  private @Nullable @Nls String getDocumentationForImplicitElement(@NotNull JSImplicitElement element) {
    return buildDocumentationForImplicitElement(element).getDoc(true);
  }

  /**
   * For a TypeScript symbol declaration, the comment of its explicit element is used; other
   * implicit elements use their associated comment. The evaluated type is filled even when no
   * comment is found.
   */
  private @NotNull JSDocumentationBuilder buildDocumentationForImplicitElement(@NotNull JSImplicitElement element) {
    JSDocumentationBuilder builder = forwardingCreateDocumentationBuilder(element, element);

    PsiElement comment = element instanceof TSSymbolDeclaration ?
                         JSDocumentationUtils.findDocComment(((TSSymbolDeclaration)element).getExplicitElement()) :
                         JSDocumentationUtils.findCommentForImplicitElement(element);


    if (comment != null) {
      JSDocumentationUtils.processDocumentationTextFromComment(comment, comment.getNode(), builder);
    }
    builder.fillEvaluatedType();
    return  builder;
  }

  /**
   * Adjusts which element the builder describes. An initializer is replaced by its owner. A
   * definition on the left of an assignment becomes the function expression on the right, or stays
   * the definition otherwise. A property becomes its function value unless the caret target is a
   * merged element. A parameter becomes its declaring function. An attribute pair returns itself.
   */
  private static @NotNull PsiElement findTargetElement(@NotNull PsiElement baseElement, @NotNull PsiElement element, @Nullable PsiElement originalTarget) {
    if (element instanceof JSExpression) {
      PsiElement parent = element.getParent();

      if (parent instanceof JSInitializerOwner && ((JSInitializerOwner)parent).getInitializer() == element) {
        element = parent;
      }
    }

    if (baseElement instanceof JSDefinitionExpression) {
      PsiElement parentElement = baseElement.getParent();
      if (parentElement instanceof JSAssignmentExpression) {
        JSExpression rOperand = ((JSAssignmentExpression)parentElement).getROperand();

        if (rOperand instanceof JSFunctionExpression) {
          element = rOperand;
        } else {
          element = baseElement;
        }
      }
    } else if (baseElement instanceof JSFunctionExpression) {
      element = baseElement;
    } else if (baseElement instanceof JSProperty) {
      JSExpression expression = ((JSProperty)baseElement).getValue();

      if (expression instanceof JSFunction && !(originalTarget instanceof TypeScriptMergedTypeImplicitElement)) {
        element = expression;
      }
    } else if (baseElement instanceof JSVariable) {
      if (baseElement instanceof JSParameter) {
        JSFunction function = ((JSParameter)baseElement).getDeclaringFunction();
        if (function != null) return function;
      }
      element = baseElement;
    } else if (baseElement instanceof JSAttributeNameValuePair) {
      return baseElement;
    } else if (baseElement instanceof JSFunction) {
      // an accessor whose comment was found on its counterpart accessor stays the target itself
      boolean isGet = ((JSFunction)baseElement).isGetProperty();
      boolean isSet = ((JSFunction)baseElement).isSetProperty();

      if (element instanceof JSFunction &&
          (isGet || isSet)) {
        boolean isGetEl = ((JSFunction)element).isGetProperty();
        boolean isSetEl = ((JSFunction)element).isSetProperty();

        if (isGet == isSetEl && isSet == isGetEl) {
          return baseElement;
        }
      }
    }

    return element;
  }

  /**
   * Applies only to TypeScript elements that are not already function items. When the caret is on
   * the callee identifier of a non-new call, the first declaration is returned if it is a
   * non-constructor function item and a call signature of baseElement.
   */
  private static @NotNull PsiElement adjustAliasedCall(@NotNull PsiElement baseElement, @Nullable PsiElement originalElement) {
    // To reach correct signature info for a call expression
    if (!DialectDetector.isTypeScript(baseElement) || baseElement instanceof JSFunctionItem) return baseElement;
    final JSReferenceExpression referenceExpression = getReferenceExpressionIfMethodCallIdentifier(originalElement);

    if (referenceExpression != null) {
      List<PsiElement> targets = JSDeclarationEvaluator.GO_TO_DECLARATION.getDeclarations(referenceExpression);

      if (targets != null && !targets.isEmpty()) {
        PsiElement source = targets.get(0);

        if (source instanceof JSFunctionItem &&
            (!(source instanceof JSFunction) || !((JSFunction)source).isConstructor()) &&
            TypeScriptSignatureChooser.isCallSignatureOf((JSFunctionItem)source, baseElement)
        ) {
          return source;
        }
      }
    }

    return baseElement;
  }

  /**
   * Walks back over consecutive line comments, skipping at most one whitespace element between
   * them, and stops at any other element. Example: three // lines above a declaration, found at
   * the last line, return the first line. Block comments are returned unchanged.
   */
  private static @NotNull PsiComment findFirstDocComment(@NotNull PsiComment docComment) {
    if (docComment.getNode().getElementType() == JSTokenTypes.END_OF_LINE_COMMENT) {
      while (true) {
        PsiElement prev = docComment.getPrevSibling();
        if (prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
        if (prev == null) break;
        if (prev.getNode().getElementType() != JSTokenTypes.END_OF_LINE_COMMENT)  break;
        docComment = (PsiComment)prev;
      }
    }
    return docComment;
  }

  /**
   * Turns a camel-case property name into a dashed CSS name. Example: "backgroundColor" gives
   * "background-color" and "color" stays "color". A name that starts with an upper-case letter
   * gives null, and an empty name gives "".
   */
  private static @Nullable String findPossibleCssName(PsiElement baseElement) {
    if (baseElement instanceof JSDefinitionExpression) {
      JSExpression expression = ((JSDefinitionExpression)baseElement).getExpression();
      if (expression instanceof JSReferenceExpression) {
        // the reference name may be a CSS property name
        String text = ((JSReferenceExpression)expression).getReferenceName();
        if (text == null) return null;
        if (!text.isEmpty() && Character.isUpperCase(text.charAt(0))) return null; // it looks like a constructor
        StringBuilder buf = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
          char ch = text.charAt(i);
          if (Character.isUpperCase(ch)) {
            // converting names: backgroundColor -> background-color
            buf.append('-').append(Character.toLowerCase(ch));
          } else {
            buf.append(ch);
          }
        }
        return buf.toString();
      }
    }
    return null;
  }

  /**
   * Returns the reference only when the leaf is an identifier directly inside a reference that is
   * the callee of a call; new expressions give null.
   */
  private static @Nullable JSReferenceExpression getReferenceExpressionIfMethodCallIdentifier(@Nullable PsiElement element) {
    if (!(element instanceof LeafPsiElement)) return null;
    LeafPsiElement leaf = (LeafPsiElement)element;
    if (leaf.getElementType() != JSTokenTypes.IDENTIFIER || !(leaf.getParent() instanceof JSReferenceExpression)) return null;
    JSReferenceExpression ref = (JSReferenceExpression)leaf.getParent();
    if (!(ref.getParent() instanceof JSCallExpression)) return null;
    JSCallExpression callExpression = (JSCallExpression)ref.getParent();
    return callExpression.isNewExpression() ? null : ref;
  }
}
