// Stand-in for the host platform: builds a command line whose values are resolved for the run target.
package com.intellij.execution.target;

import com.intellij.execution.target.value.TargetValue;
import com.intellij.openapi.util.UserDataHolderBase;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TargetedCommandLineBuilder extends UserDataHolderBase {
  private final TargetEnvironmentRequest myRequest;
  private TargetValue<String> myExePath = TargetValue.fixed("");
  private final List<TargetValue<String>> myParameters = new ArrayList<>();
  private TargetValue<String> myWorkingDirectory;
  private final Map<String, TargetValue<String>> myEnvironment = new LinkedHashMap<>();
  private Charset myCharset = StandardCharsets.UTF_8;

  public TargetedCommandLineBuilder(TargetEnvironmentRequest request) { myRequest = request; }

  public TargetEnvironmentRequest getRequest() { return myRequest; }

  public void setExePath(String exePath) { myExePath = TargetValue.fixed(exePath); }

  public TargetValue<String> getExePath() { return myExePath; }

  public void addParameter(String parameter) { myParameters.add(TargetValue.fixed(parameter)); }

  public void addParameter(TargetValue<String> parameter) { myParameters.add(parameter); }

  public void addParameters(List<String> parameters) { parameters.forEach(this::addParameter); }

  public void addParameters(String... parameters) { addParameters(List.of(parameters)); }

  public void addFixedParametersAt(int index, List<String> parameters) {
    int i = index;
    for (String parameter : parameters) myParameters.add(i++, TargetValue.fixed(parameter));
  }

  public List<TargetValue<String>> getParameters() { return myParameters; }

  public void setWorkingDirectory(TargetValue<String> workingDirectory) { myWorkingDirectory = workingDirectory; }

  public void setWorkingDirectory(String workingDirectory) { myWorkingDirectory = TargetValue.fixed(workingDirectory); }

  public TargetValue<String> getWorkingDirectory() { return myWorkingDirectory; }

  public void addEnvironmentVariable(String name, String value) {
    if (value == null) myEnvironment.remove(name);
    else myEnvironment.put(name, TargetValue.fixed(value));
  }

  public void addEnvironmentVariable(String name, TargetValue<String> value) { myEnvironment.put(name, value); }

  public String getEnvironmentVariable(String name) {
    TargetValue<String> value = myEnvironment.get(name);
    return value == null ? null : resolve(value);
  }

  public void setCharset(Charset charset) { myCharset = charset; }

  public Charset getCharset() { return myCharset; }

  private static String resolve(TargetValue<String> value) {
    try {
      return value.getTargetValue().blockingGet(0);
    }
    catch (Exception e) {
      throw new IllegalStateException("Value is not resolved: " + value, e);
    }
  }

  /**
   * Every value is resolved here with a zero timeout, so a promise still pending makes building
   * fail with IllegalStateException; the platform's builder hands the target values on unresolved.
   */
  public TargetedCommandLine build() {
    List<String> parameters = new ArrayList<>();
    for (TargetValue<String> p : myParameters) parameters.add(resolve(p));
    Map<String, String> env = new LinkedHashMap<>();
    myEnvironment.forEach((k, v) -> env.put(k, resolve(v)));
    return new TargetedCommandLine(resolve(myExePath), parameters, myWorkingDirectory == null ? null : resolve(myWorkingDirectory),
                                   env, myCharset);
  }
}
