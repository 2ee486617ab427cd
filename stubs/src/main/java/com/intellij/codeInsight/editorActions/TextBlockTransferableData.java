// Stand-in for the host platform: data that a copy puts on the clipboard beside the text, found again on paste by its flavor.
package com.intellij.codeInsight.editorActions;

import java.awt.datatransfer.DataFlavor;

public interface TextBlockTransferableData {
  DataFlavor getFlavor();
}
