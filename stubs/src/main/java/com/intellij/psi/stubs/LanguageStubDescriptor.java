// Stand-in for the host platform: how stubs are built for one language.
package com.intellij.psi.stubs;

public interface LanguageStubDescriptor {
}
