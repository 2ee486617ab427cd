/*
 * Works out AMD module context for JavaScript PSI: where module paths are rooted, which path alias
 * applies to a file, and which define or require callback encloses an element. Base directories
 * come from three sources read in turn: data-main entries from a file-based index, indexed base
 * URLs resolved through the HTML files that include their scripts, and bower_components folders
 * above the context directory, with compareClosenessesToContext keeping only the roots nearest the
 * context. Path aliases are read from a stub index and matched to the element's file or its
 * ancestor folders. Wrapper detection climbs enclosing function expressions and checks each call's
 * argument shape through AmdLoaderCallParametersChecker. The resulting AmdLoaderCall is cached per
 * element as smart pointers that are turned back into PSI on demand.
 */
package com.intellij.lang.javascript.frameworks.amd;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.lang.javascript.index.JSCustomSingleEntriesIndex;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.include.FileIncludeManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.PathUtil;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.util.ObjectUtils.tryCast;

public final class JSAmdUtil {
  /**
   * Index key for the data-main value stored per file; getBaseDirectories resolves that value
   * against the indexed file's folder.
   */
  public static final String REQUIRE_DATA_MAIN_KEY = "js.require.data.main";
  /**
   * Stub-index key for base URL implicit elements; only elements with this name and the user
   * string "abu" are read.
   */
  public static final String REQUIRE_BASE_URL_KEY = "jsRequireBaseUrl";
  /**
   * Stub-index key for path alias implicit elements; correctPathWithAliases uses only those with
   * this name and the user string "arp".
   */
  public static final String REQUIRE_PATH_ALIASES = "jsRequirePathAliases";

  /**
   * Cache slot for getCachedWrappingAmdDefinition; it holds the pointer form, so a cached result
   * can still be resolved after the PSI tree is rebuilt.
   */
  private static final Key<CachedValue<AmdLoaderCallOnPointers>> IS_INSIDE_AMD_DEFINE =
    Key.create("Javascript.Modules.Amd.Inside.Define");

  /**
   * Derives the inputs for the main overload. The element's file folder becomes the context
   * directory. When the element is a quoted string literal whose unquoted text is a valid file
   * name, that text becomes the module name for the bower_components lookup. For example "jquery"
   * gives module name jquery, while "lib/jquery" fails the file name check, so no bower lookup
   * happens.
   */
  public static Collection<VirtualFile> getBaseDirectories(@NotNull final PsiElement context) {
    final VirtualFile file = PsiUtilCore.getVirtualFile(context);
    VirtualFile containingDir = file != null ? file.getParent() : null;
    // Without a file or a parent folder there is no context to measure closeness against, so
    // nothing is returned.
    if (containingDir == null) {
      return Collections.emptyList();
    }

    String componentName = null;
    if (context instanceof JSLiteralExpression && ((JSLiteralExpression)context).isQuotedLiteral()) {
      String unquoted = StringUtil.unquoteString(context.getText());
      if (PathUtil.isValidFileName(unquoted)) {
        componentName = unquoted;
      }
    }

    return getBaseDirectories(componentName, context.getProject(), JSResolveUtil.getResolveScope(context), containingDir);
  }

