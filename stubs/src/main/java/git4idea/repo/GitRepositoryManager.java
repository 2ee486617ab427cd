// Stand-in for the git plug-in: finds the repository that a file lies in: the nearest folder up with a `.git` folder.
package git4idea.repo;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class GitRepositoryManager {
  private static final GitRepositoryManager INSTANCE = new GitRepositoryManager();

  public static GitRepositoryManager getInstance(Project project) {
    return INSTANCE;
  }

  public GitRepository getRepositoryForFile(VirtualFile file) {
    for (VirtualFile dir = file; dir != null; dir = dir.getParent()) {
      VirtualFile git = dir.findChild(".git");
      // Unlike the git plug-in, a `.git` file here is skipped.
      if (git != null && git.isDirectory()) return new GitRepository(dir);
    }
    return null;
  }
}
