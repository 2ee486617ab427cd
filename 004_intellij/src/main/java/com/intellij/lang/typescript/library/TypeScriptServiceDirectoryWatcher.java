/*
 * Works out, for each project, which directory the TypeScript language service should run from,
 * and tells registered listeners when that choice changes. The built-in default directory is used
 * when the project is disposed or is the default project, when the service is turned off, or when
 * the embedded version is selected. Otherwise the project's own library directory is looked up,
 * and that result is cached until the settings change or two seconds pass.
 * calcServiceDirectoryAndRefresh also saves the result as a project property. When the saved value
 * changes, it schedules update() on the event thread to notify the listeners.
 */
package com.intellij.lang.typescript.library;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptServiceDirectoryWatcher {

  private final @NotNull Project myProject;
  private final @NotNull TypeScriptCompilerSettings mySettings;

  /**
   * A copy-on-write list lets update() iterate over a snapshot while other threads add listeners.
   */
  private final List<Listener> myListeners = ContainerUtil.createLockFreeCopyOnWriteList();
  /**
   * Starts at -1 to mean nothing is cached yet. The timestamp starts at construction time, so a
   * lookup within the first two seconds recomputes only because this value differs from the
   * settings' count.
   */
  private long myCachedSettingsModCount = -1;
  private long myCachedTimestampNanos = System.nanoTime();
  /**
   * Volatile because getActualLibDirectory reads it after leaving the lock.
   */
  private volatile @Nullable String myCachedActualLibDir = null;

  public static @NotNull TypeScriptServiceDirectoryWatcher getService(@NotNull Project project) {
    return project.getService(TypeScriptServiceDirectoryWatcher.class);
  }

  public TypeScriptServiceDirectoryWatcher(@NotNull Project project) {
    myProject = project;
    mySettings = TypeScriptCompilerSettings.getSettings(project);
  }

  /**
   * If specific language service (i.e. for WS) gets configured directly via `ts.external.directory.path` property.
   */
  public @Nullable String getCachedCustomServiceDirectory() {
    // The stored property is read only for a non-default project that uses a non-default service.
    // In unit test mode it is read regardless of the service setting.
    if (!myProject.isDefault() && (!useDefaultService() || ApplicationManager.getApplication().isUnitTestMode())) {
      PropertiesComponent properties = PropertiesComponent.getInstance(myProject);
      String value = properties.getValue(TS_EXTERNAL_DIRECTORY_PATH);
      //noinspection ConstantConditions
      return value != null && VirtualFileManager.extractProtocol(value) == null
             ? FileUtil.toSystemDependentName(value) : value;
    }
    return null;
  }

  public @NotNull String calcServiceDirectory() {
    // Callers must already hold read access, and the assertion fails otherwise.
    ApplicationManager.getApplication().assertReadAccessAllowed();
    return calcServiceDirectoryImpl();
  }

  public @NotNull String calcServiceDirectoryAndRefresh() {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    String path = calcServiceDirectoryImpl();
    // Saves the result so that getCachedCustomServiceDirectory sees it and listeners can be
    // notified.
    return refreshAndCacheValue(path);
  }

  public @NotNull String getDefaultServicePath() {
    return TypeScriptCompilerSettings.getOSDependTypeScriptServicesPathByDirectory(mySettings.getDefaultTypeScriptServiceDirectory());
  }

  private boolean useDefaultService() {
    // Each of these cases falls back to the built-in service directory.
    if (myProject.isDisposed() || myProject.isDefault() || !mySettings.getUseService()) return true;
    if (mySettings.getVersionType() == TypeScriptCompilerSettings.TypeScriptCompilerVersionType.EMBEDDED) return true;
    return false;
  }

  private @NotNull String refreshAndCacheValue(@NotNull String pathOrUrl) {
    if (myProject.isDefault()) return pathOrUrl;
    String cachedValue = getCachedCustomServiceDirectory(); //to optimize and avoid refreshing on each call
    // Only a changed value is written and announced, so repeated calls with the same path do no
    // work.
    if (!pathOrUrl.equals(cachedValue)) {
      PropertiesComponent.getInstance(myProject).setValue(TS_EXTERNAL_DIRECTORY_PATH, pathOrUrl);
      // update() asserts the event thread, so it is queued there in non-modal state and dropped if
      // the project has been disposed.
      ApplicationManager.getApplication().invokeLater(() -> update(), ModalityState.nonModal(), myProject.getDisposed());
    }
    return pathOrUrl;
  }

  private @NotNull String calcServiceDirectoryImpl() {
    String servicePath;
    if (useDefaultService()) {
      servicePath = getDefaultServicePath();
    }
    else {
      String libDirectory = getActualLibDirectory();
      // A null library directory falls back to the default path, so the result is never null.
      servicePath = libDirectory != null ? libDirectory : getDefaultServicePath();
    }
    return servicePath;
  }

  private @Nullable String getActualLibDirectory() {
    long now = System.nanoTime();
    boolean recompute = false;
    long modCount = mySettings.getModificationCount();
    // The lock guards the mod-count and timestamp check and the lookup, so a single caller claims
    // the recompute and the others wait for its result.
    synchronized (this) {
      // Example with an unchanged mod count: a call 1.5 s after the last recompute reuses the
      // cached value, while a call 2.5 s after it recomputes.
      if (modCount != myCachedSettingsModCount || now - myCachedTimestampNanos >= TimeUnit.SECONDS.toNanos(2)) {
        myCachedSettingsModCount = modCount;
        myCachedTimestampNanos = now;
        recompute = true;
      }

      if (recompute) {
        String newPath = TypeScriptLanguageServiceUtil.getActualLibDirectory(myProject, mySettings);
        // An empty or null lookup result is stored as null, which makes calcServiceDirectoryImpl
        // use the default path.
        myCachedActualLibDir = StringUtil.isEmpty(newPath) ? null : FileUtil.toSystemDependentName(newPath);
      }
    }

    return myCachedActualLibDir;
  }

  public void update() {
    // Must run on the event dispatch thread, which is why refreshAndCacheValue schedules it with
    // invokeLater.
    ThreadingAssertions.assertEventDispatchThread();
    myListeners.forEach(Listener::updated);
  }

  public void addListener(@NotNull Listener listener) {
    myListeners.add(listener);
  }

  @FunctionalInterface
  public interface Listener {
    void updated();
  }

  public static final String TS_EXTERNAL_DIRECTORY_PATH = "ts.external.directory.path";

}