  /**
   * Collects candidate module root folders for the context directory: the nearest data-main or
   * base URL roots first, then bower_components/moduleName folders from the context upward. The
   * result is empty when none are found. Closeness is tracked in closestHtmlFileDir: a candidate
   * farther from the context than the current best is skipped, a nearer one clears the list, and
   * an equally near one is appended, so all tied roots are kept.
   */
  @NotNull
  public static Collection<VirtualFile> getBaseDirectories(@Nullable final String moduleName,
                                                           @NotNull final Project project,
                                                           @NotNull GlobalSearchScope scope,
                                                           @NotNull VirtualFile contextDirectory) {
    final Ref<ArrayList<VirtualFile>> candidateBasePaths;
    final Ref<VirtualFile> closestHtmlFileDir;

    // any html file with data-main on a script linking to existing js file
    candidateBasePaths = Ref.create(new ArrayList<VirtualFile>());
    closestHtmlFileDir = Ref.create(null);
    // Each data-main value is resolved from its HTML file's folder; the folder holding the
    // resolved script becomes a candidate root.
    FileBasedIndex.getInstance().processValues(JSCustomSingleEntriesIndex.INDEX_ID, REQUIRE_DATA_MAIN_KEY, null,
                                               (file, value) -> {
                                                 boolean preferredFile = false;

                                                           // Ranks this HTML file against the best one kept so
                                                           // far; with no best yet, the file is taken as the
                                                           // first candidate.
                                                           VirtualFile closestPrevious = closestHtmlFileDir.get();
                                                           if (closestPrevious != null) {
                                                             int compare =
                                                               compareClosenessesToContext(file, closestPrevious, contextDirectory);
                                                             if (compare < 0) {
                                                               preferredFile = true;
                                                             }
                                                             else if (compare > 0) {
                                                               return true;
                                                             }
                                                           }

                                                           // The value may omit the extension. For example,
                                                           // scripts/main becomes scripts/main.js, and its
                                                           // folder scripts is the candidate root.
                                                           if (!value.endsWith(".js")) {
                                                             value += ".js";
                                                           }
                                                           final VirtualFile mainJs = file.getParent().findFileByRelativePath(value);

                                                           VirtualFile baseDir = mainJs == null ? null : mainJs.getParent();
                                                           if (baseDir != null && baseDir.isDirectory()) {
                                                             // The marker and list change only when the script
                                                             // resolves to a real folder, so unresolved entries
                                                             // leave earlier candidates untouched.
                                                             closestHtmlFileDir.set(file);
                                                             if (preferredFile) {
                                                               candidateBasePaths.get().clear();
                                                             }
                                                             candidateBasePaths.get().add(baseDir);
                                                           }

                                                           return true;
                                                         }, scope);

    // Keeps one base URL per file; when a file holds several matching elements, the last one
    // processed wins because put overwrites.
    Map<VirtualFile, String> fileToBaseUrl = new HashMap<>();
    StubIndex.getInstance().processElements(JSAmdBaseUrlIndex.KEY, REQUIRE_BASE_URL_KEY, project, scope, JSImplicitElementProvider.class, (JSImplicitElementProvider provider) -> {
      JSElementIndexingData indexingData = provider.getIndexingData();
      Collection<JSImplicitElement> implicitElements = indexingData != null ? indexingData.getImplicitElements() : null;
      if (implicitElements != null) {
        for(JSImplicitElement e:implicitElements) {
          if (REQUIRE_BASE_URL_KEY.equals(e.getName()) && "abu".equals(e.getUserString())) {
            fileToBaseUrl.put(provider.getContainingFile().getVirtualFile(), e.getUserStringData());
          }
        }
      }
      return true;
    });

    // Entries come in HashMap order, which is unspecified, so the order of equally near roots in
    // the result can vary.
    for(Map.Entry<VirtualFile, String> e:fileToBaseUrl.entrySet()) {
      VirtualFile file = e.getKey();
      String baseUrl = e.getValue();
      boolean preferredFile = false;

      // Same closeness test as the data-main pass. The marker is the HTML file left by that pass
      // or, after a base URL hit, the resolved base folder.
      VirtualFile closestPrevious = closestHtmlFileDir.get();
      if (closestPrevious != null) {
        int compare =
          compareClosenessesToContext(file, closestPrevious, contextDirectory);
        if (compare < 0) {
          preferredFile = true;
        }
        else if (compare > 0) {
          continue;
        }
      }

      // The base URL is relative to the HTML page that includes the script, so it is resolved from
      // each including HTML file's folder; includers that are not HTML are ignored.
      VirtualFile[] includingIndexFiles = FileIncludeManager.getManager(project).getIncludingFiles(file, false);
      for (VirtualFile index : includingIndexFiles) {
        if (FileTypeRegistry.getInstance().isFileOfType(index, HtmlFileType.INSTANCE)) {
          VirtualFile baseDir = index.getParent().findFileByRelativePath(baseUrl);
          if (baseDir != null && baseDir.isDirectory()) {
            closestHtmlFileDir.set(baseDir);
            if (preferredFile) {
              candidateBasePaths.get().clear();
              // The list is cleared at most once per entry, so several HTML pages including the
              // same script all contribute their roots.
              preferredFile = false;
            }
            candidateBasePaths.get().add(baseDir);
          }
        }
      }
    }

    FileIndexFacade fileIndexFacade = FileIndexFacade.getInstance(project);
    Collection<VirtualFile> result = new ArrayList<>(candidateBasePaths.get());
    // The bower lookup runs only when a module name is known. It climbs from the context
    // directory, stops at the first folder outside project content, and adds every
    // bower_components/moduleName found on the way, nearest first.
    if (moduleName != null) {
      VirtualFile dir = contextDirectory;
      while (dir != null && fileIndexFacade.isInContent(dir)) {
        VirtualFile dirChild = dir.findChild("bower_components");
        if (dirChild != null) {
          dirChild = dirChild.findChild(moduleName);
          if (dirChild != null) {
            result.add(dirChild);
          }
        }
        dir = dir.getParent();
      }
    }
    return result;
  }

