// Stand-in for the host platform: a live template made from its key, text and group.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;

public class TemplateImpl extends Template {
  private final String myKey;
  private final String myGroupName;

  public TemplateImpl(String key, String text, String groupName) {
    super(text, new java.util.LinkedHashMap<>());
    myKey = key;
    myGroupName = groupName;
  }

  public String getKey() {
    return myKey;
  }

  public String getGroupName() {
    return myGroupName;
  }
}
