// Stand-in for the host platform: the stream that stubs are read from.
package com.intellij.psi.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StubInputStream extends DataInputStream {
  public StubInputStream(InputStream in) {
    super(in);
  }

  /** Reads a name written by {@link StubOutputStream#writeName}. */
  public String readNameString() throws IOException {
    return readBoolean() ? readUTF() : null;
  }
}
