// Stand-in for the host platform: the parameters of a command line.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ParametersList {
  private final List<String> myParameters = new ArrayList<>();

  /** The parameters of a command-line text, split at spaces outside quotes. */
  public static String[] parse(String parameters) {
    return com.intellij.util.execution.ParametersListUtil.parse(parameters).toArray(new String[0]);
  }

  public void add(String parameter) { myParameters.add(parameter); }

  public void addAt(int index, String parameter) { myParameters.add(index, parameter); }

  public void addAll(String... parameters) { myParameters.addAll(List.of(parameters)); }

  public void addAll(Collection<String> parameters) { myParameters.addAll(parameters); }

  public void set(int index, String parameter) { myParameters.set(index, parameter); }

  public String get(int index) { return myParameters.get(index); }

  public boolean remove(String parameter) { return myParameters.remove(parameter); }

  public List<String> getList() { return List.copyOf(myParameters); }

  public List<String> getParameters() { return List.copyOf(myParameters); }

  public String[] getArray() { return myParameters.toArray(String[]::new); }
}
