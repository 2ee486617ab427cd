// Stand-in for the JavaScript plug-in's web-framework API: a language that a web framework owns.
package com.intellij.javascript.web;

public interface WebFrameworkDialect {
  WebFramework getFramework();
}
