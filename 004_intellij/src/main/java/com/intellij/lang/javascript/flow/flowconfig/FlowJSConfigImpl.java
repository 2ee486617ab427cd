package com.intellij.lang.javascript.flow.flowconfig;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A .flowconfig read from its text: its folder and everything below it is taken in, and so is each path of its [include]
 * section (relative to the folder, globs allowed); a file is ignored when one of the [ignore] section's regular
 * expressions (OCaml syntax, with {@code <PROJECT_ROOT>} for the folder) matches the start of its path.
 */
public final class FlowJSConfigImpl implements FlowJSConfig {
  private static final String PROJECT_ROOT = "<PROJECT_ROOT>";

  private final VirtualFile myConfigDirectory;
  private final boolean myProjectConfig;
  private final List<PathMatcher> myIncludes = new ArrayList<>();
  private final List<Pattern> myIgnores = new ArrayList<>();

  private FlowJSConfigImpl(@NotNull VirtualFile configDirectory, boolean projectConfig, @NotNull String text) {
    myConfigDirectory = configDirectory;
    myProjectConfig = projectConfig;
    String root = configDirectory.getPath();
    String section = "";
    // Lines are split on \n only. trim() drops the trailing \r of Windows line ends.
    for (String rawLine : text.split("\n")) {
      String line = rawLine.trim();
      // Blank lines and # comments are skipped in every section.
      if (line.isEmpty() || line.startsWith("#")) continue;
      if (line.startsWith("[") && line.endsWith("]")) {
        // Any bracketed line switches the section, so lines of other sections such as [options]
        // are dropped.
        section = line;
      }
      else if (section.equals("[include]")) {
        // <PROJECT_ROOT> is replaced first. resolve() keeps an absolute path as it is and puts a
        // relative one under the folder.
        String path = FileUtil.toSystemIndependentName(line.replace(PROJECT_ROOT, root));
        Path absolute = Path.of(root).resolve(path).normalize();
        String glob = absolute.toString().replace("\\", "/");
        myIncludes.add(FileSystems.getDefault().getPathMatcher("glob:" + (glob.contains("*") ? glob : glob + "{,/**}")));
      }
      else if (section.equals("[ignore]")) {
        try {
          // An entry that is not a valid Java regex after conversion is dropped without notice.
          myIgnores.add(Pattern.compile(toJavaRegex(line.replace(PROJECT_ROOT, root))));
        }
        catch (PatternSyntaxException ignored) {
        }
      }
    }
  }

  /** The config of a .flowconfig file; null when it is not one in a folder. */
  public static @Nullable FlowJSConfig getConfig(@NotNull PsiFile file, boolean isProjectConfig) {
    VirtualFile virtualFile = file.getVirtualFile();
    VirtualFile directory = virtualFile != null ? virtualFile.getParent() : null;
    // A file with no virtual file, or one at a filesystem root with no parent folder, gives no
    // config.
    return directory != null ? new FlowJSConfigImpl(directory, isProjectConfig, file.getText()) : null;
  }

  /** OCaml's groups and alternatives are \( \) \|, its ( ) | are plain characters. */
  private static @NotNull String toJavaRegex(@NotNull String ocamlRegex) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < ocamlRegex.length(); i++) {
      char c = ocamlRegex.charAt(i);
      // \(a\|b\) becomes (a|b), and a plain (x) becomes \(x\). A backslash before any other
      // character is copied, and the next character follows on the next pass.
      if (c == '\\' && i + 1 < ocamlRegex.length() && "()|".indexOf(ocamlRegex.charAt(i + 1)) >= 0) {
        result.append(ocamlRegex.charAt(++i));
      }
      else if ("()|".indexOf(c) >= 0) {
        result.append('\\').append(c);
      }
      else {
        result.append(c);
      }
    }
    return result.toString();
  }

  @Override
  public @NotNull VirtualFile getConfigDirectory() {
    return myConfigDirectory;
  }

  @Override
  public boolean isProjectConfig() {
    return myProjectConfig;
  }

  @Override
  public boolean isFileIncluded(@NotNull VirtualFile file) {
    String path = file.getPath();
    String root = myConfigDirectory.getPath();
    // Appending "/" keeps /p/app2 from counting as inside /p/app.
    if (path.equals(root) || path.startsWith(root + "/")) return true;
    Path filePath = Path.of(path);
    return myIncludes.stream().anyMatch(include -> include.matches(filePath));
  }

  @Override
  public boolean isFileIgnored(@NotNull VirtualFile file) {
    String path = file.getPath();
    return myIgnores.stream().anyMatch(ignore -> ignore.matcher(path).lookingAt());
  }
}
