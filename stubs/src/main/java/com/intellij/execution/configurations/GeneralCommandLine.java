// Stand-in for the host platform: a command line that starts a real process through ProcessBuilder.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.EnvironmentUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine extends UserDataHolderBase {
  private String myExePath;
  private File myWorkingDirectory;
  private final ParametersList myParameters = new ParametersList();
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();
  private Charset myCharset = StandardCharsets.UTF_8;
  private boolean myPassParentEnvironment = true;

  public GeneralCommandLine() { }

  public GeneralCommandLine(String... command) { this(List.of(command)); }

  public GeneralCommandLine(List<String> command) {
    if (!command.isEmpty()) {
      myExePath = command.get(0);
      myParameters.addAll(command.subList(1, command.size()));
    }
  }

  public String getExePath() { return myExePath; }

  public void setExePath(String exePath) { myExePath = exePath; }

  public java.nio.file.Path getWorkingDirectory() { return myWorkingDirectory == null ? null : myWorkingDirectory.toPath(); }

  public GeneralCommandLine withWorkDirectory(String path) {
    myWorkingDirectory = path == null ? null : new File(path);
    return this;
  }

  public GeneralCommandLine withWorkingDirectory(Path dir) {
    myWorkingDirectory = dir == null ? null : dir.toFile();
    return this;
  }

  public void setWorkDirectory(String path) { withWorkDirectory(path); }

  public ParametersList getParametersList() { return myParameters; }

  public void addParameter(String parameter) { myParameters.add(parameter); }

  public void addParameters(String... parameters) { myParameters.addAll(parameters); }

  public void addParameters(List<String> parameters) { myParameters.addAll(parameters); }

  public Map<String, String> getEnvironment() { return myEnvironment; }

  public GeneralCommandLine withEnvironment(String key, String value) {
    myEnvironment.put(key, value);
    return this;
  }

  public GeneralCommandLine withEnvironment(Map<String, String> environment) {
    myEnvironment.putAll(environment);
    return this;
  }

  public Map<String, String> getParentEnvironment() {
    return myPassParentEnvironment ? EnvironmentUtil.getEnvironmentMap() : Map.of();
  }

  /** The environment the process gets: the parent's (when passed) with this line's own on top. */
  public Map<String, String> getEffectiveEnvironment() {
    Map<String, String> env = new LinkedHashMap<>(getParentEnvironment());
    env.putAll(myEnvironment);
    return env;
  }

  public GeneralCommandLine withParentEnvironmentType(ParentEnvironmentType type) {
    // SYSTEM and CONSOLE act alike here, both passing EnvironmentUtil's map, unlike the platform,
    // where SYSTEM passes the JVM's own environment and CONSOLE the shell's.
    myPassParentEnvironment = type != ParentEnvironmentType.NONE;
    return this;
  }

  public Charset getCharset() { return myCharset; }

  public GeneralCommandLine withCharset(Charset charset) {
    myCharset = charset;
    return this;
  }

  public void setCharset(Charset charset) { myCharset = charset; }

  public List<String> getCommandLineList(String exeName) {
    List<String> result = new ArrayList<>();
    result.add(exeName != null ? exeName : myExePath);
    result.addAll(myParameters.getList());
    return result;
  }

  /**
   * Joins with plain spaces and quotes nothing, unlike the platform, which quotes parameters that
   * hold spaces.
   */
  public String getCommandLineString() { return String.join(" ", getCommandLineList(null)); }

  public Process createProcess() throws ExecutionException {
    if (myExePath == null || myExePath.isEmpty()) throw new ExecutionException("Executable is not specified");
    ProcessBuilder builder = new ProcessBuilder(getCommandLineList(null));
    builder.environment().clear();
    builder.environment().putAll(getEffectiveEnvironment());
    // No check that the directory exists, unlike the platform, which throws an ExecutionException
    // for a missing one before starting. Here ProcessBuilder's IOException is rethrown instead.
    if (myWorkingDirectory != null) builder.directory(myWorkingDirectory);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }

  @Override
  public String toString() { return getCommandLineString(); }

  public enum ParentEnvironmentType { NONE, SYSTEM, CONSOLE }
}
