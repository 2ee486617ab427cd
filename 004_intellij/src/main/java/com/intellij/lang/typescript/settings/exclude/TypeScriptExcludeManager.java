/*
 * Keeps per-project exclude settings in typescript-settings.xml through the platform's state
 * persistence. A scan stores the found files with setFiles and then calls updateVersion;
 * isProjectProcessed compares the stored version with VERSION to tell whether that scan still has
 * to run. The exclude policy reads isExcludeGeneratedFiles, isExcludeDeclarationFiles and
 * getExcludedPaths each time the index asks it. After a setting changes, updateProject makes the
 * index ask again.
 */
package com.intellij.lang.typescript.settings.exclude;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The generated JavaScript and declaration files lying next to TypeScript sources that the project leaves out of the index
 * (see {@link TypeScriptGeneratedFilesExcludePolicy}). The project is scanned once; the stored version tells whether it was.
 */
@Service(Service.Level.PROJECT)
@State(name = "TypeScriptExcludeManager", storages = @Storage("typescript-settings.xml"))
public final class TypeScriptExcludeManager implements PersistentStateComponent<TypeScriptExcludeManager.ExcludeState> {
  /**
   * If this number is raised, every stored state reads as unprocessed, so each project is scanned
   * once more.
   */
  private static final int VERSION = 1;

  public static final class ExcludeState {
    /**
     * A new state starts at 0, which differs from VERSION, so a project with no stored state
     * counts as not yet scanned.
     */
    public int version;
    public boolean excludeGeneratedFiles = true;
    public boolean excludeDeclarationFiles = true;
    /**
     * The exclude policy turns each of these paths into a URL; a path ending in ".map" is checked
     * by the name without that suffix.
     */
    public List<String> paths = new ArrayList<>();
  }

  private final Project myProject;
  /**
   * loadState replaces this whole object. getState hands back the same live object, so changes
   * made through the setters are the ones that get saved.
   */
  private ExcludeState myState = new ExcludeState();

  public TypeScriptExcludeManager(@NotNull Project project) {
    myProject = project;
  }

  public static TypeScriptExcludeManager getInstance(@NotNull Project project) {
    return project.getService(TypeScriptExcludeManager.class);
  }

  @Override
  public @NotNull ExcludeState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull ExcludeState state) {
    myState = state;
  }

  public boolean isProjectProcessed() {
    return myState.version == VERSION;
  }

  public void updateVersion() {
    myState.version = VERSION;
  }

  public boolean isExcludeGeneratedFiles() {
    return myState.excludeGeneratedFiles;
  }

  public boolean isExcludeDeclarationFiles() {
    return myState.excludeDeclarationFiles;
  }

  public void setExcludeDeclarationFiles(boolean excludeDeclarationFiles) {
    myState.excludeDeclarationFiles = excludeDeclarationFiles;
  }

  /**
   * The new paths replace the old list entirely, so a file left out of files is no longer excluded
   * once the index asks again.
   */
  public void setFiles(@NotNull List<VirtualFile> files) {
    List<String> paths = new ArrayList<>();
    for (VirtualFile file : files) {
      paths.add(file.getCanonicalPath());
    }
    myState.paths = paths;
  }

  public @NotNull Collection<String> getExcludedPaths() {
    return myState.paths;
  }

  /**
   * Lets the index ask the exclude policy again, and indexes the files that are no longer left out.
   */
  public void updateProject(@NotNull Collection<VirtualFile> filesToIndex) {
    // makeRootsChange must run inside a write action. The total rescan makes the exclude policy's
    // URLs be read anew.
    ApplicationManager.getApplication().runWriteAction(
      () -> ProjectRootManagerEx.getInstanceEx(myProject).makeRootsChange(EmptyRunnable.getInstance(), RootsChangeRescanningInfo.TOTAL_RESCAN));
    // This runs after the roots change, so files that are no longer excluded get indexed again.
    for (VirtualFile file : filesToIndex) {
      FileBasedIndex.getInstance().requestReindex(file);
    }
  }
}
