// Stand-in for the host platform: a command line resolved for its target.
package com.intellij.execution.target;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The values here are plain strings, already resolved by the builder; the platform's class holds
 * target values and resolves them when the commands are collected.
 */
public final class TargetedCommandLine {
  private final String myExePath;
  private final List<String> myParameters;
  private final String myWorkingDirectory;
  private final Map<String, String> myEnvironment;
  private final Charset myCharset;

  TargetedCommandLine(String exePath, List<String> parameters, String workingDirectory, Map<String, String> environment, Charset charset) {
    myExePath = exePath;
    myParameters = List.copyOf(parameters);
    myWorkingDirectory = workingDirectory;
    myEnvironment = Map.copyOf(environment);
    myCharset = charset;
  }

  public List<String> getParameters() { return myParameters; }

  public String getWorkingDirectory() { return myWorkingDirectory; }

  public Map<String, String> getEnvironmentVariables() { return myEnvironment; }

  public Charset getCharset() { return myCharset; }

  public List<String> collectCommandsSynchronously() {
    List<String> result = new ArrayList<>();
    result.add(myExePath);
    result.addAll(myParameters);
    return result;
  }

  public String getCommandPresentation(TargetEnvironment environment) { return String.join(" ", collectCommandsSynchronously()); }
}
