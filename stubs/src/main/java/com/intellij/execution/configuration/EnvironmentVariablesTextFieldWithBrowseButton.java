// Stand-in for the host platform: a field of a run's environment variables, shown as NAME=value pairs split by ';'.
package com.intellij.execution.configuration;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only a text field, with no browse button that opens the variables dialog as the platform's field
 * has.
 */
public class EnvironmentVariablesTextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField = new JTextField();
  private boolean myPassParentEnvs = true;

  public EnvironmentVariablesTextFieldWithBrowseButton() {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
  }

  public EnvironmentVariablesData getData() {
    Map<String, String> envs = new LinkedHashMap<>();
    for (String pair : myTextField.getText().split(";")) {
      int eq = pair.indexOf('=');
      if (eq > 0) envs.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
    }
    return EnvironmentVariablesData.create(envs, myPassParentEnvs);
  }

  public void setData(EnvironmentVariablesData data) {
    myPassParentEnvs = data.isPassParentEnvs();
    StringBuilder text = new StringBuilder();
    data.getEnvs().forEach((name, value) -> text.append(text.length() == 0 ? "" : ";").append(name).append('=').append(value));
    myTextField.setText(text.toString());
  }
}
