// Stand-in for the host platform: a dialog that shows one settings page.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.ui.DialogWrapper;

public class SingleConfigurableEditor extends DialogWrapper {
}
