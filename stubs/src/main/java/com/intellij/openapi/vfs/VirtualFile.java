// Stand-in for the host platform: a file or folder of the file system.
package com.intellij.openapi.vfs;

public abstract class VirtualFile implements com.intellij.openapi.util.UserDataHolder {
  /** The name of the property that a rename changes. */
  public static final String PROP_NAME = "name";

  public abstract String getName();

  public CharSequence getNameSequence() {
    return getName();
  }

  public abstract String getPath();

  /** The file as shown to users: its path in the system's form. */
  public String getPresentableUrl() {
    return getPath().replace('/', java.io.File.separatorChar);
  }

  public abstract boolean isDirectory();

  public abstract VirtualFile getParent();

  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  /** The file on the local disk at this path. */
  public java.nio.file.Path toNioPath() {
    return java.nio.file.Path.of(getPath());
  }

  public boolean exists() {
    return new java.io.File(getPath()).exists();
  }

  /** Deletes the file on disk at this path, a folder with all it holds. */
  public void delete(Object requestor) throws java.io.IOException {
    // No delete event reaches the listeners here; the platform fires one and requires a write
    // action.
    if (!com.intellij.openapi.util.io.FileUtil.delete(new java.io.File(getPath()))) throw new java.io.IOException("Cannot delete " + getPath());
  }

  public boolean isValid() {
    return exists();
  }

  /** Whether the file may be written: its file on disk is writable. */
  public boolean isWritable() {
    return java.nio.file.Files.isWritable(toNioPath());
  }

  /** Whether the file is on the local disk; the files here all are. */
  public boolean isInLocalFileSystem() {
    return true;
  }

  private final java.util.Map<com.intellij.openapi.util.Key<?>, Object> userData = new java.util.concurrent.ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return (T)userData.get(key);
  }

  public <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    if (value == null) userData.remove(key);
    else userData.put(key, value);
  }

  public VirtualFile findChild(String name) {
    java.io.File child = new java.io.File(getPath(), name);
    return child.exists() ? LocalFileSystem.getInstance().findFileByPath(child.getPath()) : null;
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    java.io.File file = new java.io.File(getPath(), relativePath);
    return file.exists() ? LocalFileSystem.getInstance().findFileByPath(file.getPath()) : null;
  }

  public VirtualFile[] getChildren() {
    java.io.File[] files = new java.io.File(getPath()).listFiles();
    if (files == null) return EMPTY_ARRAY;
    java.util.Arrays.sort(files);
    return java.util.Arrays.stream(files).map(f -> LocalFileSystem.getInstance().findFileByPath(f.getPath()))
      .filter(java.util.Objects::nonNull).toArray(VirtualFile[]::new);
  }

  public String getExtension() {
    int dot = getName().lastIndexOf('.');
    return dot < 0 ? null : getName().substring(dot + 1);
  }

  public String getNameWithoutExtension() {
    int dot = getName().lastIndexOf('.');
    return dot < 0 ? getName() : getName().substring(0, dot);
  }

  public String getUrl() {
    return "file://" + getPath();
  }

  public long getTimeStamp() {
    return new java.io.File(getPath()).lastModified();
  }

  public long getModificationStamp() {
    // The stamp is the file's time on disk here; the platform keeps a separate counter that
    // changes with each change of the file.
    return getTimeStamp();
  }

  public long getLength() {
    return new java.io.File(getPath()).length();
  }

  public java.io.InputStream getInputStream() throws java.io.IOException {
    return new java.io.ByteArrayInputStream(contentsToByteArray());
  }

  /** Changes with every change of the file: its time stamp here. */
  public long getModificationCount() {
    return getModificationStamp();
  }

  public byte[] contentsToByteArray() throws java.io.IOException {
    return java.nio.file.Files.readAllBytes(toNioPath());
  }

  @Override
  public String toString() {
    return getUrl();
  }

  /** The registered type of the file, by its name. */
  public com.intellij.openapi.fileTypes.FileType getFileType() {
    return com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  /** Whether the file has the property; a symbolic link is told from the disk. */
  public boolean is(VFileProperty property) {
    return property == VFileProperty.SYMLINK && java.nio.file.Files.isSymbolicLink(toNioPath());
  }

  /** The file with links resolved, or null when it is not there. */
  public VirtualFile getCanonicalFile() {
    return LocalFileSystem.getInstance().findFileByPath(getCanonicalPath());
  }

  /** The path with links resolved (the path itself for a file that is not there). */
  public String getCanonicalPath() {
    try {
      return toNioPath().toRealPath().toString();
    }
    catch (java.io.IOException e) {
      return getPath();
    }
  }

  /** The files here are read from the disk each time: there is nothing cached to refresh. */
  public void refresh(boolean asynchronous, boolean recursive) {
  }

  /** The file system the file is in: files here are local ones. */
  public LocalFileSystem getFileSystem() {
    return LocalFileSystem.getInstance();
  }
}