  /**
   * Returns a negative value when dir1 is nearer to context, positive when dir2 is nearer, and
   * zero on a tie, judged by how deep each one's common ancestor with context lies. Example:
   * context /p/a/b, dir1 /p/a/x and dir2 /p/y give ancestors /p/a and /p; /p is a strict ancestor
   * of /p/a, so the result is -1. A file with no common ancestor counts as farthest.
   */
  static int compareClosenessesToContext(@NotNull VirtualFile dir1, @NotNull VirtualFile dir2, @NotNull VirtualFile context) {
    VirtualFile ancestor1 = VfsUtilCore.getCommonAncestor(dir1, context);
    VirtualFile ancestor2 = VfsUtilCore.getCommonAncestor(dir2, context);
    if (ancestor1 == null) {
      return ancestor2 == null ? 0 : 1;
    } else if (ancestor2 == null) {
      return -1;
    } else {
      // Both ancestors lie on the chain above context, so one strictly contains the other unless
      // they are equal; zero means the same common ancestor.
      return VfsUtilCore.isAncestor(ancestor1, ancestor2, true) ? 1 : (VfsUtilCore.isAncestor(ancestor2, ancestor1, true) ? -1 : 0);
    }
  }

  /**
   * Finds the path alias for the element's file. An alias declared in the same file wins outright.
   * Otherwise, aliases from files in ancestor folders are extended by this file's folder path
   * below theirs, and the one with the fewest slash-separated segments is returned. Returns null
   * when none apply.
   */
  public static String correctPathWithAliases(@NotNull PsiElement element) {
    final VirtualFile containingFile = element.getContainingFile().getVirtualFile();
      final GlobalSearchScope scope = JSResolveUtil.getResolveScope(element);
    final String[] exactAlias = new String[1];
    final Set<String> relativeAliases = new HashSet<>();

    // Only the first matching alias element of each providing file is considered, because the loop
    // returns as soon as one matches.
    StubIndex.getInstance().processElements(JSAmdRequirePathIndex.KEY, REQUIRE_PATH_ALIASES, element.getProject(), scope, JSImplicitElementProvider.class, (JSImplicitElementProvider provider) -> {
        JSElementIndexingData indexingData = provider.getIndexingData();
        Collection<JSImplicitElement> implicitElements = indexingData != null ? indexingData.getImplicitElements() : null;
        if (implicitElements != null) {
          final VirtualFile file = provider.getContainingFile().getVirtualFile();
          for(JSImplicitElement e:implicitElements) {
            if (REQUIRE_PATH_ALIASES.equals(e.getName()) && "arp".equals(e.getUserString())) {
              String val = e.getUserStringData();
              // Returning false stops the index scan, so once the file's own alias is found, no
              // other alias is consulted.
              if (containingFile.equals(file)) {
                exactAlias[0] = val;
                return false;
              } else {
                // Aliases from other files are extended by the path of this file's folder relative
                // to theirs; an empty, "." or "/" result means the same place, so the alias is used
                // unchanged.
                String relPath = VfsUtilCore.getRelativePath(containingFile.getParent(), file.getParent(), '/');
                // A null relative path means the alias file's folder is not above this file's
                // folder, so its alias does not apply.
                if (relPath != null) {
                  if (".".equals(relPath) || "/".equals(relPath) || relPath.isEmpty()) {
                    relativeAliases.add(val);
                  }
                  else {
                    relativeAliases.add(val + '/' + relPath);
                  }
                }
              }
              return true;
            }
          }
        }
        return true;
      });

    if (exactAlias[0] != null) {
      return exactAlias[0];
    }
    if (!relativeAliases.isEmpty()) {
      String val = relativeAliases.iterator().next();
      if (relativeAliases.size() > 1) {
        ArrayList<String> asList = new ArrayList<>(relativeAliases);
        // Fewest segments picks the alias file nearest above this one. Example: for a file in
        // /app/js/mod, lib/mod (two segments, from /app/js) beats lib/js/mod (three, from /app).
        // Ties keep the HashSet's unspecified order, since the sort is stable.
        asList.sort(Comparator.comparingInt(a -> a.split("/").length));
        val = asList.get(0);
      }
      return val;
    }

    return null;
  }


