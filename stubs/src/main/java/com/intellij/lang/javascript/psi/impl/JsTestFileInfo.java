// Stand-in for the JavaScript language core: which file names are those of test files.
package com.intellij.lang.javascript.psi.impl;

import java.util.regex.Pattern;

public final class JsTestFileInfo {
  // name.test.js, name.spec.ts, name-test.js, name_spec.jsx, ...
  private static final Pattern TEST_NAME = Pattern.compile(".+[._-](test|spec)s?\\.[cm]?[jt]sx?", Pattern.CASE_INSENSITIVE);

  private JsTestFileInfo() {
  }

  public static boolean isTestFileName(String fileName) {
    return fileName != null && TEST_NAME.matcher(fileName).matches();
  }
}
