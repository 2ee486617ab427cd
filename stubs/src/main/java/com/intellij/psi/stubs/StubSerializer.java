// Stand-in for the host platform: writes, reads and indexes one kind of stub.
package com.intellij.psi.stubs;

import java.io.IOException;

public interface StubSerializer<T extends StubElement> {
  String getExternalId();

  void serialize(T stub, StubOutputStream dataStream) throws IOException;

  T deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException;

  void indexStub(T stub, IndexSink sink);
}
