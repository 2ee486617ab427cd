// Stand-in for the host platform: an installed package as a package list shows it.
package com.intellij.webcore.packaging;

public class InstalledPackage {
  private final String myName;
  private final String myVersion;

  public InstalledPackage(String name, String version) {
    myName = name;
    myVersion = version;
  }

  public String getName() { return myName; }

  public String getVersion() { return myVersion; }

  public String getTooltipText() { return null; }

  @Override
  public String toString() { return myName + (myVersion != null ? "@" + myVersion : ""); }
}
