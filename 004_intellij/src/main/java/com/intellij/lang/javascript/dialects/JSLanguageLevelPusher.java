/*
 * Pushes a JavaScript language level id onto directories so indexing can see a per-directory
 * dialect, and every entry point checks the registry flag
 * "javascript.language.level.pusher.enabled" first. For a directory, getImmediateValue tries an
 * explicit dialect mapping first. If there is none, it looks for misc.xml in the store directory
 * of a nested project and reads the languageLevel field of its JavaScriptSettings component. Both
 * steps are cached in the directory's and the file's user data: the misc.xml lookup is checked
 * against the global VFS structure counter, and the parsed level against the file's modification
 * count. acceptsOrigin accepts an indexable origin only when its roots overlap the project's
 * applicable library files.
 */
package com.intellij.lang.javascript.dialects;

import com.intellij.FilePropertyPusherBase;
import com.intellij.configurationStore.ProjectStorePathManager;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.index.JavaScriptIndex;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.settings.JSRootConfiguration;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.PushedFilePropertiesUpdater;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.FilePropertyKey;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FilePropertyPusherEx;
import com.intellij.util.indexing.roots.PartialAdditionalLibraryIndexableSetOrigin;
import com.intellij.util.indexing.roots.kind.IndexableSetContributorOrigin;
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin;
import com.intellij.util.indexing.roots.kind.LibraryOrigin;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.serialization.JDomSerializationUtil;

public final class JSLanguageLevelPusher extends FilePropertyPusherBase<String> implements FilePropertyPusherEx<String> {
  @Override
  public @NotNull FilePropertyKey<String> getFilePropertyKey() {
    return DialectDetector.KEY;
  }

  @Override
  public boolean pushDirectoriesOnly() {
    // Returning true means values are computed and pushed for directories only, never for
    // individual files.
    return true;
  }

  @Override
  public @NotNull String getDefaultValue() {
    return JSLanguageLevel.DEFAULT.getId();
  }

  @Override
  public @Nullable String getImmediateValue(@NotNull Project project, @Nullable VirtualFile file) {
    // With the flag off, every call returns null, so this pusher supplies no value at all.
    if (!Registry.is("javascript.language.level.pusher.enabled")) {
      return null;
    }

    if (file == null) {
      // A null file asks for the project-wide value, which comes from the root configuration's
      // language level.
      return JSRootConfiguration.getInstance(project).getLanguageLevel().getId();
    }

    // An explicit mapping always wins over anything found in a nested project's misc.xml.
    String result = JSDialectsMappings.getInstance(project).getImmediateMapping(file);
    if (result != null) return result;

    // Only directories consult misc.xml; a plain file with no mapping falls through to null.
    if (file.isDirectory()) {
      MiscFileInfo miscFileInfo = file.getUserData(SUB_PROJECT_MISC_FILE_KEY);
      long modificationCount = VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS.getModificationCount();

      // The cached lookup stays valid only while the global structure counter is unchanged, so any
      // create, delete or move anywhere in the VFS forces a new lookup. A cached null file is a
      // valid entry and is reused.
      if (miscFileInfo == null || miscFileInfo.vfsStructureModificationsCount() != modificationCount) {
        VirtualFile miscXml = null;
        String basePath = project.getBasePath();

        if (basePath != null) {
          // Any failure while locating the store directory is swallowed, leaving miscXml null for
          // this counter value.
          try {
            ProjectStorePathManager projectStorePathManager = ProjectStorePathManager.Companion.getInstance();
            VirtualFile ideaDirectory = projectStorePathManager.getStoreDirectory(file);
            if (ideaDirectory != null) {
              miscXml = ideaDirectory.findChild("misc.xml");

              if (miscXml != null && //exclude header project .idea dir
                  VfsUtilCore.pathEqualsTo(file, basePath)) {
                miscXml = null;
              }
            }
          }
          catch (Throwable ignored) {
          }
        }
        // The result is stored together with the counter it was computed under, even when no
        // misc.xml was found.
        miscFileInfo = new MiscFileInfo(miscXml, modificationCount);
        file.putUserData(SUB_PROJECT_MISC_FILE_KEY, miscFileInfo);
      }

      VirtualFile miscXml = miscFileInfo.file();
      if (miscXml != null) {
        return findLevelInMiscXml(miscXml);
      }
    }
    return null;
  }

  /**
   * Returns the raw languageLevel string from misc.xml, or null when the component or field is
   * missing or the file cannot be parsed.
   */
  private static @Nullable String findLevelInMiscXml(@NotNull VirtualFile misc) {
    LanguageLevelInfo levelInFile = misc.getUserData(LEVEL_IN_MISC_FILE_KEY);
    long modificationStamp = misc.getModificationCount();

    // For example, an entry cached at modification count 5 is reused until the file reaches 6, and
    // then the file is parsed again.
    if (levelInFile == null || modificationStamp != levelInFile.modificationCount()) {
      String languageLevel = null;
      try {
        Element rootElement = JDOMUtil.load(misc.getInputStream());
        Element optionsCategory = JDomSerializationUtil.findComponent(rootElement, "JavaScriptSettings");
        if (optionsCategory != null) {
          languageLevel = JDOMExternalizerUtil.readField(optionsCategory, "languageLevel");
        }
      }
      catch (Throwable ignored) {
      }

      // A null from a parse failure is cached as well, so a broken file is not parsed again until
      // it changes.
      levelInFile = new LanguageLevelInfo(languageLevel, modificationStamp);
      misc.putUserData(LEVEL_IN_MISC_FILE_KEY, levelInFile);
    }
    return levelInFile.languageLevel();
  }

