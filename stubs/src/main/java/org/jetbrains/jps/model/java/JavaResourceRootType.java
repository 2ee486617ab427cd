// Stand-in for the host platform's project model: the kinds of resource roots of a module.
package org.jetbrains.jps.model.java;

public final class JavaResourceRootType {
  public static final JavaResourceRootType TEST_RESOURCE = new JavaResourceRootType();

  private JavaResourceRootType() {
  }
}
