// Stand-in for the host platform: where stub factories and serializers are registered by element type.
package com.intellij.psi.stubs;

import com.intellij.psi.tree.IElementType;

public interface StubRegistry {
  void registerStubFactory(IElementType elementType, StubElementFactory<?, ?> factory);

  void registerStubSerializer(IElementType elementType, StubSerializer<?> serializer);
}
