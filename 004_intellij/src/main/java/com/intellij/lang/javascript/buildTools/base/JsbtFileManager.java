package com.intellij.lang.javascript.buildTools.base;

/**
 * The build files of one build tool in a project.
 */
public interface JsbtFileManager {
  boolean hasBuildfiles();
}
