/*
 * Tracks one Yarn PnP file of a project and keeps its workspace list and the synthetic libraries
 * derived from it up to date. refresh runs off the UI thread and outside read actions, loads a new
 * list through YarnPnpDependencyTreeLoader (trusted projects only) and, when it differs from the
 * current one, publishes it. Publishing stores the list and asks the workspace-model helper to
 * update library entities, whose callback rebuilds the location-keyed cache read by
 * findSyntheticLibrary. A failed load yields a null list and keeps the exception for tests.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp;

import com.intellij.execution.ExecutionException;
import com.intellij.ide.trustedProjects.TrustedProjects;
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpEntityHelperKt;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.Unmodifiable;

public class YarnPnpFile {
  private static final Logger LOG = Logger.getInstance(YarnPnpFile.class);

  private final VirtualFile myPnpFile;
  private final Project myProject;
  /**
   * Volatile so other threads see the list published by refresh; null until a load succeeds, and
   * again after a failed one.
   */
  private volatile YarnPnpWorkspaceList myWorkspaceList;
  /**
   * Lets only one reload run at a time; a concurrent refresh call does not wait but returns false
   * at once.
   */
  private final @NotNull AtomicBoolean myRefreshing = new AtomicBoolean(false);
  private ExecutionException myLastException;


  /**
   * Contains synthetic libraries mapped from their workspace location
   */
  private volatile @Unmodifiable Map<String, YarnPnpSyntheticLibrary> myLibrariesCache = Map.of();

  YarnPnpFile(@NotNull VirtualFile pnpJsFile, @NotNull Project project) {
    myPnpFile = pnpJsFile;
    myProject = project;
  }

  @NotNull
  Project getProject() {
    return myProject;
  }

  /**
   * @return <tt>true</tt> if something changed in the <tt>.pnp.js</tt> file.
   */
  boolean refresh() {
    ApplicationManager.getApplication().assertIsNonDispatchThread();
    LOG.assertTrue(!ApplicationManager.getApplication().isReadAccessAllowed(),
                   "Shouldn't be invoked under read action");
    // A caller that loses this race reports no change even if the file did change.
    if (myRefreshing.compareAndSet(false, true)) {
      try {
        YarnPnpWorkspaceList newWorkspaceList = loadWorkspaceList();
        YarnPnpWorkspaceList oldWorkspaceList = myWorkspaceList;
        // Objects.equals makes two failed loads in a row (null to null) count as unchanged, while
        // a failure after a success counts as a change and clears the list.
        boolean changed = !Objects.equals(oldWorkspaceList, newWorkspaceList);
        if (changed) setWorkspaceList(newWorkspaceList);
        return changed;
      }
      finally {
        // The flag is reset on every exit, including a throw from setWorkspaceList.
        myRefreshing.set(false);
      }
    }
    return false;
  }

  private @Nullable YarnPnpWorkspaceList loadWorkspaceList() {
    try {
      // Cleared first so a failure from an earlier reload is not reported after a later success.
      myLastException = null;
      if (!TrustedProjects.isProjectTrusted(myProject)) {
        throw new ExecutionException(
          "Cannot load Yarn PnP for " + myPnpFile.getPath() + " in the untrusted project");
      }
      return new YarnPnpDependencyTreeLoader(this).load();
    }
    catch (ExecutionException e) {
      // Expected failures, such as an untrusted project, are logged at info level and any other
      // Throwable as an error; both paths return null.
      myLastException = e;
      LOG.info(e);
    }
    catch (Throwable t) {
      LOG.error(t);
    }
    return null;
  }

  public @NotNull VirtualFile getPnpFile() {
    return myPnpFile;
  }

  public @Nullable YarnPnpWorkspaceList getWorkspaceList() {
    return myWorkspaceList;
  }

  void setWorkspaceList(@Nullable YarnPnpWorkspaceList workspaceList) {
    // The field is assigned before the entity update, so getWorkspaceList can show the new list
    // while the cache still holds the old libraries until the callback runs.
    myWorkspaceList = workspaceList;
    YarnPnpEntityHelperKt.updateLibraryEntities(myProject, this, (List<YarnPnpSyntheticLibrary> libs) -> {
      // The cache is replaced whole, keyed by each library's workspace location.
      myLibrariesCache = ContainerUtil.map2Map(libs, l -> Pair.create(l.getWorkspace().getLocation(), l));
      return Unit.INSTANCE;
    });
  }

  @SuppressWarnings("unused") // used in tests
  @TestOnly
  public void checkFileRefreshedSuccessfully() throws ExecutionException {
    if (myLastException != null) {
      throw myLastException;
    }
  }

  @ApiStatus.Internal
  @Nullable
  public YarnPnpSyntheticLibrary findSyntheticLibrary(@NotNull String workspaceLocation) {
    // Returns null for unknown locations and before the first callback, because the cache starts
    // as an empty map.
    return myLibrariesCache.get(workspaceLocation);
  }
}
