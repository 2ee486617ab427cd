// Stand-in for the git plug-in: a remote of a repository, its name and the URLs it fetches from.
package git4idea.repo;

import java.util.List;

public record GitRemote(String getName, List<String> getUrls) {
  /** The first URL, or null for a remote without one. */
  public String getFirstUrl() {
    return getUrls.isEmpty() ? null : getUrls.get(0);
  }
}
