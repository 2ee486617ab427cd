// Stand-in for the host platform: a kind of place where live templates apply.
package com.intellij.codeInsight.template;

public abstract class TemplateContextType {
  private final String myPresentableName;

  protected TemplateContextType(String presentableName) {
    myPresentableName = presentableName;
  }

  public abstract boolean isInContext(TemplateActionContext templateActionContext);

  /** The context type that this one narrows: the one registered under the `baseContextId` of this one's registration. */
  public TemplateContextType getBaseContextType() {
    java.util.List<launcher.Extension> contexts = launcher.Host.INSTANCE.getExtensions().getOrDefault("com.intellij.liveTemplateContext", java.util.List.of());
    String baseId = contexts.stream().filter(e -> e.getInstance() == this).map(e -> e.getAttributes().get("baseContextId")).filter(java.util.Objects::nonNull)
      .findFirst().orElse(null);
    for (launcher.Extension e : contexts) {
      if (baseId != null && baseId.equals(e.getAttributes().get("contextId")) && e.getInstance() instanceof TemplateContextType base) return base;
    }
    return null;
  }
}
