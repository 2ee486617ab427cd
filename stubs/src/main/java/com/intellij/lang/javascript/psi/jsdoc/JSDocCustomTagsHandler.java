// Stand-in for the JavaScript language core: a handler that renders the block tags of a framework's own in the quick documentation.
package com.intellij.lang.javascript.psi.jsdoc;

public interface JSDocCustomTagsHandler {
  /** The tag definitions the handler takes. */
  java.util.Collection<JSDocTagDefinition> getTagDefinitions();

  /** Renders [tag] into [builder]; true when the tag needs no other rendering. */
  default boolean handleBlockTag(JSDocTag tag, JSDocBlockTagQuickDocBuilder builder) {
    return false;
  }

  /** What a handler may add to the quick documentation being built. */
  interface JSDocBlockTagQuickDocBuilder {
    void appendDescription(String description);

    boolean hasDescription();

    void addSection(String key, String contents);
  }
}
