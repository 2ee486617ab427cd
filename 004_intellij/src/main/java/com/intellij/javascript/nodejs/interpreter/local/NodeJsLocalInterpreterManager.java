package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.application.ApplicationManager;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.SemVer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The local interpreters known to the application.
 */
@Service(Service.Level.APP)
public final class NodeJsLocalInterpreterManager {
  public static @NotNull NodeJsLocalInterpreterManager getInstance() {
    return ApplicationManager.getApplication().getService(NodeJsLocalInterpreterManager.class);
  }

  public boolean hasValidInterpreters() {
    return NodeJsLocalInterpreterType.getInstance().getInterpreters().stream().anyMatch(NodeJsLocalInterpreter::isValid);
  }

  /** The first valid local interpreter, or null when there is none. */
  public @Nullable NodeJsLocalInterpreter detectMostRelevant() {
    // Follows the type's list order: the first valid entry wins, not the newest version.
    return NodeJsLocalInterpreterType.getInstance().getInterpreters().stream().filter(NodeJsLocalInterpreter::isValid).findFirst().orElse(null);
  }

  /** A project's node version file and its text. */
  public static final class NodeVersionFileInfo {
    private final VirtualFile myFile;
    private final String myFileContent;

    public NodeVersionFileInfo(@NotNull VirtualFile file, @NotNull String fileContent) {
      myFile = file;
      myFileContent = fileContent;
    }

    public @NotNull VirtualFile getFile() {
      return myFile;
    }

    public @NotNull String getFileContent() {
      return myFileContent;
    }
  }

  /** The .nvmrc, else the .node-version, of the project folder; null when it has neither or it can't be read. */
  public static @Nullable NodeVersionFileInfo findNodeVersionFileInfo(@NotNull Project project) {
    VirtualFile dir = ProjectUtil.guessProjectDir(project);
    if (dir == null) return null;
    // .nvmrc is checked first, and a folder with either name is skipped.
    for (String name : new String[]{".nvmrc", ".node-version"}) {
      VirtualFile file = dir.findChild(name);
      if (file != null && !file.isDirectory()) {
        try {
          // Trimmed, so a trailing newline doesn't reach version matching.
          return new NodeVersionFileInfo(file, Files.readString(file.toNioPath()).trim());
        }
        catch (IOException e) {
          // A read failure returns null at once, without trying .node-version.
          return null;
        }
      }
    }
    return null;
  }

  /**
   * The newest node installed by nvm whose version the text of a version file names: an exact version or its major or
   * major.minor part, with or without "v". Another word is an nvm alias, read from the alias folder and resolved in
   * turn; [depth] counts those steps, and a chain of ten stops. Null when nothing installed matches.
   */
  public static @Nullable NodeJsLocalInterpreter resolveNvmRcInterpreter(@NotNull String nvmrcContent, int depth) {
    String text = nvmrcContent.trim();
    File versionsDir = NodeJsLocalInterpreterUtil.findNvmVersionsNodeDir();
    // Empty text or no nvm versions folder leaves nothing to resolve.
    if (text.isEmpty() || versionsDir == null) return null;
    String version = text.startsWith("v") ? text.substring(1) : text;
    // A letter after the optional "v" marks an alias, such as "default".
    if (!version.isEmpty() && !Character.isDigit(version.charAt(0))) {
      // The alias folder sits two levels above versions/node, e.g. ~/.nvm/alias beside
      // ~/.nvm/versions/node. The file is named by the untrimmed-of-"v" text.
      File alias = new File(versionsDir.getParentFile().getParentFile(), "alias" + File.separator + text);
      try {
        // Depth stops at 10 steps, so an alias cycle ends with null instead of recursing forever.
        return depth < 10 && alias.isFile() ? resolveNvmRcInterpreter(Files.readString(alias.toPath()), depth + 1) : null;
      }
      catch (IOException e) {
        return null;
      }
    }
    File best = null;
    SemVer bestVersion = null;
    File[] dirs = versionsDir.listFiles();
    // A folder that can't be listed gives null and counts as empty.
    for (File dir : dirs == null ? new File[0] : dirs) {
      String name = dir.getName().startsWith("v") ? dir.getName().substring(1) : dir.getName();
      SemVer semVer = SemVer.parseFromText(name);
      // Only an executable bin/node inside each version folder counts.
      File node = new File(dir, "bin" + File.separator + "node");
      // "18" matches 18.x.y and "18.2" matches 18.2.y, but "18" doesn't match 180.0.0, since a dot
      // must follow.
      if (semVer != null && (name.equals(version) || name.startsWith(version + ".")) && node.canExecute()
          && (bestVersion == null || semVer.compareTo(bestVersion) > 0)) {
        best = node;
        bestVersion = semVer;
      }
    }
    return best == null ? null : new NodeJsLocalInterpreter(best.getAbsolutePath());
  }
}
