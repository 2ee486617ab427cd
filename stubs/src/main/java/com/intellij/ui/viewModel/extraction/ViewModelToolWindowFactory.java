// Stand-in for the host platform: a tool window factory that builds its content from a view model, which each client can show on its own.
package com.intellij.ui.viewModel.extraction;

public interface ViewModelToolWindowFactory {
}
