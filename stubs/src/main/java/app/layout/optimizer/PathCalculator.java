// Stand-in for the graph engine library: the base of label placers: options, the solver and the score of a candidate.
package app.layout.optimizer;

import app.layout.Candidate;
import app.layout.Solver;

public abstract class PathCalculator {
  protected boolean customRatioEnabled;
  private boolean primaryOption;
  private boolean secondaryOption;
  private Solver solver;
  private Object configuration;

  public void setPrimaryOption(boolean value) {
    primaryOption = value;
  }

  public boolean isPrimaryOption() {
    return primaryOption;
  }

  public void setSecondaryOption(boolean value) {
    secondaryOption = value;
  }

  public boolean isSecondaryOption() {
    return secondaryOption;
  }

  public Solver getSolver() {
    return solver;
  }

  public void setSolver(Solver solver) {
    this.solver = solver;
  }

  public Object getConfiguration() {
    return configuration;
  }

  public void setConfiguration(Object configuration) {
    this.configuration = configuration;
  }

  /** The profit of a candidate: one less its cost. */
  double getScore(Candidate candidate) {
    return 1.0 - candidate.getCost();
  }
}