  /**
   * Checks the specified {@code element} to be an element of AMD module.
   *
   * @param element check target
   * @return pair of 2 values: 1 flag: the boolean flag is {@code true} if the element is a qualified named element; 2 name: the explicit
   * name of the wrapping "define" module if the element belongs to its namespace, otherwise {@code null}.
   */
  @NotNull
  public static Pair<Boolean, String> isFromAmdModuleReturn(@NotNull PsiElement element) {
    if (!(element instanceof JSQualifiedNamedElement)) {
      return Pair.create(Boolean.FALSE, null);
    }

    // Searches from the element itself upward for the nearest call that reports itself as a define
    // call.
    final JSCallExpression parentDefine = (JSCallExpression)PsiTreeUtil.findFirstContext(element, false,
                                                                       p -> p instanceof JSCallExpression &&

                                                                               ((JSCallExpression)p).isDefineCall());
    final JSQualifiedName namespace = ((JSQualifiedNamedElement)element).getNamespace();

    if (parentDefine != null && namespace != null) {
      final String moduleUnquotedName = StringUtil.unquoteString(namespace.getName());

      // Members of an exports namespace count as module members but carry no module name.
      if ("exports".equals(moduleUnquotedName)) {
        return Pair.create(Boolean.TRUE, null);
      }

      final String namespaceFromExplicitModuleName = JSAmdPsiUtil.getNamespaceFromExplicitModuleName(parentDefine);

      // A name is returned only when the element's namespace matches the one derived from the
      // define call's explicit module name.
      if (moduleUnquotedName.equals(namespaceFromExplicitModuleName)) {
        return Pair.create(Boolean.TRUE, JSAmdPsiUtil.getExplicitModuleName(parentDefine));
      }
    }

    // Any other qualified named element, inside a define or not, still yields true with no name.
    return Pair.create(Boolean.TRUE, null);
  }


