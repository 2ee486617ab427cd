// Stand-in for the host platform: reads and writes lists of strings.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IOUtil {
  public static void writeStringList(DataOutput out, Collection<String> list) throws IOException {
    DataInputOutputUtil.writeINT(out, list.size());
    // Strings whose encoded form passes 65535 bytes fail here, through DataOutput.writeUTF, unlike
    // the platform's own string format.
    for (String s : list) out.writeUTF(s);
  }

  public static List<String> readStringList(DataInput in) throws IOException {
    int size = DataInputOutputUtil.readINT(in);
    List<String> list = new ArrayList<>(size);
    for (int i = 0; i < size; i++) list.add(in.readUTF());
    return list;
  }
}
