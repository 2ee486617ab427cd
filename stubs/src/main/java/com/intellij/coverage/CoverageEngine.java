// Stand-in for the host platform's coverage plug-in: the coverage support of one kind of run (registered as coverageEngine).
package com.intellij.coverage;

import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.List;
import java.util.Set;

public abstract class CoverageEngine {
  public abstract String getPresentableText();

  public abstract CoverageSuite createCoverageSuite(String name, Project project, CoverageRunner runner,
                                                    CoverageFileProvider fileProvider, long timestamp);

  /**
   * Only the extension point's name in this stub, while the platform's field is an
   * ExtensionPointName.
   */
  public static final String EP_NAME = "com.intellij.coverageEngine";

  /**
   * Abstract on the platform, but here an engine applies to no configuration unless it overrides
   * this.
   */
  public boolean isApplicableTo(RunConfigurationBase<?> configuration) { return false; }

  public CoverageEnabledConfiguration createCoverageEnabledConfiguration(RunConfigurationBase<?> configuration) { return null; }

  public CoverageSuite createCoverageSuite(String name, Project project, CoverageRunner runner, CoverageFileProvider fileProvider,
                                           long timestamp, CoverageEnabledConfiguration config) {
    return createCoverageSuite(name, project, runner, fileProvider, timestamp);
  }

  public CoverageSuite createEmptyCoverageSuite(CoverageRunner coverageRunner) { return null; }

  public CoverageAnnotator getCoverageAnnotator(Project project) { return null; }

  public boolean coverageEditorHighlightingApplicableTo(PsiFile psiFile) { return true; }

  public boolean acceptedByFilters(PsiFile psiFile, CoverageSuitesBundle suite) { return true; }

  public boolean recompileProjectAndRerunAction(Module module, CoverageSuitesBundle suite, Runnable chooseSuiteAction) { return false; }

  public String getQualifiedName(File outputFile, PsiFile sourceFile) { return null; }

  public Set<String> getQualifiedNames(PsiFile sourceFile) { return Set.of(); }

  public boolean includeUntouchedFileInCoverage(String qualifiedName, File outputFile, PsiFile sourceFile, CoverageSuitesBundle suite) {
    return false;
  }

  public List<Integer> collectSrcLinesForUntouchedFile(File classFile, CoverageSuitesBundle suite) { return null; }

  public boolean coverageProjectViewStatisticsApplicableTo(VirtualFile fileOrDir) { return false; }

  public CoverageViewExtension createCoverageViewExtension(Project project, CoverageSuitesBundle suiteBundle) { return null; }
}
