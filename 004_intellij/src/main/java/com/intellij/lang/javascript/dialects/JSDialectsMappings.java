/*
 * Keeps a map from files or folders to language level ids, guarded by the instance lock, and saves
 * it with the project. Each entry is written as one "file" element carrying the path and the level
 * id, and is read back the same way. Readers get a copy of the map, so iterating it never sees a
 * concurrent loadState.
 */
package com.intellij.lang.javascript.dialects;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The JavaScript language levels set for single files and folders, by level id, saved with the project.
 */
@State(name = "JavaScriptDialectMappings", storages = @Storage("jsDialects.xml"))
public final class JSDialectsMappings implements PersistentStateComponent<Element> {
  /**
   * Insertion-ordered, so saved state lists entries in the order they were loaded or added; every
   * access goes through a synchronized method.
   */
  private final Map<VirtualFile, String> myMappings = new LinkedHashMap<>();

  public static @NotNull JSDialectsMappings getInstance(@NotNull Project project) {
    return project.getService(JSDialectsMappings.class);
  }

  public synchronized @NotNull Map<VirtualFile, String> getMappings() {
    // Returns a copy so callers can iterate it while loadState clears and refills the original.
    return new LinkedHashMap<>(myMappings);
  }

  /** The level id set for [file] itself, not inherited from a folder above it. */
  public synchronized @Nullable String getImmediateMapping(@Nullable VirtualFile file) {
    return file == null ? null : myMappings.get(file);
  }

  @Override
  public synchronized @NotNull Element getState() {
    Element state = new Element("state");
    // The "url" attribute holds the file's path, which loadState looks up again through the local
    // file system.
    myMappings.forEach((file, level) -> state.addContent(new Element("file").setAttribute("url", file.getPath()).setAttribute("dialect", level)));
    return state;
  }

  @Override
  public synchronized void loadState(@NotNull Element state) {
    // Replaces rather than merges: entries absent from the new state are dropped.
    myMappings.clear();
    for (Object o : state.getChildren("file")) {
      Element child = (Element)o;
      // A missing url attribute falls back to an empty path; entries whose file is not found or
      // that lack a dialect are skipped, so a file that has moved loses its level.
      VirtualFile file = LocalFileSystem.getInstance().findFileByPath(child.getAttributeValue("url", ""));
      String level = child.getAttributeValue("dialect");
      if (file != null && level != null) myMappings.put(file, level);
    }
  }
}
