/*
 * Keeps, in the project's user data, a map from inspection class to a map from file to its
 * file-level annotation; setNotification and clearNotification edit it and then ask
 * EditorNotifications to refresh the banners. A later set for the same inspection and file
 * replaces the earlier annotation.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotifications;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file-level problems of the linters that the editors show above a file, one for each inspection and file.
 */
public final class JSLinterEditorNotifications {
  /**
   * Created on the first set; both levels are ConcurrentHashMap, so puts and removes from
   * different threads can run on them at the same time.
   */
  private static final Key<Map<Class<? extends JSLinterInspection>, Map<VirtualFile, JSLinterFileLevelAnnotation>>> NOTIFICATIONS =
    Key.create("JSLinterEditorNotifications");

  private JSLinterEditorNotifications() {
  }

  public static void setNotification(@NotNull Project project,
                                     @NotNull Class<? extends JSLinterInspection> inspectionClass,
                                     @Nullable VirtualFile file,
                                     @NotNull JSLinterFileLevelAnnotation annotation) {
    // A null file has no editor to show a banner in, so the call does nothing.
    if (file == null) return;
    Map<Class<? extends JSLinterInspection>, Map<VirtualFile, JSLinterFileLevelAnnotation>> notifications = project.getUserData(NOTIFICATIONS);
    if (notifications == null) {
      notifications = new ConcurrentHashMap<>();
      project.putUserData(NOTIFICATIONS, notifications);
    }
    // computeIfAbsent makes the inner map the first time an inspection class is seen.
    notifications.computeIfAbsent(inspectionClass, k -> new ConcurrentHashMap<>()).put(file, annotation);
    // Refreshes the notifications of every open editor, not only this file's.
    EditorNotifications.getInstance(project).updateAllNotifications();
  }

  public static void clearNotification(@NotNull Project project,
                                       @NotNull Class<? extends JSLinterInspection> inspectionClass,
                                       @Nullable VirtualFile file) {
    Map<Class<? extends JSLinterInspection>, Map<VirtualFile, JSLinterFileLevelAnnotation>> notifications = project.getUserData(NOTIFICATIONS);
    Map<VirtualFile, JSLinterFileLevelAnnotation> byFile = notifications != null ? notifications.get(inspectionClass) : null;
    // Refreshes only when an annotation was really removed; a null file, no map yet or an unknown
    // file leaves the editors untouched.
    if (file != null && byFile != null && byFile.remove(file) != null) {
      EditorNotifications.getInstance(project).updateAllNotifications();
    }
  }
}
