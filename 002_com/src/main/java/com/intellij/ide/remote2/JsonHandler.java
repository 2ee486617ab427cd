package com.intellij.ide.remote2;

public interface JsonHandler {
  /**
   * Each method reports its outcome only as a boolean.
   */
  boolean invokeMethod(long callId, String className, String methodName);

  boolean incrementCounter(String capabilityId, long index);

  boolean decrementCounter(String capabilityId, short urlOfPage, short methodIndex, int index);

  boolean isReady(long baseContext, String fileModel);

  boolean resetState( long methodId,  String message);
}
