// Stand-in for the host platform: makes file gists. Each keeps its values in memory, per file.
package com.intellij.util.gist;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.io.DataExternalizer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class GistManager {
  private static final GistManager INSTANCE = new GistManager();

  public static GistManager getInstance() {
    return INSTANCE;
  }

  public <Data> VirtualFileGist<Data> newVirtualFileGist(String id, int version, DataExternalizer<Data> externalizer,
                                                         VirtualFileGist.GistCalculator<Data> calculator) {
    Map<VirtualFile, Data> values = new ConcurrentHashMap<>();
    return new VirtualFileGist<>() {
      @Override
      public Data getFileData(Project project, VirtualFile file) {
        // Never recomputed here, and version and externalizer go unused; the platform recomputes a
        // gist once its file changes.
        return values.computeIfAbsent(file, f -> calculator.calcData(project, f));
      }

      @Override
      public Supplier<Data> getUpToDateOrNull(Project project, VirtualFile file) {
        Data data = values.get(file);
        return data == null ? null : () -> data;
      }
    };
  }
}
