/*
 * Finds the package.json files under the project's guessed base folder and keeps the last set it
 * read. The set is read again only when a stamp, computed from a fresh scan of the tree, differs
 * from the stored one. Each change to the set is published on CHANGES_TOPIC as created and deleted
 * events, from inside getValidPackageJsonFiles on the caller's thread. The editor tracker filters
 * the open editor files through that same set.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The project's package.json files: those under the project folder, outside node_modules and
 * hidden folders. The set is read again when the tracker says the file tree changed.
 */
@Service(Service.Level.PROJECT)
public final class PackageJsonFileManager {
  private static final String PACKAGE_JSON = "package.json";
  /** Tells which package.json files came and went, when the set is read again. */
  public static final Topic<PackageJsonChangesListener> CHANGES_TOPIC = new Topic<>(PackageJsonChangesListener.class);

  private final Project myProject;
  /**
   * The stamp of the set held in myCachedFiles; both fields are volatile so that threads see each
   * other's writes.
   */
  private volatile long myCachedStamp = -1;
  private volatile Set<VirtualFile> myCachedFiles = Set.of();

  /** Changes when a package.json is added, removed or edited under the project folder. */
  private final ModificationTracker myModificationTracker = () -> {
    // Every call walks the whole tree again, so reading the count costs a full scan.
    long stamp = 0;
    for (VirtualFile file : collect()) {
      // Folds each file's path hash and timestamp in walk order, e.g. two files give
      // (p1+t1)*31+p2+t2, so an added, removed or re-saved file usually changes the stamp;
      // overflow wraps around.
      stamp = stamp * 31 + file.getPath().hashCode() + file.getTimeStamp();
    }
    return stamp;
  };

  public PackageJsonFileManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PackageJsonFileManager getInstance(@NotNull Project project) {
    return project.getService(PackageJsonFileManager.class);
  }

  public @NotNull FileEditorTracker getFileEditorTracker() {
    return new FileEditorTracker();
  }

  /** The package.json files of this project that are open in editors. */
  public final class FileEditorTracker {
    public @NotNull List<VirtualFile> getOpenPackageJsonFiles() {
      List<VirtualFile> result = new ArrayList<>();
      for (VirtualFile file : FileEditorManager.getInstance(myProject).getOpenFiles()) {
        // The name test skips most open files cheaply; membership then requires the file to be in
        // the current set, which may trigger a rescan.
        if (PACKAGE_JSON.equals(file.getName()) && getValidPackageJsonFiles().contains(file)) result.add(file);
      }
      return result;
    }
  }

  public @NotNull ModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  public @NotNull Set<VirtualFile> getValidPackageJsonFiles() {
    // Computing the stamp scans the tree once, and a changed stamp leads to a second scan below.
    long stamp = myModificationTracker.getModificationCount();
    if (stamp != myCachedStamp) {
      Set<VirtualFile> old = myCachedFiles;
      // LinkedHashSet keeps the walk order in the returned set.
      Set<VirtualFile> files = new LinkedHashSet<>(collect());
      myCachedFiles = files;
      myCachedStamp = stamp;
      // Only additions and removals become events; an edited file that stays in the set changes
      // the stamp and causes a rescan but produces no event.
      List<PackageJsonEvent> events = new ArrayList<>();
      for (VirtualFile file : files) {
        if (!old.contains(file)) events.add(new PackageJsonEvent(file, PackageJsonEventType.CREATED));
      }
      for (VirtualFile file : old) {
        if (!files.contains(file)) events.add(new PackageJsonEvent(file, PackageJsonEventType.DELETED));
      }
      if (!events.isEmpty()) {
        // syncPublisher calls the listeners on this thread before the method returns.
        myProject.getMessageBus().syncPublisher(CHANGES_TOPIC).onChange(events);
      }
    }
    return myCachedFiles;
  }

  public enum PackageJsonEventType { CREATED, DELETED }

  public record PackageJsonEvent(@NotNull VirtualFile file, @NotNull PackageJsonEventType type) {
  }

  @FunctionalInterface
  public interface PackageJsonChangesListener {
    void onChange(@NotNull List<PackageJsonEvent> events);
  }

  private @NotNull List<VirtualFile> collect() {
    List<VirtualFile> result = new ArrayList<>();
    // With no guessable project folder the list is empty.
    VirtualFile root = ProjectUtil.guessProjectDir(myProject);
    if (root != null) {
      collect(root, result);
    }
    return result;
  }

  private static void collect(@NotNull VirtualFile dir, @NotNull List<VirtualFile> result) {
    // A folder that happens to be named package.json is not taken.
    VirtualFile packageJson = dir.findChild(PACKAGE_JSON);
    if (packageJson != null && !packageJson.isDirectory()) {
      result.add(packageJson);
    }
    for (VirtualFile child : dir.getChildren()) {
      // node_modules and folders whose names start with a dot are skipped at every depth; every
      // other folder is walked recursively.
      if (child.isDirectory() && !child.getName().equals("node_modules") && !child.getName().startsWith(".")) {
        collect(child, result);
      }
    }
  }
}
