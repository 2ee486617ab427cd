/*
 * Wraps another externalizer. save encodes the value into a memory buffer to learn its byte count,
 * then writes the count followed by the bytes. read takes exactly that many bytes and decodes them
 * through a separate stream.
 */
package com.intellij.lang.javascript.index.gist;

import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a value as one length-prefixed block, so a reader can take the whole block before it
 * decodes any of it.
 */
public final class BufferedExternalizer<T> implements DataExternalizer<T> {
  private final DataExternalizer<T> myExternalizer;

  public BufferedExternalizer(@NotNull DataExternalizer<T> externalizer) {
    myExternalizer = externalizer;
  }

  @Override
  public void save(@NotNull DataOutput out, T value) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // The value must be encoded before anything is written, because its length has to come first
    // in the output.
    myExternalizer.save(new DataOutputStream(buffer), value);
    DataInputOutputUtil.writeINT(out, buffer.size());
    out.write(buffer.toByteArray());
  }

  @Override
  public T read(@NotNull DataInput in) throws IOException {
    // The inner read sees only this block, so it can never consume bytes that belong to whatever
    // follows the value in the outer input.
    byte[] bytes = new byte[DataInputOutputUtil.readINT(in)];
    in.readFully(bytes);
    return myExternalizer.read(new DataInputStream(new ByteArrayInputStream(bytes)));
  }
}
