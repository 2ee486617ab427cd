// Stand-in for the rd protocol model of the IDE: the heavy operation that the host runs, as a client shows it.
package com.jetbrains.rd.ide.model

enum class HeavyProcessTypeModel { INDEXING, SYNCING, PROCESSING }
