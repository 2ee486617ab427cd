// Stand-in for the host platform: finds the files of paths on the local file system.
package com.intellij.openapi.fileChooser.ex;

import com.intellij.openapi.util.io.FileUtil;

import javax.swing.Icon;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFsFinder implements FileLookup.Finder {
  @Override
  public FileLookup.LookupFile find(String path) {
    return new IoFile(new File(path));
  }

  @Override
  public String normalize(String path) {
    return FileUtil.toSystemIndependentName(path);
  }

  @Override
  public String getSeparator() {
    // This is always "/", and normalize turns paths into that form, while the platform's finder
    // uses the system separator, "\" on Windows.
    return "/";
  }

  private record IoFile(File file) implements FileLookup.LookupFile {
    @Override
    public String getName() {
      return file.getName();
    }

    @Override
    public String getAbsolutePath() {
      return FileUtil.toSystemIndependentName(file.getAbsolutePath());
    }

    @Override
    public boolean isDirectory() {
      return file.isDirectory();
    }

    @Override
    public boolean exists() {
      return file.exists();
    }

    @Override
    public FileLookup.LookupFile getParent() {
      File parent = file.getParentFile();
      return parent == null ? null : new IoFile(parent);
    }

    @Override
    public List<FileLookup.LookupFile> getChildren(FileLookup.LookupFilter filter) {
      List<FileLookup.LookupFile> result = new ArrayList<>();
      File[] children = file.listFiles();
      if (children == null) return result;
      for (File child : children) {
        FileLookup.LookupFile lookupFile = new IoFile(child);
        if (filter.isAccepted(lookupFile)) result.add(lookupFile);
      }
      result.sort((a, b) -> a.getName().compareTo(b.getName()));
      return result;
    }

    @Override
    public Icon getIcon() {
      return null;
    }
  }
}
