/*
 * Builds a module dependency graph for the files in a search scope and then turns it into diagram
 * nodes and edges. calculate walks the indexable files. It sends JavaScript files to ES6 import
 * detection and require/define detection, sends the scripts embedded in HTML or Vue files there
 * too and also reads their HTML includes, and reads CSS includes. It then passes every file
 * through each JSModuleConnectionProvider extension. Targets that resolve to a file share one node
 * per VirtualFile through getNode, and unresolved specifiers share one node per normalized text
 * through getFictiveNode. getNodesAndEdges only reads the two maps, so it returns empty lists
 * until calculate has filled them.
 */
package com.intellij.lang.javascript.modules.diagram;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.frameworks.amd.JSAmdUtil;
import com.intellij.lang.javascript.library.JSLibReferenceResolver;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.linter.JSLinterUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.impl.include.FileIncludeManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.xml.util.HtmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSModuleDependencyData {
  private final @NotNull Project myProject;
  /**
   * Limits which files calculate scans and decides which nodes are flagged as in scope at the end
   * of calculate.
   */
  private final @NotNull GlobalSearchScope myScope;
  /**
   * One node per file that took part in a resolved dependency, either as a source or as a target,
   * so target files outside the scope also get entries here.
   */
  private final @NotNull Map<VirtualFile, ES6ModuleDataNode> myNodes;
  /**
   * Nodes for targets that did not resolve, keyed by text that getFictiveNode has trimmed and
   * unquoted, so that 'lodash' and "lodash" in two files end up on one node.
   */
  private final @NotNull Map<@NlsSafe String, ES6ModuleDataNode> myNotResolvedNodes;
  private final @NotNull SmartPointerManager mySpm;

  /**
   * Only sets up empty maps; nothing is computed until calculate runs.
   */
  public JSModuleDependencyData(@NotNull Project project, @NotNull GlobalSearchScope scope) {
    myProject = project;
    myScope = scope;
    mySpm = SmartPointerManager.getInstance(myProject);
    myNodes = new HashMap<>();
    myNotResolvedNodes = new HashMap<>();
  }

  public void calculate() {
    // Resolving references and iterating the file index both need indexes, so the whole scan waits
    // for smart mode and holds a read action while it runs.
    DumbService.getInstance(myProject).runReadActionInSmartMode(() -> {
      PsiManager psiManager = PsiManager.getInstance(myProject);

      List<JSModuleConnectionProvider> extensions = JSModuleConnectionProvider.EXTENSION_POINT_NAME.getExtensionList();
      // Returning true from the callback keeps the iteration going, including for files that are
      // skipped.
      FileBasedIndex.getInstance().iterateIndexableFiles((VirtualFile fileOrDir) -> {
        if (myScope.contains(fileOrDir) && !fileOrDir.isDirectory()) {
          final PsiFile psiFile = psiManager.findFile(fileOrDir);
          if (psiFile == null) return true;

          setProgressText(psiFile);

          // Any language that is a kind of JavaScript is scanned as a whole file; HTML and Vue
          // files only have their embedded script blocks scanned.
          if (fileOrDir.getFileType() instanceof LanguageFileType &&
              ((LanguageFileType)fileOrDir.getFileType()).getLanguage().isKindOf(JavascriptLanguage.INSTANCE)) {
            jsDetection(psiFile);
          }
          else if (psiFile.getViewProvider().getLanguages().contains(HTMLLanguage.INSTANCE) || JSLinterUtil.isVueFile(psiFile)) {
            final Collection<JSEmbeddedContent> embeddedContents = PsiTreeUtil.findChildrenOfType(psiFile, JSEmbeddedContent.class);
            if (!embeddedContents.isEmpty()) {
              for (JSEmbeddedContent content : embeddedContents) {
                jsDetection(content);
              }
            }
            // Passes the HTML PSI of the view provider when there is one, so that
            // includedFilesDetection sees an XmlFile and takes the HTML include path; otherwise
            // the file itself is passed.
            includedFilesDetection(ObjectUtils.notNull(psiFile.getViewProvider().getPsi(HTMLLanguage.INSTANCE), psiFile));
          }
          else if (FileTypeRegistry.getInstance().isFileOfType(fileOrDir, CssFileType.INSTANCE)) {
            includedFilesDetection(psiFile);
          }

          // Extensions run for every scanned file, whatever its type, after the built-in detection
          // has finished.
          for (JSModuleConnectionProvider extension : extensions) {
            List<JSModuleConnectionProvider.Link> dependencies = extension.getDependencies(psiFile);
            if (dependencies != null) {
              for (JSModuleConnectionProvider.Link dependency : dependencies) {
                ES6ModuleDataNode node = getNode(psiFile);
                ES6ModuleDataNode target = getNode(dependency.getTarget().getElement());
                ImportedData importedData = new ImportedData(dependency.getSourceName(), dependency.getTargetName(), dependency.getTarget(),
                                                             target);
                importedData.configureProvider(extension);
                importedData.setIcon(dependency.getIcon());
                // The edge is stored under the link's own source pointer, so getNodesAndEdges
                // places it on the file that contains that source element.
                node.dependsOn(dependency.getSource(), importedData);
              }
            }
          }
        }
        return true;
      }, myProject, ProgressManager.getInstance().getProgressIndicator());

      // getNode also creates nodes for target files that lie outside the scope, so only nodes
      // whose file is inside the scope are marked; getNodesAndEdges copies this flag onto the
      // diagram items.
      for (Map.Entry<VirtualFile, ES6ModuleDataNode> entry : myNodes.entrySet()) {
        if (myScope.contains(entry.getKey())) {
          entry.getValue().inScope();
        }
      }
    });
  }

  /**
   * Shows the file name, followed by its parent directory path in parentheses, or an empty suffix
   * when the file has no parent directory.
   */
  private static void setProgressText(@NotNull PsiFile psiFile) {
    @SuppressWarnings("IncorrectProgressManagerIsCanceledUsage") ProgressIndicator pi = ProgressManager.getInstance().getProgressIndicator();
    if (pi != null) {
      pi.setText(JavaScriptBundle.message("progress.text.processing",
                                          psiFile.getName(),
                                          psiFile.getParent() == null ?
                                          "" :
                                          " (" + psiFile.getParent().getVirtualFile().getPath() + ")"));
    }
  }

  /**
   * XmlFile input is handed over to processHtmlIncludes, which resolves paths itself. Any other
   * file relies on FileIncludeManager, and each included file that has PSI becomes a non-logical
   * edge.
   */
  private void includedFilesDetection(final @NotNull PsiFile file) {
    if (file instanceof XmlFile) {
      processHtmlIncludes((XmlFile)file);
      return;
    }

    final VirtualFile[] files = FileIncludeManager.getManager(file.getProject()).getIncludedFiles(file.getVirtualFile(), true);
    final List<VirtualFile> filesList = new ArrayList<>(Arrays.asList(files));
    for (VirtualFile virtualFile : filesList) {
      final PsiFile dependencyFile = file.getManager().findFile(virtualFile);
      if (dependencyFile == null) continue;

      final ES6ModuleDataNode node = getNode(file);
      final ES6ModuleDataNode target = getNode(dependencyFile);
      fileInclusion(file, dependencyFile, node, target);
    }
  }

  /**
   * Records a non-logical include edge whose source and target names are the same. The name comes
   * from the dependency file, or from the target node's name when there is no file. When there is
   * no file the target member pointer stays null, so the diagram adds no member detail for it.
   */
  private void fileInclusion(final @NotNull PsiFile file,
                             final @Nullable PsiFile dependencyFile,
                             final @NotNull ES6ModuleDataNode node,
                             final @NotNull ES6ModuleDataNode target) {
    final String name = dependencyFile == null ? target.getName() : dependencyFile.getName();
    final ImportedData importedData =
      new ImportedData(name,  name, dependencyFile == null ? null : mySpm.createSmartPsiElementPointer(dependencyFile), target)
        .setLogicalImport(false);
    node.dependsOn(mySpm.createSmartPsiElementPointer(file), importedData);
  }

  /**
   * Handles every non-blank include path. It first tries the path as an absolute path, then
   * relative to the HTML file's directory, then through a library reference, and finally falls
   * back to a fictive node named by the raw path.
   */
  private void processHtmlIncludes(final @NotNull XmlFile psiFile) {
    final LocalFileSystem lfs = LocalFileSystem.getInstance();
    HtmlUtil.getIncludedPathsElements(psiFile).stream().filter(el -> el != null && !StringUtil.isEmptyOrSpaces(el.getValue())).forEach(el -> {
      final String path = el.getValue();
      VirtualFile virtualFile = lfs.findFileByPath(path);
      // For example, "js/app.js" included from /site/index.html fails as an absolute path and is
      // then looked up as /site/js/app.js.
      if (virtualFile == null) {
        final File relativeFoundFile = new File(new File(psiFile.getVirtualFile().getParent().getPath()), path);
        virtualFile = lfs.findFileByIoFile(relativeFoundFile);
      }
      final ES6ModuleDataNode node = getNode(psiFile);
      PsiFile targetFile = virtualFile == null ? null : psiFile.getManager().findFile(virtualFile);
      if (targetFile != null) {
        ES6ModuleDataNode target = getNode(targetFile);
        fileInclusion(psiFile, targetFile, node, target);
      }
      else {
        PsiReference libReference = JSLibReferenceResolver.getLibReference(el);
        if (libReference != null) {
          PsiElement resolve = libReference.resolve();
          if (resolve != null && resolve.isValid()) {
            ES6ModuleDataNode target = getNode(resolve);
            // Gives the resolved library node the include path as its name; getNodesAndEdges shows
            // this name instead of the file name when it starts with an http protocol, so a URL
            // include keeps its URL as the label.
            target.setName(path);
            ImportedData importedData = new ImportedData(path, path, mySpm.createSmartPsiElementPointer(resolve), target)
              .setLogicalImport(false);
            node.dependsOn(mySpm.createSmartPsiElementPointer(psiFile), importedData);
            // Leaves only this element's lambda, which skips the fictive fallback below; the other
            // include elements are still processed.
            return;
          }
        }
        fileInclusion(psiFile, null, node, getFictiveNode(path));
      }
    });
  }

  /**
   * ES6 imports are searched only when the dialect supports import declarations, while require and
   * define calls are searched in every case.
   */
  private void jsDetection(@NotNull PsiElement context) {
    if (DialectDetector.hasFeature(context, JSLanguageFeature.IMPORT_DECLARATIONS)) {
      es6Detection(context);
    }
    requireAndDefineArgumentDetection(context);
  }

  /**
   * A null reference, a resolve result that is not a file, or an invalid file all give null, which
   * callers treat as an unresolved specifier.
   */
  private static @Nullable PsiFile findRequireFile(final PsiReference requireReference) {
    if (requireReference == null) return null;
    final PsiElement requireResolve = requireReference.resolve();
    if (requireResolve instanceof PsiFile && requireResolve.isValid()) return (PsiFile) requireResolve;
    return null;
  }

  /**
   * Finds every call expression nested anywhere under the context, so calls inside functions are
   * included as well.
   */
  private void requireAndDefineArgumentDetection(PsiElement context) {
    Collection<JSCallExpression> expressions = PsiTreeUtil.findChildrenOfType(context, JSCallExpression.class);
    for (JSCallExpression expression : expressions) {
      if (expression.isRequireCall()) {
        processRequireCall(context, expression);
      }
      else if (expression.isDefineCall()) {
        processAmdCall(context, expression);
      }
    }
  }

  /**
   * Only define calls whose arguments pass the AMD checker are handled, and only the entries of
   * their dependency array. A resolved file is named after the file; anything else gets a fictive
   * node named by the unquoted reference text. The member pointer is kept whenever resolve
   * returned something, even when that element is not a file.
   */
  private void processAmdCall(PsiElement context, JSCallExpression expression) {
    final JSAmdUtil.AmdLoaderCallParametersChecker checker = new JSAmdUtil.AmdLoaderCallParametersChecker(expression.getArguments());
    if (!checker.isCorrect()) return;

    final JSArrayLiteralExpression array = checker.getArray();
    if (array != null) {
      for (JSExpression ref : array.getExpressions()) {
        final PsiReference reference = findReference(context, ref);
        if (reference == null) continue;
        final PsiElement amdResolve = reference.resolve();
        final ES6ModuleDataNode node = getNode(context);
        final ES6ModuleDataNode amdTarget;
        final String amdFileName;
        if (amdResolve instanceof PsiFile && amdResolve.isValid()) {
          amdTarget = getNode(amdResolve);
          amdFileName = ((PsiFile) amdResolve).getName();
        } else {
          // Unquotes the canonical text so that the key matches the one getFictiveNode builds from
          // the same specifier.
          final String text = StringUtil.unquoteString(reference.getCanonicalText());
          amdTarget = getFictiveNode(text);
          amdFileName = text;
        }
        final ImportedData importedData = new ImportedData(amdFileName, amdFileName,
                                                           amdResolve == null ? null : mySpm.createSmartPsiElementPointer(amdResolve),
                                                           amdTarget);
        node.dependsOn(mySpm.createSmartPsiElementPointer(context), importedData);
      }
    }
  }

  /**
   * Handles require calls with exactly one argument. The source name comes from the nearest
   * enclosing variable when there is one; otherwise the target name is reused as the source name.
   */
  private void processRequireCall(PsiElement context, JSCallExpression expression) {
    final PsiReference requireReference = getRequireReference(context, expression);
    if (requireReference == null) return;

    final ES6ModuleDataNode node = getNode(context);
    final PsiFile requirePsiFile = findRequireFile(requireReference);
    final ES6ModuleDataNode target;
    final String targetFileName;
    if (requirePsiFile == null) {
      final String text = StringUtil.unquoteString(requireReference.getCanonicalText());
      target = getFictiveNode(text);
      targetFileName = text;
    } else {
      target = getNode(requirePsiFile);
      targetFileName = requirePsiFile.getName();
    }

    final JSVariable variable = PsiTreeUtil.getParentOfType(expression, JSVariable.class);
    final String sourceName = variable == null ? null : variable.getName();
    // For const v = require('./m').a.b the loop collects tail = [a, b] and stops with current at
    // the outermost reference, so the edge links "v" to "a.b" and is anchored at that reference.
    if (expression.getParent() instanceof JSReferenceExpression current) {
      final List<String> tail = new ArrayList<>();
      while (true) {
        tail.add(current.getReferenceName());
        if (!(current.getParent() instanceof JSReferenceExpression parent)) break;
        current = parent;
      }

      PsiElement resolve = current.resolve();
      if (resolve == null) {
        // When the property chain does not resolve to a single element, the element is picked from
        // several candidates with a preference for the required file.
        resolve = multiResolve(requirePsiFile, current);
      }
      final String name = StringUtil.join(tail, ".");
      ImportedData importedData = new ImportedData(sourceName == null ? name : sourceName, name,
                                                   resolve == null ? null : mySpm.createSmartPsiElementPointer(resolve),
                                                   target);
      node.dependsOn(mySpm.createSmartPsiElementPointer(current), importedData);
    } else {
      ImportedData importedData = new ImportedData(sourceName == null ? targetFileName : sourceName, targetFileName,
                                                         requirePsiFile == null ? null : mySpm.createSmartPsiElementPointer(requirePsiFile), target);
      // A plain require with no property access is anchored at the enclosing variable when there
      // is one, otherwise at the call itself, and its target name is the required file's name.
      node.dependsOn(mySpm.createSmartPsiElementPointer(variable != null ? variable : expression), importedData);
    }
  }

  /**
   * Looks at all candidates, not only the complete ones. It first returns one declared in the
   * required file, then one located inside that file's library folder. With no required file, or
   * no library folder, nothing matches and the method returns null.
   */
  private static PsiElement multiResolve(@Nullable PsiFile requireResolve, @NotNull JSReferenceExpression current) {
    final ResolveResult[] results = current.multiResolve(false);

    for (ResolveResult result : results) {
      if (result.isValidResult() && result.getElement() != null &&
          result.getElement().getContainingFile().equals(requireResolve)) return result.getElement();
    }

    if (requireResolve != null) {
      final VirtualFile folder = JSLibraryUtil.getLibraryFolder(requireResolve.getVirtualFile());
      if (folder == null) return null;
      for (ResolveResult result : results) {
        if (result.isValidResult() && result.getElement() != null &&
            VfsUtilCore.isAncestor(folder, result.getElement().getContainingFile().getVirtualFile(), false)) return result.getElement();
      }
    }
    return null;
  }

  /**
   * A require call with zero arguments or with several arguments yields no reference, so it is
   * ignored.
   */
  private static PsiReference getRequireReference(final @NotNull PsiElement context, final @NotNull JSCallExpression expression) {
    JSExpression[] arguments = expression.getArguments();
    if (arguments.length == 1) {
      JSExpression argument = arguments[0];
      return findReference(context, argument);
    }
    return null;
  }

  /**
   * Looks for the reference at the argument's last character: for a string literal spanning
   * offsets 10 to 15 it looks at offset 14, the closing quote, which still lies inside the
   * literal. An empty range uses the start offset instead.
   */
  private static PsiReference findReference(PsiElement context, JSExpression argument) {
    int offset = argument.getTextRange().isEmpty() ?
                 argument.getTextRange().getStartOffset() : argument.getTextRange().getEndOffset() - 1;
    return context.findReferenceAt(offset);
  }

  private void es6Detection(PsiElement context) {
    final Collection<ES6ImportDeclaration> declarations = PsiTreeUtil.findChildrenOfType(context, ES6ImportDeclaration.class);
    for (ES6ImportDeclaration declaration : declarations) {
      final ES6FromClause fromClause = declaration.getFromClause();

      // A side-effect import such as import './x' has no from clause. Its first reference that
      // resolves to a file gives the edge; otherwise the declaration's own reference text gives a
      // fictive node; if it has neither, no edge is recorded.
      if (fromClause == null) {
        boolean registered = false;
        for (PsiReference reference : declaration.getReferences()) {
          final PsiElement resolve = reference.resolve();
          if (resolve != null && resolve.isValid() && resolve instanceof PsiFile targetFile) {
            final ES6ModuleDataNode target = getNode(targetFile);
            final ES6ModuleDataNode node = getNode(context);
            node.dependsOn(mySpm.createSmartPsiElementPointer(declaration), new ImportedData(targetFile.getName(),
                                                                                                 targetFile.getName(),
                                                                                                 mySpm.createSmartPsiElementPointer(resolve),
                                                                                                 target));
            registered = true;
            break;
          }
        }
        if (!registered && declaration.getReference() != null) {
          final String text = StringUtil.unquoteString(declaration.getReference().getCanonicalText());
          getNode(context)
            .dependsOn(mySpm.createSmartPsiElementPointer(declaration), new ImportedData(text, text, null, getFictiveNode(text)));
        }
        continue;
      }

      // The from clause counts as resolved only when it yields exactly one element, and a non-file
      // element is replaced by its containing file; if it yields no element or several, fromFile
      // is null.
      final Collection<PsiElement> items = fromClause.resolveReferencedElements();
      final PsiElement fromReference = items.size() == 1 ? ContainerUtil.getFirstItem(items) : null;
      final PsiFile fromFile =
        fromReference == null ? null : (fromReference instanceof PsiFile ? (PsiFile)fromReference : fromReference.getContainingFile());

      ES6ImportedBinding[] bindings = declaration.getImportedBindings();
      ES6ImportSpecifier[] specifiers = declaration.getImportSpecifiers();

      for (ES6ImportSpecifier specifier : specifiers) {
        // A null reference also fails this instanceof check, so a specifier without a reference is
        // skipped.
        if (specifier.getReference() instanceof PsiElement) {
          final PsiElement resolve = specifier.getReference().resolve();
          final boolean resolveInvalid = !(resolve instanceof JSNamedElement) || !resolve.isValid();

          ES6ModuleDataNode node = getNode(context);
          // Falls back to a fictive node only when the specifier is unresolved and the module file
          // is unknown; otherwise the resolved element's file is used, or the module file when
          // nothing resolved.
          ES6ModuleDataNode target = resolveInvalid && fromFile == null ?
                                      getFictiveNode(fromClause.getReferenceText()) :
                                      getNode(resolve != null ? resolve.getContainingFile() : fromFile);
          // For import { a as b } the source name is "b"; the target name is "a", or the resolved
          // element's own name when it resolves to a named element.
          final String name = specifier.getAlias() != null ? specifier.getAlias().getName() : specifier.getReferenceName();
          assert name != null;
          final String targetName = resolveInvalid ?
                                    StringUtil.unquoteString(StringUtil.notNullize(specifier.getReferenceName())) :
                                    StringUtil.notNullize(((JSNamedElement)resolve).getName());
          node.dependsOn(mySpm.createSmartPsiElementPointer(specifier),
                         new ImportedData(name, targetName, resolveInvalid ? null : mySpm.createSmartPsiElementPointer(resolve), target));
        }
      }

      // Default and namespace bindings get one edge per file of their referenced elements. When
      // nothing is referenced, the edge goes to the module file or to a fictive node instead, and
      // its target name is that node's own name, so getNodesAndEdges adds no member detail on the
      // target side for it.
      for (ES6ImportedBinding binding : bindings) {
        if (binding.getName() != null) {
          final ES6ModuleDataNode node = getNode(context);
          final Collection<PsiElement> referencedElements = binding.findReferencedElements();
          if (!referencedElements.isEmpty()) {
            for (PsiElement element : referencedElements) {
              final PsiFile file = element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
              if (file == null) continue;
              final ES6ModuleDataNode target = getNode(file);
              node.dependsOn(mySpm.createSmartPsiElementPointer(binding), new ImportedData(binding.getName(), file.getName(), null, target));
            }
          } else {
            final ES6ModuleDataNode target = fromFile == null ? getFictiveNode(fromClause.getReferenceText()) : getNode(fromFile);
            node.dependsOn(mySpm.createSmartPsiElementPointer(binding), new ImportedData(binding.getName(), target.getName(), null, target));
          }
        }
      }
    }
  }

  /**
   * Creates diagram nodes first, for resolved files sorted by file name and then for unresolved
   * names sorted alphabetically. A second pass over the files turns each stored dependency into an
   * edge plus member details. Edges that are equal to an existing edge are merged into it, and
   * each ImportedData adds its link labels to the edge that is kept.
   */
  public Pair<List<JSStructuralUiNode>, List<JSStructuralUiEdge>> getNodesAndEdges(@NotNull JSModulesDiagramProvider provider) {
    if (myNodes.isEmpty() && myNotResolvedNodes.isEmpty()) return Pair.create(Collections.emptyList(), Collections.emptyList());

    final List<VirtualFile> files = new ArrayList<>(myNodes.keySet());
    files.sort(Comparator.comparing(VirtualFile::getName));

    final SmartPointerManager spm = SmartPointerManager.getInstance(myProject);
    final Map<PsiElement, JSStructuralUiNode> createdNodes = new HashMap<>();
    final List<JSStructuralUiNode> nodes = new ArrayList<>();
    final Map<JSStructuralUiEdge, JSStructuralUiEdge> edges = new HashMap<>();

    for (VirtualFile file : files) {
      final ES6ModuleDataNode node = myNodes.get(file);
      // Every node in myNodes comes from getNode, which always stores a file pointer, so this
      // assertion holds for every entry.
      assert node.getFilePointer() != null;
      final PsiFile psiFile = node.getFilePointer().getContainingFile();
      // A file whose PSI is gone since the calculation gets no diagram node, and its dependencies
      // are also dropped in the second pass.
      if (psiFile == null) continue;
      final String name = JSModulesDiagramUtils.startsWithHttpProtocol(node.getName()) ?
                          node.getName() :
                          JSModulesDiagramUtils.getFileNamePart(psiFile);
      JSStructuralDiagramItem item =
        new JSStructuralDiagramItem(spm.createSmartPsiElementPointer(psiFile),
                                    name, true)
          .setInScope(node.isInScope());
      JSStructuralUiNode uiNode = new JSStructuralUiNode(item, provider);
      nodes.add(uiNode);
      // Keyed by PsiFile so that the edge pass can look up both ends through the containing files
      // of the stored pointers.
      createdNodes.put(psiFile, uiNode);
    }
    final List<@NlsSafe String> notResolved = new ArrayList<>(myNotResolvedNodes.keySet());
    notResolved.sort(Comparator.comparing(String::toString));

    final Map<String, JSStructuralUiNode> createdNotResolvedNodes = new HashMap<>();
    for (@NlsSafe String name : notResolved) {
      JSStructuralDiagramItem item = new JSStructuralDiagramItem(null, name, true);
      JSStructuralUiNode uiNode = new JSStructuralUiNode(item, provider);
      nodes.add(uiNode);
      createdNotResolvedNodes.put(name, uiNode);
    }
    for (VirtualFile file : files) {
      final ES6ModuleDataNode node = myNodes.get(file);
      assert node.getFilePointer() != null;
      final PsiFile psiFile = node.getFilePointer().getContainingFile();
      if (psiFile == null) continue;

      for (Map.Entry<SmartPsiElementPointer<PsiElement>, Collection<ImportedData>> entry : node.getDependsMap().entrySet()) {
        final PsiFile sourceFile = entry.getKey().getContainingFile();
        // Sources whose containing file has no diagram node, including pointers whose file is
        // gone, are skipped.
        final JSStructuralUiNode source = createdNodes.get(sourceFile);
        if (source == null) continue;
        for (ImportedData importedData : entry.getValue()) {
          final ES6ModuleDataNode targetNode = importedData.getTargetNode();
          // Resolved targets are found by file, and fictive targets by the name that
          // getFictiveNode used as the key.
          final JSStructuralUiNode target = targetNode.getFilePointer() != null ?
                                            createdNodes.get(targetNode.getFilePointer().getContainingFile()) :
                                            createdNotResolvedNodes.get(targetNode.getName());
          if (target == null) continue;

          JSStructuralUiEdge edge = new JSStructuralUiEdge(source, target);
          edge.setProviderName(importedData.getProviderName());
          edge.setColor(importedData.getProviderEdgeColor());
          final Icon icon = importedData.getIcon();
          // Keeps the edge instance that was stored first, so the link labels added below
          // accumulate on it.
          if (edges.containsKey(edge)) {
            edge = edges.get(edge);
          } else {
            edges.put(edge, edge);
          }

          final PsiElement element = importedData.getTargetMemberPointer() == null ? null : importedData.getTargetMemberPointer().getElement();
          // Adds a target-side detail in two cases: when there is no member element but the target
          // name differs from the node name, as with a named import from an unresolved module; or
          // when there is a valid member element that is not the target file itself. Whole-file
          // includes point at the file itself, or have matching names, so they add none.
          if (element == null && !importedData.getTargetNode().getName().equals(importedData.getTargetName()) ||
              (element != null) && element.isValid() &&
              (targetNode.getFilePointer() == null || !Comparing.equal(element, targetNode.getFilePointer().getElement()))) {
            final JSStructuralDiagramItem targetDetail = new JSStructuralDiagramItem(importedData.getTargetMemberPointer(),
                                                                                 importedData.getTargetName(), false);
            if (icon != null) {
              targetDetail.setIcon(icon);
            }
            target.getIdentifyingElement().addImportedOrExported(targetDetail, true);
          }
          edge.links(importedData.getSourceName(), importedData.getTargetName());

          // Only logical imports add a detail on the source side; include edges created with
          // setLogicalImport(false) add none.
          if (sourceFile != null && importedData.isLogicalImport()) {
            final JSStructuralDiagramItem sourceDetail = new JSStructuralDiagramItem(entry.getKey(), importedData.getSourceName(), false);
            if (icon != null) {
              sourceDetail.setIcon(icon);
            }
            source.getIdentifyingElement().addImportedOrExported(sourceDetail, false);
          }
        }
      }

      // Sorts the detail lists of all nodes after this file's edges have added their entries.
      for (JSStructuralUiNode uiNode : nodes) {
        uiNode.getIdentifyingElement().sortExported();
      }
    }

    return Pair.create(nodes, new ArrayList<>(edges.values()));
  }

  /**
   * Any element, such as an embedded script block or a whole file, maps to the node of its
   * containing file, and the node is created on first use, so repeated calls for the same file
   * return the same node.
   */
  private ES6ModuleDataNode getNode(PsiElement context) {
    final PsiFile psiFile = context.getContainingFile();
    ES6ModuleDataNode node = myNodes.get(psiFile.getVirtualFile());
    if (node == null) {
      myNodes.put(psiFile.getVirtualFile(), node =  new ES6ModuleDataNode(mySpm.createSmartPsiElementPointer(psiFile)));
    }
    return node;
  }

  private ES6ModuleDataNode getFictiveNode(@NlsSafe final String fromText) {
    // A null text becomes empty before trimming and unquoting, so for example " './util' " and
    // "./util" share the key ./util.
    String key = StringUtil.unquoteString(StringUtil.notNullize(fromText).trim());
    ES6ModuleDataNode node = myNotResolvedNodes.get(key);
    if (node == null) {
      myNotResolvedNodes.put(key, node = new ES6ModuleDataNode(key));
    }
    return node;
  }
}