  /**
   * Finds the nearest enclosing function expression that is the callback of an unqualified define
   * call, or of an unqualified require call when onlyDefine is false, and describes it as an
   * AmdLoaderCall. Returns null when no enclosing function qualifies. A require call is accepted
   * only with a dependency array and no sugared require parameter, which leaves the (array,
   * callback) and (id, array, callback) forms.
   */
  @Nullable
  public static AmdLoaderCall findWrappingDefineOrRequireCallback(@NotNull PsiElement element, boolean onlyDefine) {
    // findFirstParent also tests the element itself, so a function expression passed in is its own
    // starting point.
    final PsiElement closestParentFunction = PsiTreeUtil.findFirstParent(element, p -> p instanceof JSFunctionExpression);
    if (closestParentFunction == null) {
      return null;
    }

    final PsiElement closestParentArguments = closestParentFunction.getParent();
    // Climbs past the current function. When the element is that function, starting from it again
    // would find it a second time, so the search resumes from its parent. Outer levels are
    // searched with onlyDefine false.
    final Supplier<AmdLoaderCall> goUp = () -> {
      if (closestParentArguments instanceof PsiFile || closestParentArguments == null) {
        return null;
      }
      final PsiElement goUpElement = closestParentFunction == element ? closestParentArguments : closestParentFunction;
      return findWrappingDefineOrRequireCallback(goUpElement, false);
    };

    JSArgumentList args = tryCast(closestParentArguments, JSArgumentList.class);
    if (args == null) {
      return goUp.get();
    }

    // The arguments must match one of the shapes the checker accepts; otherwise the function is
    // treated as an ordinary nested callback and the search moves outward.
    JSExpression[] arguments = ((JSArgumentList)closestParentArguments).getArguments();
    final AmdLoaderCallParametersChecker checker = new AmdLoaderCallParametersChecker(arguments);
    if (!checker.isCorrect()) {
      return goUp.get();
    }

    JSCallExpression defineExpression = tryCast(closestParentArguments.getParent(), JSCallExpression.class);
    if (defineExpression != null) {
      JSReferenceExpression methodExpression = tryCast(defineExpression.getMethodExpression(), JSReferenceExpression.class);
      // Qualified calls such as obj.define(...) are not treated as loader calls.
      if (methodExpression != null && methodExpression.getQualifier() == null) {
        final boolean isDefine = "define".equals(methodExpression.getReferenceName());
        if (isDefine || !onlyDefine && "require".equals(methodExpression.getReferenceName())) {
          // For require, a missing dependency array or a sugared require parameter sends the
          // search outward instead of accepting the call.
          if (!isDefine && (checker.getArray() == null || checker.getRequireParameter() != null)) {
            return goUp.get();
          }
          return new AmdLoaderCall(defineExpression, checker.getCallbackExpression(), isDefine, checker.getArray(), checker.getRequireParameter());
        }
      }
    }

    return goUp.get();
  }

  /**
   * Returns the wrapping define or require call for the element, computed once and cached on the
   * element; null when there is no wrapper. Callers get the pointer form and call toCall to obtain
   * current PSI elements.
   */
  public static AmdLoaderCallOnPointers getCachedWrappingAmdDefinition(@NotNull PsiElement element) {
    final CachedValueProvider<AmdLoaderCallOnPointers> cachedValueProvider = () -> {
      final AmdLoaderCall call = findWrappingDefineOrRequireCallback(element, false);
      // The containing file is the dependency, so any change to it drops the cached value.
      return new CachedValueProvider.Result<>(call == null ? null : call.wrapInPointers(), element.getContainingFile());
    };

    return CachedValuesManager.getManager(element.getProject()).getCachedValue(element, IS_INSIDE_AMD_DEFINE, cachedValueProvider, false);
  }

  /**
   * A found loader call in a form that outlives PSI changes; toCall rebuilds an AmdLoaderCall from
   * the current elements.
   */
  public interface AmdLoaderCallOnPointers {
    AmdLoaderCall toCall();
  }

