// Stand-in for the host platform: a Linux distribution of the Windows Subsystem for Linux, by its name.
package com.intellij.execution.wsl;

public final class WSLDistribution {
  private final String myMsId;

  public WSLDistribution(String msId) { myMsId = msId; }

  public String getMsId() { return myMsId; }

  public String getPresentableName() { return myMsId; }
}
