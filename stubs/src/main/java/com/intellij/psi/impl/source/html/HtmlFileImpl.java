// Stand-in for the host platform: an HTML file's program elements; there is no HTML parser here, so none is made.
package com.intellij.psi.impl.source.html;

import com.intellij.psi.xml.XmlFile;

public abstract class HtmlFileImpl implements XmlFile {
}
