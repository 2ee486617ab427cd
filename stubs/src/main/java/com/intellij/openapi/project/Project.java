// Stand-in for the host platform: an open project.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager, com.intellij.openapi.util.UserDataHolder {
  String getName();

  String getBasePath();

  /** The project's folder; a project without one, or whose folder is not there, has none. */
  default com.intellij.openapi.vfs.VirtualFile getBaseDir() {
    String basePath = getBasePath();
    return basePath == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(basePath);
  }

  default boolean isDisposed() {
    return false;
  }

  /** Whether the project is open: a project here is open until it is disposed. */
  default boolean isOpen() {
    return !isDisposed();
  }

  /** Holds once the project is disposed. */
  default com.intellij.openapi.util.Condition<?> getDisposed() {
    return o -> isDisposed();
  }

  /** The template project whose settings new projects copy; an opened project is never it. */
  default boolean isDefault() {
    return false;
  }

  default com.intellij.util.messages.MessageBus getMessageBus() {
    return com.intellij.util.messages.MessageBus.forOwner(this);
  }

  @Override
  @SuppressWarnings("unchecked")
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    synchronized (ProjectUserData.DATA) {
      return (T)ProjectUserData.DATA.getOrDefault(this, java.util.Map.of()).get(key);
    }
  }

  @Override
  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    synchronized (ProjectUserData.DATA) {
      java.util.Map<Object, Object> data = ProjectUserData.DATA.computeIfAbsent(this, p -> new java.util.HashMap<>());
      if (value == null) data.remove(key); else data.put(key, value);
    }
  }
}

/** The user data of each project, kept while the project is. */
final class ProjectUserData {
  static final java.util.Map<Project, java.util.Map<Object, Object>> DATA = new java.util.WeakHashMap<>();
}
