// Stand-in for the host platform: a run configuration's environment variables and whether the parent's are passed.
package com.intellij.execution.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EnvironmentVariablesData {
  public static final EnvironmentVariablesData DEFAULT = new EnvironmentVariablesData(Map.of(), true);

  private final Map<String, String> myEnvs;
  private final boolean myPassParentEnvs;

  private EnvironmentVariablesData(Map<String, String> envs, boolean passParentEnvs) {
    myEnvs = new LinkedHashMap<>(envs);
    myPassParentEnvs = passParentEnvs;
  }

  public static EnvironmentVariablesData create(Map<String, String> envs, boolean passParentEnvs) {
    return new EnvironmentVariablesData(envs, passParentEnvs);
  }

  public Map<String, String> getEnvs() { return myEnvs; }

  /** These settings with [envs] as the variables. */
  public EnvironmentVariablesData with(Map<String, String> envs) { return new EnvironmentVariablesData(envs, myPassParentEnvs); }

  public boolean isPassParentEnvs() { return myPassParentEnvs; }

  /** Gives the command line these variables, and the parent's environment or none (consoleParentEnvs: a console's). */
  public void configureCommandLine(com.intellij.execution.configurations.GeneralCommandLine commandLine, boolean consoleParentEnvs) {
    commandLine.withParentEnvironmentType(!myPassParentEnvs ? com.intellij.execution.configurations.GeneralCommandLine.ParentEnvironmentType.NONE
                                          : consoleParentEnvs ? com.intellij.execution.configurations.GeneralCommandLine.ParentEnvironmentType.CONSOLE
                                          : com.intellij.execution.configurations.GeneralCommandLine.ParentEnvironmentType.SYSTEM);
    commandLine.withEnvironment(myEnvs);
  }

  /** Writes {@code <envs><env name=".." value=".."/></envs>} and the pass-parent flag. */
  public void writeExternal(org.jdom.Element parent) {
    org.jdom.Element envs = new org.jdom.Element("envs");
    myEnvs.forEach((name, value) -> envs.addContent(new org.jdom.Element("env").setAttribute("name", name).setAttribute("value", value)));
    parent.addContent(envs);
    if (!myPassParentEnvs) parent.addContent(new org.jdom.Element("pass-parent-envs").setAttribute("value", "false"));
  }

  /** What {@link #writeExternal} wrote; no variables and passing the parent's when nothing was. */
  public static EnvironmentVariablesData readExternal(org.jdom.Element parent) {
    Map<String, String> envs = new LinkedHashMap<>();
    org.jdom.Element envsElement = parent.getChild("envs");
    if (envsElement != null) {
      for (Object env : envsElement.getChildren("env")) {
        envs.put(((org.jdom.Element)env).getAttributeValue("name"), ((org.jdom.Element)env).getAttributeValue("value"));
      }
    }
    org.jdom.Element pass = parent.getChild("pass-parent-envs");
    return create(envs, pass == null || !"false".equals(pass.getAttributeValue("value")));
  }
}
