// Stand-in for the host platform: a descriptor's choice of how the tool window with an id reaches clients.
package com.intellij.ui.viewModel.extraction;

import com.intellij.openapi.extensions.ExtensionPointName;

public class ToolWindowExtractorEP {
  public static final ExtensionPointName<ToolWindowExtractorEP> EP_NAME = ExtensionPointName.create("com.intellij.toolWindowExtractor");

  public String id;
  public ToolWindowExtractorMode mode;

  public String getId() {
    return id;
  }

  public ToolWindowExtractorMode getMode() {
    return mode;
  }
}
