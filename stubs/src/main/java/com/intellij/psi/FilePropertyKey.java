// Stand-in for the host platform: a property that a pusher keeps on files and folders, here in the file's user data.
package com.intellij.psi;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

public final class FilePropertyKey<T> {
  private final Key<T> myKey;

  public FilePropertyKey(String name) {
    myKey = Key.create(name);
  }

  public T getPersistentValue(VirtualFile file) {
    return file == null ? null : file.getUserData(myKey);
  }

  /** Keeps [value] on [file]; whether it differs from the value kept before. */
  public boolean setPersistentValue(VirtualFile file, T value) {
    T old = getPersistentValue(file);
    file.putUserData(myKey, value);
    return !Objects.equals(old, value);
  }
}
