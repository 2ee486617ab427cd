package com.intellij.ide.access.dialog;

import com.intellij.ide.survey.trial.OptionModel;

import javax.swing.JPanel;

/** The component that shows one option of the share and access settings. */
public class ModelAdapter extends JPanel {
  private final OptionModel model;

  public ModelAdapter(OptionModel model, long key) {
    this.model = model;
    // Not opaque, so the parent's background shows through and the option blends into the settings
    // panel.
    setOpaque(false);
  }

  public OptionModel getModel() {
    return model;
  }
}
