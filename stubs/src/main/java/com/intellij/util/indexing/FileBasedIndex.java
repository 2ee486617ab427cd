// Stand-in for the host platform: the index of file contents.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileBasedIndex {
  private static final FileBasedIndex INSTANCE = new FileBasedIndex() {
  };

  /**
   * The index of the files under the project's folder, made on each query by the registered
   * com.intellij.fileBasedIndex extensions (there is no parser here, so indexers that read a
   * file's program elements find none).
   */
  public static FileBasedIndex getInstance() {
    return INSTANCE;
  }

  /** A filter that also names the file types it wants. */
  public interface FileTypeSpecificInputFilter extends InputFilter {
    void registerFileTypesUsedForIndexing(com.intellij.util.Consumer<? super com.intellij.openapi.fileTypes.FileType> fileTypeSink);
  }

  @SuppressWarnings("unchecked")
  private static <K, V> FileBasedIndexExtension<K, V> extension(ID<K, V> id) {
    for (Object e : com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.fileBasedIndex").getExtensionList()) {
      if (e instanceof FileBasedIndexExtension<?, ?> x && x.getName() == id) return (FileBasedIndexExtension<K, V>)x;
    }
    throw new IllegalStateException("No index " + id);
  }

  /** The keys and values that index [id] holds for [file]. */
  public <K, V> java.util.Map<K, V> getFileData(ID<K, V> id, VirtualFile file, com.intellij.openapi.project.Project project) {
    FileBasedIndexExtension<K, V> extension = extension(id);
    if (file.isDirectory() || !extension.getInputFilter().acceptInput(file)) return java.util.Map.of();
    // There is no parser here, so the indexer gets the file without its program elements.
    java.util.Map<K, V> data = extension.getIndexer().map(new FileContent(file, null));
    return data == null ? java.util.Map.of() : data;
  }

  private static java.util.List<VirtualFile> files(VirtualFile dir, com.intellij.psi.search.GlobalSearchScope scope, java.util.List<VirtualFile> into) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) files(child, scope, into);
      else if (scope.contains(child)) into.add(child);
    }
    return into;
  }

  /** Hands [processor] each file in [scope] whose data holds all [keys] (any of them, when [all] is false), until it answers false. */
  private <K, V> boolean process(ID<K, V> id, java.util.Collection<? extends K> keys, boolean all,
                                 com.intellij.psi.search.GlobalSearchScope scope, com.intellij.util.Processor<? super VirtualFile> processor) {
    com.intellij.openapi.project.Project project = launcher.Host.INSTANCE.getProject();
    VirtualFile root = project == null ? null : project.getBaseDir();
    if (root == null) return true;
    for (VirtualFile file : files(root, scope, new java.util.ArrayList<>())) {
      java.util.Set<K> fileKeys = getFileData(id, file, project).keySet();
      boolean matches = all ? fileKeys.containsAll(keys) : keys.stream().anyMatch(fileKeys::contains);
      if (matches && !processor.process(file)) return false;
    }
    return true;
  }

  public <K, V> boolean processFilesContainingAnyKey(ID<K, V> id, java.util.Collection<? extends K> keys,
                                                     com.intellij.psi.search.GlobalSearchScope scope, Object idFilter,
                                                     com.intellij.openapi.util.Condition<? super V> valueChecker,
                                                     com.intellij.util.Processor<? super VirtualFile> processor) {
    // idFilter and valueChecker are ignored here. The platform passes a file only when
    // valueChecker accepts a value of a matched key.
    return process(id, keys, false, scope, processor);
  }

  public <K, V> boolean processFilesContainingAllKeys(ID<K, V> id, java.util.Collection<? extends K> keys,
                                                      com.intellij.psi.search.GlobalSearchScope scope,
                                                      com.intellij.openapi.util.Condition<? super V> valueChecker,
                                                      com.intellij.util.Processor<? super VirtualFile> processor) {
    // valueChecker is ignored here too.
    return process(id, keys, true, scope, processor);
  }

  public <K, V> java.util.Collection<VirtualFile> getContainingFiles(ID<K, V> id, K key, com.intellij.psi.search.GlobalSearchScope scope) {
    java.util.List<VirtualFile> files = new java.util.ArrayList<>();
    process(id, java.util.List.of(key), true, scope, files::add);
    return files;
  }
  /** Hands [processor] each file in [scope] (or just [filter], when given) with the value that index [id] holds for [key] there, until it answers false. */
  public <K, V> boolean processValues(ID<K, V> id, K key, VirtualFile filter, ValueProcessor<? super V> processor,
                                      com.intellij.psi.search.GlobalSearchScope scope) {
    com.intellij.openapi.project.Project project = launcher.Host.INSTANCE.getProject();
    VirtualFile root = project == null ? null : project.getBaseDir();
    if (root == null) return true;
    java.util.List<VirtualFile> files = filter != null ? java.util.List.of(filter) : files(root, scope, new java.util.ArrayList<>());
    for (VirtualFile file : files) {
      V value = getFileData(id, file, project).get(key);
      if (value != null && !processor.process(file, value)) return false;
    }
    return true;
  }

  @FunctionalInterface
  public interface ValueProcessor<V> {
    boolean process(VirtualFile file, V value);
  }

  @FunctionalInterface
  public interface InputFilter {
    boolean acceptInput(VirtualFile file);
  }

  /** A stamp that moves when index [id] may have changed: each query indexes anew here, so with every change of the project's code. */
  public <K, V> long getIndexModificationStamp(ID<K, V> id, com.intellij.openapi.project.Project project) {
    return com.intellij.psi.util.PsiModificationTracker.getInstance(project).getModificationCount();
  }

  /** Nothing is stored between queries here, so each query indexes [file] anew. */
  public void requestReindex(VirtualFile file) {
  }
}
