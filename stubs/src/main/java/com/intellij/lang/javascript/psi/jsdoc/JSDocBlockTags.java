// Stand-in for the JavaScript language core: the block tags of JSDoc, each with the names it is written under.
package com.intellij.lang.javascript.psi.jsdoc;

import java.util.List;

public enum JSDocBlockTags implements JSDocTagDefinition {
  PARAM("param", "arg", "argument"),
  RETURNS("returns", "return"),
  TYPE("type"),
  TYPEDEF("typedef"),
  THROWS("throws", "exception"),
  FIRES("fires", "emits"),
  CLASS("class", "constructor"),
  METHOD("method", "function", "func"),
  PROPERTY("property", "prop"),
  SEE("see"),
  EXAMPLE("example"),
  DESCRIPTION("description", "desc"),
  DEFAULT("default", "defaultvalue"),
  CONSTANT("constant", "const"),
  NAMESPACE("namespace"),
  INHERIT_DOC("inheritDoc", "inheritdoc"),
  PRIVATE("private"),
  PUBLIC("public"),
  PROTECTED("protected"),
  PACKAGE("package"),
  STATIC("static"),
  DEPRECATED(true, "deprecated"),
  SINCE(true, "since"),
  AUTHOR(true, "author"),
  VERSION(true, "version");

  private final List<String> myNames;
  private final boolean myShownInQuickInfoDoc;

  JSDocBlockTags(String... names) {
    this(false, names);
  }

  JSDocBlockTags(boolean shownInQuickInfoDoc, String... names) {
    myNames = List.of(names);
    myShownInQuickInfoDoc = shownInQuickInfoDoc;
  }

  @Override
  public String getName() {
    return myNames.get(0);
  }

  @Override
  public boolean showInQuickInfoDoc() {
    return myShownInQuickInfoDoc;
  }

  /** The block tag written as [name] (any of its names), or null for a tag JSDoc does not define. */
  public static JSDocBlockTags findByName(String name) {
    // JSDoc also defines tags that are not listed here, such as abstract, interface and memberof;
    // this stub gives null for them.
    for (JSDocBlockTags tag : values()) {
      if (tag.myNames.contains(name)) return tag;
    }
    return null;
  }

  /** Whether a tag written as [name] takes a description: the modifier and marker tags take none. */
  public static boolean isDescriptionAllowed(String name) {
    JSDocBlockTags tag = findByName(name);
    return tag == null || !List.of(INHERIT_DOC, PRIVATE, PUBLIC, PROTECTED, PACKAGE, STATIC, CONSTANT).contains(tag);
  }
}
