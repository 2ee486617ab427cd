// Stand-in for the host platform: a tag of a GitHub repository, by its name, with the URL of its zip archive.
package com.intellij.platform.templates.github;

public class GithubTagInfo {
  private final String myName;
  private final String myZipballUrl;

  public GithubTagInfo(String name, String zipballUrl) {
    myName = name;
    myZipballUrl = zipballUrl;
  }

  public String getName() {
    return myName;
  }
}
