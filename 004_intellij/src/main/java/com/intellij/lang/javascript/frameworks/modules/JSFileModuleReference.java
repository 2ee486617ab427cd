/*
 * Resolves and edits one segment of a JavaScript or TypeScript module path, such as the string in
 * an import declaration, as a file reference. A non-empty path is resolved through the injected
 * alternative resolver, whose cached result is sliced by this segment's index. When the importing
 * element has a module status, JS files among the results that are unindexed or not CommonJS
 * modules are then marked invalid. The shared context supplies implicit extensions, weight and
 * whether path text is URL-encoded, so decode and encode follow the same flag. Rename and
 * rebinding rewrite the path text, dropping a trailing implicit extension and, under Node
 * resolution, a trailing /index.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.codeInsight.completion.FileReferenceWithExtendedCompletion;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.javascript.JSFileReference;
import com.intellij.javascript.nodejs.CompletionModuleInfo;
import com.intellij.javascript.nodejs.ModuleType;
import com.intellij.javascript.nodejs.packages.NodePackageLinkResolver;
import com.intellij.javascript.nodejs.reference.NodeFileModulePsiReferenceBase;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferenceCache;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.completion.JSCompletionUtil;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileReferenceAltResolver;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileReferenceContext;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.validation.HighlightSeverityHolder;
import com.intellij.lang.typescript.modules.TypeScriptNodeSearchProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileSystemItemUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.io.URLUtil;

import java.util.Collection;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.NonExtendable
public class JSFileModuleReference extends JSFileReference implements FileReferenceWithExtendedCompletion, HighlightSeverityHolder {
  /**
   * Per-reference settings read by decode, encode, the implicit extensions and the weight; set
   * once in the constructor.
   */
  @NotNull
  private final JSFileReferenceContext myContext;
  /**
   * Supplies the cached path resolution that innerResolve slices by this reference's index.
   */
  @NotNull
  private final JSFileReferenceAltResolver myResolver;

  /**
   * index is this segment's position in the reference set and textRange its span inside the
   * element; both go to the base reference unchanged.
   */
  public JSFileModuleReference(String canonicalText,
                               int index,
                               TextRange textRange,
                               @NotNull FileReferenceSet fileReferenceSet,
                               @NotNull JSFileReferenceContext context,
                               @NotNull JSFileReferenceAltResolver resolver) {
    super(canonicalText, index, textRange, fileReferenceSet);

    myContext = context;
    myResolver = resolver;
  }

  @Override
  public String @NotNull [] getImplicitExtensions() {
    return myContext.getImplicitExtensions();
  }

  /**
   * An empty path string resolves to the directory of the element's file, so an empty specifier
   * still points somewhere; a missing file or directory gives no results.
   */
  protected ResolveResult @NotNull [] innerResolve(boolean caseSensitive, @NotNull PsiFile containingFile) {
    if (StringUtil.isEmpty(getFileReferenceSet().getPathString())) {
      PsiFile file = getElement().getContainingFile();
      if (file == null) return ResolveResult.EMPTY_ARRAY;

      PsiDirectory directory = file.getContainingDirectory();
      if (directory == null) return ResolveResult.EMPTY_ARRAY;

      return new ResolveResult[]{new PsiElementResolveResult(directory)};
    }

    // A null resolution means nothing was found, and an empty array is returned rather than null.
    JSPathResolution resolve = myResolver.altResolveWithCache();
    if (resolve != null) {
      return replaceNonModuleFiles(resolve.getResolveResults(getElement(), getIndex()));
    }

    return ResolveResult.EMPTY_ARRAY;
  }

  /**
   * Rewrites the path to point at element, in absolute or relative form as the code style of the
   * reference's element asks. A null absolute path changes nothing, and the relative branch
   * handles only PsiFile targets, so a directory target leaves the text as it is.
   */
  public void bindToExtendedElement(@NotNull PsiElement element) throws IncorrectOperationException {
    PsiElement context = getElement();
    if (JSCodeStyleSettings.isUseAbsolutePath(context)) { // absolute
      String newPath = getPathFromDefaultContext(getFileReferenceSet(), element, false);
      if (newPath != null) {
        trimPathExtension(newPath);
      }
    }
    else {         // relative
      if (element instanceof PsiFile) {
        PsiFile currentFile = context.getContainingFile();

        String relPath = PsiFileSystemItemUtil.findRelativePath(currentFile, (PsiFile)element);

        if (relPath != null) {
          // A relative path like utils/a.js becomes ./utils/a.js, since a specifier without a
          // leading dot names a package rather than a file; ../a.js already starts with a dot and
          // stays as it is.
          if (!relPath.startsWith(".")) {
            relPath = "./" + relPath;
          }
          trimPathExtension(relPath);
        }
      }
    }
  }

  @Override
  protected @Nullable LookupElement createLookupItem(@NotNull PsiElement candidate) {

    // A directory right under node_modules, or under node_modules/@types, is offered as a package:
    // for node_modules/@types/foo the @types parent is skipped and its parent, node_modules,
    // matches.
    if (candidate instanceof PsiDirectory) {
      PsiDirectory parent = ((PsiDirectory)candidate).getParent();
      //noinspection ConstantConditions
      PsiDirectory grandParent = parent == null ? null : ("@types".equals(parent.getName()) ? parent.getParent() : parent);
      if (grandParent != null &&
          "node_modules".equals(grandParent.getName())) {
        VirtualFile context = PsiUtilCore.getVirtualFile(getElement());
        CompletionModuleInfo module = createCompletionModuleInfo(((PsiDirectory)candidate).getName(), (PsiDirectory)candidate);
        return NodeFileModulePsiReferenceBase.createLookupElement(context, module, candidate.getProject());
      }
    }

    // Any other candidate gets a module lookup item; the last argument is the result of
    // fixLookupItemWithRelativePath for this candidate.
    return JSCompletionUtil.createLookupElementForJSModule(candidate, getElement(), getImplicitExtensions(),
                                                           fixLookupItemWithRelativePath(candidate));
  }

  @NotNull
  protected CompletionModuleInfo createCompletionModuleInfo(@NotNull String name, @NotNull PsiDirectory directory) {
    // The raw node_modules directory info is passed through the TypeScript search processor's
    // mapping before it is used.
    return TypeScriptNodeSearchProcessor.MAP_COMPLETION_MODULE.fun(
      new CompletionModuleInfo(name, directory.getVirtualFile(), ModuleType.NODE_MODULES_DIR));
  }

  /**
   * True only for a single-segment path without a leading dot in an ES6 import or export
   * declaration. The candidate's name must start with the typed prefix, the candidate must sit in
   * the current file's directory, and relative paths must be in use.
   */
  private boolean fixLookupItemWithRelativePath(@Nullable PsiElement candidate) {
    if (!(candidate instanceof PsiFileSystemItem)) return false;
    PsiElement element = getElement();
    if (!(element instanceof ES6ImportExportDeclaration) && !(element.getParent() instanceof ES6ImportExportDeclaration)) return false;

    String fileName = ((PsiFileSystemItem)candidate).getName();

    FileReferenceSet set = getFileReferenceSet();
    // Multi-segment paths such as a/b, and mapping sets that have parent references, are excluded.
    if (set.getAllReferences().length != 1) return false;
    if (set instanceof JSMappingReferenceSet.MappingFileReferenceSet) {
      Collection<PsiPolyVariantReference> parentReferences = ((JSMappingReferenceSet.MappingFileReferenceSet)set).getParentReferences();
      if (!parentReferences.isEmpty()) return false;
    }
    String pathString = set.getPathString();

    if (pathString.startsWith(".")) return false;

    // Text from the marker onward is cut off, so only the typed prefix is compared. When the
    // marker starts the path nothing is cut, and the next check then passes only a path equal to
    // the marker alone, whatever the name.
    int origin = pathString.indexOf("IntellijIdeaRulezzz");
    if (origin > 0) {
      pathString = pathString.substring(0, origin);
    }

    if (!fileName.startsWith(pathString) &&
        !pathString.equals("IntellijIdeaRulezzz")) return false;

    PsiElement currentElement = getElement();
    // The original file's directory is compared against the candidate's parent.
    PsiDirectory currentFileDir = currentElement.getContainingFile().getOriginalFile().getParent();
    return candidate.getParent() == currentFileDir && !JSCodeStyleSettings.isUseAbsolutePath(currentElement);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // If the element's text no longer matches this reference's text, binding is skipped and the
    // element is returned unchanged.
    PsiElement elementIfReferenceIsBroken = getElementIfReferenceIsBroken();
    if (elementIfReferenceIsBroken != null) return elementIfReferenceIsBroken;

    return super.bindToElement(element);
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    String fixed = newElementName;
    // Only the last segment gets the file-name fixes, such as dropping /index; every segment then
    // goes through fixRelativePath.
    if (isLast()) {
      fixed = fixLastNameForRename(fixed);
    }
    return super.handleElementRename(fixRelativePath(fixed));
  }

  @Override
  public @Nullable String getNewFileTemplateName() {
    // TypeScript elements use the TypeScript module template when a missing file is created.
    return DialectDetector.isTypeScript(getElement()) ? "TypeScript_module.ts" : super.getNewFileTemplateName();
  }

  protected ResolveResult @NotNull [] replaceNonModuleFiles(@NotNull ResolveResult @NotNull [] results) {
    if (results.length == 0) return results;

    // ModuleStatus NONE keeps every result valid. Otherwise each JSFile result that is unindexed
    // or not a CommonJS module stays in the array but is flagged invalid, and other results are
    // untouched. The input array is changed in place and returned.
    JSModuleStatusOwner.ModuleStatus status = ES6PsiUtil.getModuleStatus(getElement());
    if (status == JSModuleStatusOwner.ModuleStatus.NONE) return results;

    JSFileReferenceCache fileReferenceCache = JSFileReferenceCache.getInstance(getElement().getProject());

    for (int i = 0; i < results.length; i++) {
      ResolveResult r = results[i];
      PsiElement element = r.getElement();
      if (!(element instanceof JSFile)) continue;
      if (fileReferenceCache.isUnindexedJSFile((PsiFile)element) || !((JSFile)element).isCommonJSModule()) {
        results[i] = new PsiElementResolveResult(element, false);
      }
    }

    return results;
  }

  /**
   * Returns the element when the text under this reference's range differs from the reference
   * text, both raw and after unescaping as a string literal. Returns null when the element is
   * invalid, has no text, or matches.
   */
  private @Nullable PsiElement getElementIfReferenceIsBroken() {
    PsiElement element = getElement();
    if (!element.isValid()) return null;
    String text = element.getText();
    if (text == null) return null;

    TextRange rangeInElement = getRangeInElement();

    // The range end must lie within the text; a range running past the text length
    // yields null and is treated as broken.
    String rowValue = text.length() >= rangeInElement.getEndOffset() ? rangeInElement.substring(text) : null;
    String curText = getText();
    if (rowValue == null || !curText.equals(rowValue) && !(curText.equals(JSStringUtil.unescapeStringLiteralValue(rowValue)))) {
      return getElement();
    }
    return null;
  }

  /**
   * Drops a matching implicit extension before renaming: with .js implied, ./lib/a.js is renamed
   * to ./lib/a. A path without an implicit extension is renamed as given.
   */
  private void trimPathExtension(String newPath) {
    String[] implicitExtensions = getSortedByLengthImplicitExtensions();
    String extension = JSFileReferencesUtil.findExtension(newPath, implicitExtensions);
    rename(extension == null ? newPath : newPath.substring(0, newPath.length() - extension.length()));
  }

  /**
   * The weight comes from the shared context.
   */
  public int getWeight() {
    return myContext.getReferencesWeight();
  }

  @Override
  protected @NotNull String fixLastNameForRename(@NotNull String beforeProcessing) {
    String res = super.fixLastNameForRename(beforeProcessing);

    final String INDEX = "/index";
    // The base fix added a trailing /index that the current text lacks. Under Node resolution it
    // is cut, so lib/index becomes lib. A result that would be empty, as for /index alone, is kept
    // whole.
    if (!getText().endsWith(INDEX) && res.endsWith(INDEX)) {
      PsiElement element = getElement();
      if (element.isValid() && JSCodeStyleSettings.isUseNodeResolution(element)) {
        String useShortForm = res.substring(0, res.length() - INDEX.length());
        return useShortForm.isEmpty() ? res: useShortForm;
      } else {
        return res;
      }
    } else {
      return res;
    }
  }

  /**
   * Chooses between a file and its resolved link target: project content first, then libraries,
   * with the canonical file as the last fallback. Example: a canonical file outside content with
   * the original in content returns the original.
   */
  public static @NotNull VirtualFile getCanonicalPreferredFile(@NotNull Project project, @NotNull VirtualFile file) {
    VirtualFile canonicalFile = NodePackageLinkResolver.INSTANCE.resolve(file);
    if (canonicalFile.equals(file)) return file;

    ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(project);

    if (fileIndex.isInContent(canonicalFile)) {
      return canonicalFile;
    } else if (fileIndex.isInContent(file)) {
      return file;
    }

    if (fileIndex.isInLibrary(canonicalFile)) {
      return canonicalFile;
    }

    return fileIndex.isInLibrary(file) ? file : canonicalFile;
  }

  /**
   * Returns the reference set's default contexts, whatever file, project or helper is passed.
   */
  protected Collection<PsiFileSystemItem> getContextsForBindToElement(VirtualFile virtualFile,
                                                                      Project project,
                                                                      FileReferenceHelper helper) {
    return getFileReferenceSet().getDefaultContexts();
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute) throws IncorrectOperationException {
    // The path updater tries first; when it returns null, the base binding is used.
    JSReferencePathUpdater updater = new JSReferencePathUpdater(this, myContext, element, absolute);
    PsiElement result = updater.bind();
    return result != null ? result : super.bindToElement(element, absolute);
  }

  @Override
  public @NotNull String decode(final @NotNull String text) {
    // Decode and encode both switch on the context's URL-encoded flag, so text written by encode
    // reads back through decode.
    return myContext.isUrlEncoded() ? JSFileReferencesUtil.decodePathChars(text) : super.decode(text);
  }

  @Override
  protected @Nullable String encode(String item, PsiElement element) {
    return myContext.isUrlEncoded() ? encodePathChars(item) : super.encode(item, element);
  }

  @Override
  protected @NotNull String fixExtension(@NotNull String newName, @NotNull String oldRefText) {

    // When the new name has a TypeScript extension and the old text a JavaScript one, the
    // JavaScript one is kept. Renaming to a.ts where the text had a.js retries the fix with a.js.
    String newFromExt = JSFileReferencesUtil.findExtension(newName, TypeScriptUtil.TYPESCRIPT_EXTENSIONS);
    if (newFromExt != null) {
      String oldFromExt = JSFileReferencesUtil.findExtension(oldRefText, TypeScriptUtil.JAVASCRIPT_EXTENSIONS);
      if (oldFromExt != null) {
        return fixExtension(newName.substring(0, newName.length() - newFromExt.length()) + oldFromExt, oldRefText);
      }

    }
    return super.fixExtension(newName, oldRefText);
  }

  /**
   * Encodes with URI component rules but keeps spaces literal, so my file#1 becomes my file%231. A
   * null item stays null, and an encoding failure returns the input unchanged.
   */
  private static @Nullable String encodePathChars(@Nullable String url) {
    if (url == null) return null;

    try {
      String encoded = URLUtil.encodeURIComponent(url);
      return encoded.replace("%20", " ");
    }
    catch (Exception e) {
      return url;
    }
  }

  @Override
  public @NotNull HighlightSeverity getUnresolvedReferenceSeverity() {
    return HighlightSeverity.WARNING;
  }
}
