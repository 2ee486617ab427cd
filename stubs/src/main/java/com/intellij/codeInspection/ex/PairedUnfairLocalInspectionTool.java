// Stand-in for the host platform: a local inspection that a batch inspection of another short name stands for in batch runs.
package com.intellij.codeInspection.ex;

public interface PairedUnfairLocalInspectionTool {
  String getInspectionForBatchShortName();
}
