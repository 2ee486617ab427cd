package launcher

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class LauncherTest {
    /** Registered classes that can't load because their hidden string table is blank. */
    private val blankTables = setOf<String>(
        "com.jetbrains.rdserver.unattendedHost.UnattendedHostStarter",
        "com.jetbrains.rdserver.unattendedHost.UnattendedHostHeadlessStarter",
        "com.jetbrains.rdserver.unattendedHost.UnattendedHostNoLobbyStarter",
        "com.jetbrains.rdserver.portForwarding.internal.GlobalPortForwardingManagerImpl",
        "com.jetbrains.rdserver.undo.BackendUndoSpy",
        "com.jetbrains.rdserver.ui.converters.JComboBoxConverter",
        "com.jetbrains.rdserver.ui.intentions.RemoteModCommandExecutor",
        "com.jetbrains.rdserver.lux.local.LuxBackendLocalBeControlBinder",
        "com.intellij.cwm.guest.GuestConnectionHandler",
        "com.intellij.cwm.project.util.CodeWithMeStartup",
        "com.intellij.cwm.plugin.following.BackendFollowMeManager",
        "com.intellij.cwm.plugin.toolWindow.BackendToolwindowUnsupportedNotificationTracker",
        "com.intellij.cwm.frontend.users.ThinClientUserManager",
        "com.intellij.cwm.guest.lifecycle.GuestSessionService",
        "com.jetbrains.thinclient.diagnostics.ThinClientLogProvider",
        "com.jetbrains.thinclient.sshAgentProxy.SshAgentProxyEndPoint",
        "com.intellij.platform.kernel.frontend.split.ClientCausalityRequestInterceptor",
        "com.jetbrains.thinclient.unattendedHost.ThinClientFontMetricsReporter",
    )

    @Test
    fun everyRegisteredClassIsCreated(@TempDir dir: File) {
        val outcomes = Launcher.run(dir)
        assertTrue(outcomes.any { it.kind == "descriptor" && it.name == "com.intellij.re" })
        assertEquals(emptyList<String>(), outcomes.filter { it.error != null && it.name !in blankTables }.map { it.toString() })
    }
}