  @Override
  public @Nullable String getImmediateValue(@NotNull Module module) {
    // Modules get no value of their own from this pusher.
    return null;
  }

  @Override
  public boolean acceptsDirectory(@NotNull VirtualFile file, @NotNull Project project) {
    // Every directory is accepted whenever the flag is on, so filtering depends on the values
    // computed above.
    return Registry.is("javascript.language.level.pusher.enabled");
  }

  @Override
  public @RequiresReadLock void persistAttribute(@NotNull Project project, @NotNull VirtualFile fileOrDir, @NotNull String actualLevel) throws IOException {
    // Callers are expected to hold read access, and the check here is only a soft assertion.
    ThreadingAssertions.softAssertReadAccess();
    if (!Registry.is("javascript.language.level.pusher.enabled")) {
      Logger.getInstance(JSLanguageLevelPusher.class).error("persistAttribute must not be called when pusher is disabled");
    }
    // Files of the predefined JavaScript libraries never get the attribute written.
    if (JSCorePredefinedLibrariesProvider.getAllJSPredefinedLibraryFiles().contains(fileOrDir)) return;
    super.persistAttribute(project, fileOrDir, actualLevel);
  }

  @Override
  public void propertyChanged(@NotNull Project project,
                              @NotNull VirtualFile fileOrDir,
                              @NotNull String level) {
    // After a level change, only the non-directory descendants that pass isIndexedFile are
    // reported as changed.
    PushedFilePropertiesUpdater.getInstance(project).filePropertiesChanged(fileOrDir, it -> isIndexedFile(it));
  }

  private static boolean isIndexedFile(@NotNull VirtualFile child) {
    if (child.isDirectory()) {
      return false;
    }
    // The file type is resolved from the name alone, without reading the file's content.
    FileType fileType = FileTypeRegistry.getInstance().getFileTypeByFileName(child.getNameSequence());
    return JavaScriptIndex.getFileTypesToIndexJS().contains(fileType);
  }

  @Override
  public boolean acceptsOrigin(@NotNull Project project, @NotNull IndexableSetOrigin origin) {
    if (!Registry.is("javascript.language.level.pusher.enabled")) {
      return false;
    }

    // Each of the three supported origin kinds is accepted only if some root is also an applicable
    // library file, and an empty applicable set rejects the origin early. Library origins check
    // class roots first, then source roots.
    if (origin instanceof LibraryOrigin libraryOrigin) {
      Collection<VirtualFile> applicableLibraryFiles = getCachedApplicableLibraryFiles(project);
      if (applicableLibraryFiles.isEmpty()) {
        return false;
      }
      return intersectFiles(applicableLibraryFiles, libraryOrigin.getClassRoots())
             || intersectFiles(applicableLibraryFiles, libraryOrigin.getSourceRoots());
    }
    else if (origin instanceof IndexableSetContributorOrigin) {
      Collection<VirtualFile> applicableLibraryFiles = getCachedApplicableLibraryFiles(project);
      if (applicableLibraryFiles.isEmpty()) {
        return false;
      }
      Collection<VirtualFile> contributedRoots = ((IndexableSetContributorOrigin)origin).getRootsToIndex();
      return intersectFiles(applicableLibraryFiles, contributedRoots);
    }
    else if (origin instanceof PartialAdditionalLibraryIndexableSetOrigin) {
      Collection<VirtualFile> applicableLibraryFiles = getCachedApplicableLibraryFiles(project);
      if (applicableLibraryFiles.isEmpty()) {
        return false;
      }
      Collection<VirtualFile> contributedRoots = ((PartialAdditionalLibraryIndexableSetOrigin)origin).getRootsToIndex();
      return intersectFiles(applicableLibraryFiles, contributedRoots);
    }
    // Any other origin kind is rejected.
    return false;
  }

  private static @NotNull Set<VirtualFile> getCachedApplicableLibraryFiles(@NotNull Project project) {
    // The cache service is fetched under a read action, and a disposed project yields null instead
    // of a service.
    JSLanguageLevelApplicableRootsCache cache = ReadAction.compute(() -> {
      if (project.isDisposed()) return null;
      return JSLanguageLevelApplicableRootsCache.getInstance(project);
    });

    // A missing cache becomes an empty set, which makes acceptsOrigin return false.
    return cache != null ? cache.getApplicableLibraryFiles() : Set.of();
  }

  private static boolean intersectFiles(Collection<VirtualFile> firstSet, Collection<VirtualFile> secondSet) {
    return ContainerUtil.intersects(firstSet, secondSet);
  }

  @Override
  public @Nullable String getImmediateValueEx(@NotNull IndexableSetOrigin origin) {
    // Origins carry no value of their own, so none is supplied here.
    return null;
  }

  /**
   * Stored on a directory: the misc.xml found for it (possibly null) and the structure counter it
   * was found under.
   */
  private static final Key<MiscFileInfo> SUB_PROJECT_MISC_FILE_KEY = Key.create("js.sub.project.misc.file");
  /**
   * Stored on a misc.xml file: its parsed level (possibly null) and the modification count it was
   * parsed at.
   */
  private static final Key<LanguageLevelInfo> LEVEL_IN_MISC_FILE_KEY = Key.create("js.level.in.misc.file");

  private record MiscFileInfo(VirtualFile file, long vfsStructureModificationsCount) {
  }

  private record LanguageLevelInfo(String languageLevel, long modificationCount) {
  }
}
