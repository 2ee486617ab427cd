/*
 * Picks how a settings file is first synced by comparing local and remote content; the flag
 * decides whether an empty local file means deletion.
 */
package com.jetbrains.thinclient.settings.fileBasedSync

object CommonInitialSyncStrategyProvider : InitialSyncStrategyProvider {

    override fun getStrategy(snapshot: SettingsFileSnapshot): InitialSyncStrategy {
        val flag = FrontendFileBasedSettingsSyncService.getFlag()
        val contentIsEqual : Boolean = snapshot.localContent.contentEquals(snapshot.remoteContent)

        // With flag 0, any difference is copied, even an empty local file.
        if(flag == 0) {
            return if(!contentIsEqual) {
                InitialSyncStrategy.COPY_TO_BACKEND
            } else {
                InitialSyncStrategy.NOT_REQUIRED
            }
        } else {
            if(!contentIsEqual) {
                // Under a nonzero flag, an empty local file that differs from the remote file is
                // deleted on the backend rather than copied.
                return if(snapshot.localContent.isEmpty()){
                    InitialSyncStrategy.DELETE_ON_BACKEND
                } else {
                    InitialSyncStrategy.COPY_TO_BACKEND
                }
            } else {
                return InitialSyncStrategy.NOT_REQUIRED
            }
        }
    }
}
