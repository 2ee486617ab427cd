/*
 * Finds Node.js executables on the local machine: either one default interpreter or every
 * interpreter it can detect. Both public entry points search PATH first, using a filter that drops
 * specific locations. They then probe version-manager layouts and the downloads folder. Each
 * layout goes through a shared helper that lists subdirectories of a versions directory, keeps
 * those a predicate accepts, and appends the node binary only if it is an executable file. Results
 * are appended to a caller-supplied list in call order, and the same binary found by two sources
 * appears twice.
 */
package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.javascript.nodejs.interpreter.download.NodeDownloadUtil;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.SystemProperties;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.SemVer;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NodeJsLocalInterpreterUtil {
  static final String NODE_INTERPRETER_BASE_NAME = SystemInfo.isWindows ? "node.exe" : "node";
  /**
   * Rejects any Windows path containing "Microsoft HPC Pack" and, on Unix, exactly /usr/sbin/node;
   * every other candidate passes.
   */
  private static final FileFilter
    NODE_FILTER = pathname -> {
    if (SystemInfo.isWindows) {
      String path = pathname.getAbsolutePath();
      if (path.contains("Microsoft HPC Pack")) {
        return false;
      }
    }
    if (SystemInfo.isUnix) {
      String path = pathname.getAbsolutePath();
      if ("/usr/sbin/node".equals(path)) {
        return false;
      }
    }
    return true;
  };

  private NodeJsLocalInterpreterUtil() { }

  @Nullable
  public static File findInterpreterInPath() {
    // The first filtered PATH hit wins outright, so the version-manager directories below are
    // consulted only when PATH has no node.
    File interpreter = PathEnvironmentVariableUtil.findInPath(NODE_INTERPRETER_BASE_NAME, NODE_FILTER);
    if (interpreter != null) {
      return interpreter;
    }
    List<File> interpreters = new ArrayList<>();
    addInterpretersFromNvm(interpreters);
    addInterpretersFromHomeBrew(interpreters);
    addDownloadedInterpreters(interpreters);
    // The fallback answers only when exactly one candidate exists across nvm, Homebrew and
    // downloads; with none, or with two such as nvm holding v18 and v20, it returns null.
    if (interpreters.size() == 1) {
      return ContainerUtil.getFirstItem(interpreters);
    }
    return null;
  }

  @NotNull
  public static List<File> detectAllLocalInterpreters() {
    // PATH entries come first, then each manager in a fixed order; this probes more sources than
    // findInterpreterInPath.
    List<File> fromPath = PathEnvironmentVariableUtil.findAllExeFilesInPath(NODE_INTERPRETER_BASE_NAME, NODE_FILTER);
    List<File> interpreters = new ArrayList<>(fromPath);
    addInterpretersFromNvm(interpreters);
    addInterpretersFromHomeBrew(interpreters);
    addInterpretersFromNodist(interpreters);
    addInterpretersFromN(interpreters);
    addInterpretersFromAsdf(interpreters);
    addDownloadedInterpreters(interpreters);
    return interpreters;
  }

  private static void addDownloadedInterpreters(List<? super File> interpreters) {
    // Download folders are accepted as any subdirectory, not just semver-named ones, with the
    // binary expected under bin.
    addInterpretersFromVersionsDir(interpreters, new File(NodeDownloadUtil.INSTANCE.getVersionsFolder()), true, File::isDirectory);
  }

  private static void addInterpretersFromNodist(@NotNull List<? super File> interpreters) {
    if (SystemInfo.isWindows) {
      String nodistPrefix = EnvironmentUtil.getValue("NODIST_PREFIX");
      if (!StringUtil.isEmpty(nodistPrefix)) {
        File nodistPrefixDir = new File(nodistPrefix);
        if (nodistPrefixDir.isAbsolute() && nodistPrefixDir.isDirectory()) {
          // In nodist layouts the binary sits directly in each version directory; both the v and
          // v-x64 trees are scanned.
          addInterpretersFromVersionsDir(interpreters, new File(nodistPrefixDir, "v"), false);
          addInterpretersFromVersionsDir(interpreters, new File(nodistPrefixDir, "v-x64"), false);
        }
      }
    }
  }

  static void addInterpretersFromNvm(@NotNull List<? super File> interpreters) {
    File nvmVersionsNodeDir = findNvmVersionsNodeDir();
    if (nvmVersionsNodeDir != null) {
      addInterpretersFromVersionsDir(interpreters, nvmVersionsNodeDir, true);
    }
  }

  @Nullable
  static File findNvmVersionsNodeDir() {
    final String nvmDirPath = getNvmDirPath();
    if (nvmDirPath == null) {
      return null;
    }
    File nvmDir = new File(nvmDirPath);
    // A relative NVM_DIR is ignored; an absolute one yields, for example, ~/.nvm/versions/node if
    // that directory exists.
    if (nvmDir.isAbsolute()) {
      File result = new File(nvmDir, "versions" + File.separator + "node");
      if (result.isDirectory()) {
        return result;
      }
    }
    return null;
  }

  @Nullable
  private static String getNvmDirPath() {
    String nvmDirPath = EnvironmentUtil.getValue("NVM_DIR");
    // On Unix an unset or empty NVM_DIR falls back to ~/.nvm; elsewhere an empty value becomes
    // null through nullize.
    if (SystemInfo.isUnix && StringUtil.isEmpty(nvmDirPath)) {
      nvmDirPath = SystemProperties.getUserHome() + "/.nvm";
    }
    return StringUtil.nullize(nvmDirPath);
  }

  private static void addInterpretersFromHomeBrew(@NotNull List<? super File> interpreters) {
    // Fixed Cellar path; when it is absent the helper's directory check makes this a no-op.
    addInterpretersFromVersionsDir(interpreters, new File("/usr/local/Cellar/node"), true);
  }

  private static void addInterpretersFromVersionsDir(@NotNull List<? super File> interpreters,
                                                     @NotNull File versionsDir,
                                                     boolean interpreterInsideBinDir) {
    // Default predicate: the directory name must parse as semver after stripping a leading v, so
    // v20.11.0 is accepted and current is rejected.
    addInterpretersFromVersionsDir(interpreters, versionsDir, interpreterInsideBinDir, dir -> parseSemVer(dir.getName()) != null);
  }

  private static void addInterpretersFromVersionsDir(@NotNull List<? super File> interpreters,
                                                     @NotNull File versionsDir,
                                                     boolean interpreterInsideBinDir,
                                                     Function<? super File, Boolean> isNode) {
    if (!versionsDir.isDirectory()) {
      return;
    }
    // listFiles yields null on an I/O error, which is treated as no versions.
    final File[] dirs = versionsDir.listFiles();
    if (dirs == null) {
      return;
    }
    for (File dir : dirs) {
      if (isNode.apply(dir)) {
        // Gives dir/bin/node for bin layouts or dir\node.exe for nodist on Windows.
        final String relativePath =
          interpreterInsideBinDir ? ("bin" + File.separator + NODE_INTERPRETER_BASE_NAME) : NODE_INTERPRETER_BASE_NAME;
        final File interpreter = new File(dir, relativePath);
        // Missing or non-executable binaries are skipped silently.
        if (interpreter.isFile() && interpreter.canExecute()) {
          interpreters.add(interpreter);
        }
      }
    }
  }

  private static void addInterpretersFromN(@NotNull List<? super File> interpreters) {
    String nPrefix = EnvironmentUtil.getValue("N_PREFIX");
    // Without N_PREFIX, Unix falls back to ~/n and other systems skip n entirely.
    if (StringUtil.isEmpty(nPrefix)) {
      if (SystemInfo.isUnix) {
        nPrefix = SystemProperties.getUserHome() + "/n";
      }
      else {
        return;
      }
    }
    File nPrefixDir = new File(nPrefix);
    if (nPrefixDir.isAbsolute() && nPrefixDir.isDirectory()) {
      // The prefix's own bin/node (the active version) is added before the per-version installs
      // under n/versions/node and n/versions/io.
      File currentNode = new File(nPrefixDir, "bin" + File.separator + NODE_INTERPRETER_BASE_NAME);
      if (currentNode.isFile() && currentNode.canExecute()) {
        interpreters.add(currentNode);
      }
      addInterpretersFromVersionsDir(interpreters, new File(nPrefixDir, "n/versions/node"), true);
      addInterpretersFromVersionsDir(interpreters, new File(nPrefixDir, "n/versions/io"), true);
    }
  }

  public static void addInterpretersFromAsdf(@NotNull List<? super File> interpreters) {
    String asdfDirPath = NodeAsdfUtil.getAsdfDirSystemIndependentPath();
    File asdfDir = StringUtil.isNotEmpty(asdfDirPath) ? new File(asdfDirPath) : null;
    if (asdfDir != null && asdfDir.isAbsolute() && asdfDir.isDirectory()) {
      // The asdf shim is added ahead of the concrete installs under installs/nodejs.
      File currentNode = new File(asdfDir, "shims" + File.separator + NODE_INTERPRETER_BASE_NAME);
      if (currentNode.isFile() && currentNode.canExecute()) {
        interpreters.add(currentNode);
      }
      addInterpretersFromVersionsDir(interpreters, new File(asdfDir, "installs/nodejs"), true);
    }
  }

  @Nullable
  private static SemVer parseSemVer(@NotNull String name) {
    // Only a leading v is stripped; names that still fail to parse produce null and are excluded.
    return SemVer.parseFromText(StringUtil.trimStart(name, "v"));
  }
}
