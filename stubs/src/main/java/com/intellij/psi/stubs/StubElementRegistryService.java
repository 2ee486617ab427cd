// Stand-in for the host platform: the registry that every registered StubRegistryExtension fills.
package com.intellij.psi.stubs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.psi.tree.IElementType;
import launcher.Host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service
public final class StubElementRegistryService implements StubRegistry {
  public static final String EP_NAME = "com.intellij.stubElementRegistryExtension";
  private final Map<IElementType, StubElementFactory<?, ?>> myFactories = new ConcurrentHashMap<>();
  private final Map<IElementType, StubSerializer<?>> mySerializers = new ConcurrentHashMap<>();

  public StubElementRegistryService() {
    for (Object extension : Host.INSTANCE.extensionInstances(EP_NAME)) {
      ((StubRegistryExtension)extension).register(this);
    }
  }

  public static StubElementRegistryService getInstance() {
    return ApplicationManager.getApplication().getService(StubElementRegistryService.class);
  }

  @Override
  public void registerStubFactory(IElementType elementType, StubElementFactory<?, ?> factory) {
    myFactories.put(elementType, factory);
  }

  @Override
  public void registerStubSerializer(IElementType elementType, StubSerializer<?> serializer) {
    mySerializers.put(elementType, serializer);
  }

  public StubElementFactory<?, ?> getStubFactory(IElementType elementType) {
    return myFactories.get(elementType);
  }

  public StubSerializer<?> getStubSerializer(IElementType elementType) {
    return mySerializers.get(elementType);
  }
}
