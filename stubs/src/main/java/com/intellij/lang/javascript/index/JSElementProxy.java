// Stand-in for the JavaScript language core: an implicit element as the implicit-element index keeps
// it, by its name, written to and read from the index's bytes.
package com.intellij.lang.javascript.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class JSElementProxy {
  private final String myName;

  public JSElementProxy(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public void serialize(DataOutput out) throws IOException {
    out.writeUTF(myName);
  }

  public static JSElementProxy deserialize(DataInput in) throws IOException {
    return new JSElementProxy(in.readUTF());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JSElementProxy proxy && myName.equals(proxy.myName);
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }
}
