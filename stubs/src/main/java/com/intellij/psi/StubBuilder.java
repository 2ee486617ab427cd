// Stand-in for the host platform: builds the stub tree of a file.
package com.intellij.psi;

public interface StubBuilder {
}
