// Stand-in for the git plug-in: a repository, with the remotes that its `.git/config` names.
package git4idea.repo;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GitRepository {
  private static final Pattern SECTION = Pattern.compile("\\s*\\[\\s*remote\\s+\"([^\"]+)\"\\s*]\\s*");
  private static final Pattern URL = Pattern.compile("\\s*url\\s*=\\s*(.*?)\\s*");

  private final VirtualFile myRoot;

  GitRepository(VirtualFile root) {
    myRoot = root;
  }

  public VirtualFile getRoot() {
    return myRoot;
  }

  /** The `[remote "name"]` sections of the repository's config with their `url` lines, in their order. */
  public Collection<GitRemote> getRemotes() {
    // Reads the config file anew on every call, unlike the git plug-in, which gives the remotes
    // from the repository information it last loaded.
    VirtualFile config = myRoot.findFileByRelativePath(".git/config");
    if (config == null) return List.of();
    String text;
    try {
      text = new String(config.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return List.of();
    }
    Map<String, List<String>> remotes = new LinkedHashMap<>();
    List<String> urls = null;
    for (String line : text.split("\\R")) {
      Matcher section = SECTION.matcher(line), url = URL.matcher(line);
      if (section.matches()) urls = remotes.computeIfAbsent(section.group(1), k -> new ArrayList<>());
      else if (line.trim().startsWith("[")) urls = null;
      else if (urls != null && url.matches()) urls.add(url.group(1));
    }
    List<GitRemote> result = new ArrayList<>();
    remotes.forEach((name, list) -> result.add(new GitRemote(name, list)));
    return result;
  }
}
