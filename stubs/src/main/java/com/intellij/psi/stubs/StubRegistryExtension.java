// Stand-in for the host platform: registers a plug-in's stub factories and serializers.
package com.intellij.psi.stubs;

public interface StubRegistryExtension {
  void register(StubRegistry registry);
}
