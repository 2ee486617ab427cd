// Stand-in for the host platform: how a tool window of the host reaches a client.
package com.intellij.ui.viewModel.extraction;

public enum ToolWindowExtractorMode {
  MIRROR, PER_CLIENT, FALLBACK, PROJECTOR_STEALING, PROJECTOR_INSTANCING, DISABLE, UNSUPPORTED;

  public boolean isUnsupported() {
    return this == UNSUPPORTED;
  }
}
