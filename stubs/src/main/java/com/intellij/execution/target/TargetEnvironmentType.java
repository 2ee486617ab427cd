// Stand-in for the host platform: a kind of place where a run happens (the local machine, a container,
// a remote host), known by its id.
package com.intellij.execution.target;

public abstract class TargetEnvironmentType<C> {
  private final String myId;

  protected TargetEnvironmentType(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
