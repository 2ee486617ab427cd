// Stand-in for the host platform: simple key-value settings of the application or of a project, kept in memory.
package com.intellij.ide.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service({Service.Level.APP, Service.Level.PROJECT})
public final class PropertiesComponent {
  private final Map<String, String> myValues = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance() {
    return ApplicationManager.getApplication().getService(PropertiesComponent.class);
  }

  public static PropertiesComponent getInstance(Project project) {
    return project.getService(PropertiesComponent.class);
  }

  public String getValue(String name) { return myValues.get(name); }

  public String getValue(String name, String defaultValue) { return myValues.getOrDefault(name, defaultValue); }

  public boolean getBoolean(String name, boolean defaultValue) {
    String value = myValues.get(name);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  public boolean getBoolean(String name) { return getBoolean(name, false); }

  public boolean isValueSet(String name) { return myValues.containsKey(name); }

  public boolean isTrueValue(String name) { return Boolean.parseBoolean(myValues.get(name)); }

  public void setValue(String name, String value) {
    if (value == null) myValues.remove(name);
    else myValues.put(name, value);
  }

  public void setValue(String name, String value, String defaultValue) {
    if (value == null || value.equals(defaultValue)) myValues.remove(name);
    else myValues.put(name, value);
  }

  public void setValue(String name, boolean value, boolean defaultValue) {
    if (value == defaultValue) myValues.remove(name);
    else myValues.put(name, String.valueOf(value));
  }

  public void setValue(String name, boolean value) { myValues.put(name, String.valueOf(value)); }

  public void unsetValue(String name) { myValues.remove(name); }
}