  /**
   * Holds the parts of a define or require call found by findWrappingDefineOrRequireCallback: the
   * call, its callback, whether it defines a module, the dependency array if any, and the sugared
   * require parameter if any.
   */
  public static class AmdLoaderCall {

    private final JSCallExpression myCallExpression;
    private final JSFunctionExpression myCallBackExpression;

    private final boolean myDefinesModule;
    @Nullable private final JSArrayLiteralExpression myModulesArray;
    @Nullable private final JSParameter myRequireSugaredParameter;

    public AmdLoaderCall(JSCallExpression callExpression, JSFunctionExpression functionExpression, boolean definesModule, @Nullable JSArrayLiteralExpression modulesArray,
                         @Nullable JSParameter requireParameter) {
      myCallExpression = callExpression;
      myCallBackExpression = functionExpression;
      myDefinesModule = definesModule;
      myModulesArray = modulesArray;
      myRequireSugaredParameter = requireParameter;
    }

    /**
     * A call rebuilt from pointers can lose its call or callback when those elements no longer
     * exist, and this reports that case as invalid.
     */
    public boolean isValid() {
      return myCallExpression != null && myCallBackExpression != null;
    }

    public JSCallExpression getCallExpression() {
      return myCallExpression;
    }

    public JSFunctionExpression getCallBackExpression() {
      return myCallBackExpression;
    }

    public boolean isDefinesModule() {
      return myDefinesModule;
    }

    @Nullable
    public JSArrayLiteralExpression getModulesArray() {
      return myModulesArray;
    }

    @Nullable
    public JSParameter getRequireSugaredParameter() {
      return myRequireSugaredParameter;
    }

    /**
     * Uses the call expression to reach the project, so it must be non-null; the optional parts
     * get no pointer when absent.
     */
    public AmdLoaderCallOnPointers wrapInPointers() {
      final SmartPointerManager pointerManager = SmartPointerManager.getInstance(myCallExpression.getProject());

      return new PointerVersion(
        pointerManager.createSmartPsiElementPointer(myCallExpression),
        pointerManager.createSmartPsiElementPointer(myCallBackExpression),
        myDefinesModule,
        myModulesArray == null ? null : pointerManager.createSmartPsiElementPointer(myModulesArray),
        myRequireSugaredParameter == null ? null : pointerManager.createSmartPsiElementPointer(myRequireSugaredParameter)
      );
    }

    private final static class PointerVersion implements AmdLoaderCallOnPointers {

      @NotNull private final SmartPsiElementPointer<JSCallExpression> myCallPointer;
      @NotNull private final SmartPsiElementPointer<JSFunctionExpression> myCallbackPointer;

      private final boolean myDefinesModule;
      @Nullable private final SmartPsiElementPointer<JSArrayLiteralExpression> myArrayPointer;
      @Nullable private final SmartPsiElementPointer<JSParameter> myRequireSugaredPointer;

      private PointerVersion(@NotNull SmartPsiElementPointer<JSCallExpression> pointer,
                             @NotNull SmartPsiElementPointer<JSFunctionExpression> callbackPointer,
                             boolean definesModule,
                             @Nullable SmartPsiElementPointer<JSArrayLiteralExpression> arrayPointer,
                             @Nullable SmartPsiElementPointer<JSParameter> requireSugaredPointer) {
        myCallPointer = pointer;
        myCallbackPointer = callbackPointer;
        myDefinesModule = definesModule;
        myArrayPointer = arrayPointer;
        myRequireSugaredPointer = requireSugaredPointer;
      }

      /**
       * Builds a fresh AmdLoaderCall on each call. Any part whose element can no longer be
       * restored comes back null, so check isValid before use.
       */
      @Override
      public AmdLoaderCall toCall() {
        return new AmdLoaderCall(
          myCallPointer.getElement(),
          myCallbackPointer.getElement(),
          myDefinesModule,
          myArrayPointer == null ? null : myArrayPointer.getElement(),
          myRequireSugaredPointer == null ? null : myRequireSugaredPointer.getElement()
        );
      }
    }
  }

