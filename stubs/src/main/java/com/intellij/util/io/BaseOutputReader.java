// Stand-in for the host platform: the options of a process output reader.
package com.intellij.util.io;

public abstract class BaseOutputReader extends BaseDataReader {
  public static class Options {
    public BaseDataReader.SleepingPolicy policy() { return BaseDataReader.SleepingPolicy.BLOCKING; }

    public boolean splitToLines() { return true; }

    public boolean withSeparators() { return true; }
  }
}
