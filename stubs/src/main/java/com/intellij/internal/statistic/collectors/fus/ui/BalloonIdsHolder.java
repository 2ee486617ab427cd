// Stand-in for the host platform: names the ids of the balloons that a plug-in shows, for usage statistics.
package com.intellij.internal.statistic.collectors.fus.ui;

import java.util.List;

public interface BalloonIdsHolder {
  List<String> getBalloonIds();
}
