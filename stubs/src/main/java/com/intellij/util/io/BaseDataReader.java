// Stand-in for the host platform: how an output reader waits for data.
package com.intellij.util.io;

public abstract class BaseDataReader {
  public enum SleepingPolicy { SIMPLE, BLOCKING, NON_BLOCKING }
}
