// Stand-in for the JavaScript language core: what a JSDoc comment states, as its tags give it. Tag
// values are not read here, so only what the tag names say is known: names, types and members stay empty.
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.openapi.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JSDocCommentCachedData {
  private final JSDocComment myComment;

  public JSDocCommentCachedData(JSDocComment comment) {
    myComment = comment;
  }

  public boolean isInterface() {
    return myComment.hasInterfaceTag();
  }

  public boolean isClassExplicitly() {
    return myComment.isClassExplicitly();
  }

  public boolean hasNamespaceTag() {
    return myComment.hasTag("namespace");
  }

  public boolean hasConstructsTag() {
    return myComment.hasTag("constructs") || myComment.hasTag("lends");
  }

  public boolean isMember() {
    return myComment.hasTag("member") || myComment.hasTag("memberof") || myComment.hasTag("memberOf");
  }

  /** Whether the comment describes a function: it has parameters or a return value, or says so. */
  public boolean seemsToBeFunction() {
    return myComment.hasTag("param") || myComment.hasTag("returns") || myComment.hasTag("return") || myComment.hasTag("function") ||
           myComment.hasTag("method");
  }

  /** Instances for a member marked `@instance`, the namespace itself for `@static`. */
  public JSContext getContext() {
    return myComment.hasTag("instance") ? JSContext.INSTANCE : myComment.hasTag("static") ? JSContext.STATIC : JSContext.UNKNOWN;
  }

  public JSAttributeList.AccessType getAccessType() {
    return myComment.hasTag("private") ? JSAttributeList.AccessType.PRIVATE
         : myComment.hasTag("protected") ? JSAttributeList.AccessType.PROTECTED
         : myComment.hasTag("public") ? JSAttributeList.AccessType.PUBLIC : null;
  }

  public JSQualifiedName getClassName() {
    return null;
  }

  public String getExplicitName() {
    return myComment.getExplicitName();
  }

  public JSQualifiedName getNamespace() {
    return myComment.getNamespace();
  }

  public String getType() {
    return null;
  }

  public String getReturnType() {
    return null;
  }

  public String getEnumType() {
    return null;
  }

  public List<String> getBaseTypes() {
    return List.of();
  }

  public List<String> getStaticBaseTypes() {
    return List.of();
  }

  /** The typedefs: each name, or null for one that names none, with its type text. */
  public List<Pair<String, String>> getTypedefs() {
    return List.of();
  }

  /** The parameters: each name with its type text. */
  public List<Pair<String, String>> getParameters() {
    // This stub gives null here, and in getProperties and getParametersWithOptions, not an empty
    // list as getTypedefs gives. The JavaScript core reads these from the `@param` tags.
    return null;
  }

  /** The `@property` members by name, with their type texts. */
  public Map<JSQualifiedName, String> getProperties() {
    return null;
  }

  public Set<JSQualifiedName> getOptionals() {
    return Set.of();
  }

  /** The dotted parameter names, such as `options.x`, with their type texts. */
  public Map<JSQualifiedName, String> getParametersWithOptions() {
    return null;
  }
}
