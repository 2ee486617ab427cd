// Stand-in for the host platform: the breadcrumbs part of a text control's model: the position whose
// crumbs the backend computes.
package com.jetbrains.rd.ide.editor

import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdclient.document.TextControlModel
import java.util.WeakHashMap

private val crumbsSessions = WeakHashMap<TextControlModel, Property<CrumbSession?>>()

val TextControlModel.crumbsSession: Property<CrumbSession?>
  get() = synchronized(crumbsSessions) { crumbsSessions.getOrPut(this) { Property(null) } }
