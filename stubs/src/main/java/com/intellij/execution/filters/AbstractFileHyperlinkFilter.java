// Stand-in for the host platform: a console filter that links the files its parse() finds, resolved
// against a base folder.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFileHyperlinkFilter implements Filter {
  private final Project myProject;
  private final VirtualFile myBaseDir;

  protected AbstractFileHyperlinkFilter(Project project, String baseDir) {
    this(project, findDir(baseDir));
  }

  protected AbstractFileHyperlinkFilter(Project project, VirtualFile baseDir) {
    myProject = project;
    myBaseDir = baseDir;
  }

  protected static VirtualFile findDir(String baseDir) {
    if (baseDir == null) return null;
    VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(baseDir);
    return dir != null && dir.isDirectory() ? dir : null;
  }

  public Project getProject() { return myProject; }

  public VirtualFile getBaseDir() { return myBaseDir; }

  public abstract List<FileHyperlinkRawData> parse(String line);

  public VirtualFile findFile(String filePath) {
    File file = new File(filePath);
    if (!file.isAbsolute()) {
      if (myBaseDir == null) return null;
      file = new File(myBaseDir.getPath(), filePath);
    }
    VirtualFile found = LocalFileSystem.getInstance().findFileByPath(file.getPath());
    return found != null && !found.isDirectory() ? found : null;
  }

  @Override
  public Result applyFilter(String line, int entireLength) {
    List<ResultItem> items = new ArrayList<>();
    int lineStart = entireLength - line.length();
    for (FileHyperlinkRawData data : parse(line)) {
      VirtualFile file = findFile(data.getFilePath());
      if (file == null) continue;
      items.add(new ResultItem(lineStart + data.getHyperlinkStartInd(), lineStart + data.getHyperlinkEndInd(),
                               new OpenFileHyperlinkInfo(myProject, file, Math.max(data.getDocumentLine(), 0),
                                                         Math.max(data.getDocumentColumn(), 0))));
    }
    return items.isEmpty() ? null : new Result(items);
  }
}