  /**
   * Checks the argument list of a possible define or require call and records its parts. Accepted
   * shapes are (callback), (quoted id, callback), (array, callback) and (quoted id, array,
   * callback), where the callback is a function expression; any other argument count is rejected.
   * The getters return whatever was recorded, even when the check fails.
   */
  public static class AmdLoaderCallParametersChecker {
    private boolean myIsCorrect;

    private JSArrayLiteralExpression myArray;
    private JSParameter myRequireParameter;
    private JSFunctionExpression myCallbackExpression;

    public AmdLoaderCallParametersChecker(JSExpression[] arguments){
      Processor<JSExpression> callBackChecker = expression -> {
        // Records the callback and, when it has parameters, takes its first one as the sugared
        // require parameter, e.g. require in function(require, exports).
        myCallbackExpression = tryCast(expression, JSFunctionExpression.class);
        if (myCallbackExpression == null) return false;

        final JSParameter[] parameterVariables = myCallbackExpression.getParameterVariables();
        if (parameterVariables.length > 0) {
          //noinspection UnusedAssignment
          myRequireParameter = parameterVariables[0];
        }

        return true;
      };

      Predicate<JSExpression> moduleIdProcessor = expression -> {
        JSLiteralExpression moduleId = tryCast(expression, JSLiteralExpression.class);
        if (moduleId == null) return false;
        return moduleId.isQuotedLiteral();
      };

      // Passes only when the argument is an array literal and, if the callback has an attribute
      // list, the array has at least as many entries as that list has attributes. It reads
      // myCallbackExpression, so the callback must be processed first, as both branches below that
      // use it do.
      final Processor<JSExpression> modulesArrayProcessor = new Processor<JSExpression>() {
        @Override
          public boolean process(JSExpression expression) {
          //noinspection UnusedAssignment
          myArray = tryCast(expression, JSArrayLiteralExpression.class);

          return myArray != null && checkNumberOfParameters();
        }

        private boolean checkNumberOfParameters() {
          return (myCallbackExpression.getAttributeList() == null) ||
                 myArray.getExpressions().length >= myCallbackExpression.getAttributeList().getAttributes().length;
        }
      };

      // Single argument: a function callback is enough, and its first parameter stays recorded as
      // the require parameter.
      if (arguments.length == 1) {
        callBackChecker.process(arguments[0]);
        myIsCorrect = myCallbackExpression != null;
      } else if (arguments.length == 2) {
        // Two arguments: the callback comes last; an unquoted literal, or a first argument that is
        // neither literal nor array, leaves the check failed.
        if (!callBackChecker.process(arguments[1])) return;
        if (arguments[0] instanceof JSLiteralExpression) {
          if (moduleIdProcessor.test(arguments[0])) myIsCorrect = true;
        }
        else if (arguments[0] instanceof JSArrayLiteralExpression) {
          //noinspection UnusedAssignment
          myRequireParameter = null;
          myIsCorrect = modulesArrayProcessor.process(arguments[0]);
        }
      } else if (arguments.length == 3) {
        // Three arguments: callback, array and id are checked in that order, and the first failure
        // leaves the check failed.
        if (!callBackChecker.process(arguments[2])) return;
        if (!modulesArrayProcessor.process(arguments[1])) return;
        if (!moduleIdProcessor.test(arguments[0])) return;
        myIsCorrect = myCallbackExpression != null;
        //noinspection UnusedAssignment
        myRequireParameter = null;
      }
    }

    public boolean isCorrect() {
      return myIsCorrect;
    }

    public JSArrayLiteralExpression getArray() {
      return myArray;
    }

    public JSParameter getRequireParameter() {
      return myRequireParameter;
    }

    public JSFunctionExpression getCallbackExpression() {
      return myCallbackExpression;
    }
  }
}
