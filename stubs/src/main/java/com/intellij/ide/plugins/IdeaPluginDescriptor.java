// Stand-in for the host platform: a plug-in descriptor.
package com.intellij.ide.plugins;

/** A plug-in's descriptor: its id and, for a paid plug-in, its product code. */
public class IdeaPluginDescriptor {
  private final String pluginId;
  private final String productCode;

  public IdeaPluginDescriptor(String pluginId, String productCode) {
    this.pluginId = pluginId;
    this.productCode = productCode;
  }

  public String getPluginId() {
    return pluginId;
  }

  public String getProductCode() {
    return productCode;
  }
}
