/*
 * Builds the per-file JavaScript index data (implicit elements, custom single entries and extra
 * values looked up by key) and caches it twice. indexFile first checks the FileContent user data
 * and then, for non-ignored files, calls get, which caches on the PsiFile and recomputes when that
 * file changes. createFromFile lets a dialect-specific custom indexer visit the file's PSI roots
 * through acceptChildren and then, for JSFile only, calls processJsFile. Bundled and predefined
 * library files get an empty result instead.
 */
package com.intellij.lang.javascript.index;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.library.JSPredefinedLibraryProvider;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.indexing.FileContent;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSIndexContent {
  /**
   * Key for storing the computed result on a FileContent, so later index requests for the same
   * content reuse one instance.
   */
  private static final Key<JSIndexContent> ourJSIndexContent = Key.create("js.index.content");

  @NotNull
  public final Map<String, Collection<JSElementProxy>> myImplicitElements;
  @NotNull
  public final Map<String, String> myCustomSingleEntries;
  @NotNull private final Map<Key<?>, Object> myAdditionalData;

  public JSIndexContent(@NotNull JSIndexContentBuilder builder) {
    myImplicitElements = builder.getImplicitElements();
    myCustomSingleEntries = builder.getCustomSingleEntries();
    myAdditionalData = builder.getAdditionalData();
  }

  @NotNull
  public Map<String, Collection<JSElementProxy>> getImplicitElements() {
    return myImplicitElements;
  }

  @NotNull
  public static JSIndexContent indexFile(FileContent content) {
    // Fast path without locking when another index has already computed the result for this
    // content.
    JSIndexContent jsIndexContent = content.getUserData(ourJSIndexContent);
    if (jsIndexContent != null) return jsIndexContent;

    // Checks again under the content's monitor so that only one thread computes and stores the
    // result; without the second check two threads could both build it.
    synchronized (content) {
      jsIndexContent = content.getUserData(ourJSIndexContent);
      if (jsIndexContent != null) return jsIndexContent;

      // Ignored library files get an empty builder, so they add no implicit elements, single
      // entries or additional data.
      jsIndexContent = isIgnoredIndexableFile(content.getFile()) ?
                                    new JSIndexContent(new JSIndexContentBuilder()) :
                                    get(getPsiFileForIndexing(content));
      content.putUserData(ourJSIndexContent, jsIndexContent);
      return jsIndexContent;
    }
  }

  @NotNull
  private static PsiFile getPsiFileForIndexing(FileContent content) {
    return content.getPsiFile();
  }

  @NotNull
  private static JSIndexContent createFromFile(@NotNull final PsiFile file) {
    final JSIndexContentBuilder indexBuilder = new JSIndexContentBuilder();
    JSCustomIndexer customIndexer = JSDialectSpecificHandlersFactory.forElement(file).createCustomIndexer(file, indexBuilder);
    // For a JSFile, acceptChildren returns at once, so only processJsFile does the work; other
    // files are handled by the visitor alone.
    acceptChildren(file, customIndexer);
    if (file instanceof JSFile) {
      customIndexer.processJsFile((JSFile)file);
    }
    return new JSIndexContent(indexBuilder);
  }

  /**
   * Causes visitor to iterate top-level elements
   * @see JSCustomIndexer#processJsFile
   */
  public static void acceptChildren(PsiFile file, PsiElementVisitor visitor) {
    if (file instanceof JSFile) {
      // there is custom handler code for this case
      return;
    }

    if (file instanceof XmlFile) {
      file.acceptChildren(visitor);
    }
    else  {
      FileViewProvider provider = file.getViewProvider();
      // If the file type is not one the implicit-elements index covers, only the HTML tree of the
      // view provider is visited (if it has one). Otherwise every PSI root is visited.
      if (!JSImplicitElementsIndexHolder.containFileType(file.getFileType())) {
        PsiFile htmlFile = provider.getPsi(HTMLLanguage.INSTANCE);
        if (htmlFile != null) {
          htmlFile.acceptChildren(visitor);
        }
        return;
      }

      for (PsiFile file1 : provider.getAllFiles()) {
        file1.acceptChildren(visitor);
      }
    }
  }

  /**
   * Unchecked cast: the type of the stored value must match the key's type parameter, or the
   * caller gets a ClassCastException. An absent key gives null.
   */
  @Nullable
  public <T> T getAdditionalData(@NotNull Key<T> key) {
    //noinspection unchecked
    return (T)myAdditionalData.get(key);
  }

  @NotNull
  public static JSIndexContent get(@NotNull PsiFile file) {
    return CachedValuesManager.getCachedValue(file, () -> {
      JSIndexContent implicitElements = createFromFile(file);
      // The file is the dependency, so the cached content is dropped when the file changes.
      return new CachedValueProvider.Result<>(implicitElements, file);
    });
  }


  /**
   * Null gives false; otherwise true if the file is flagged as a bundled library file or is among
   * the core or Flow predefined library files.
   */
  public static boolean isIgnoredIndexableFile(@Nullable VirtualFile file) {
    return file != null &&
           (Boolean.TRUE.equals(file.getUserData(JSPredefinedLibraryProvider.BUNDLED_LIBRARY_FILE)) ||
            JSCorePredefinedLibrariesProvider.getAllJSPredefinedLibraryFiles().contains(file) ||
            JSCorePredefinedLibrariesProvider.getFlowJSPredefinedLibraryFiles().contains(file));
  }
}
