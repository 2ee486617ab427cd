// Stand-in for the host platform: a scripting framework's name and version, as found for a library.
package com.intellij.webcore;

public final class ScriptingFrameworkDescriptor {
  private final String myName;
  private final String myVersion;

  public ScriptingFrameworkDescriptor(String name, String version) {
    myName = name;
    myVersion = version;
  }
}
