/*
 * Makes SSH agent endpoints as Windows named pipes through JNA's Kernel32 bindings, keyed by a
 * local pipe name. open only sets a flag. Each accept creates a new pipe instance, blocks until a
 * client connects, and records that client's process where Windows reports it. It returns streams
 * over the handle, and closing them disconnects and closes the pipe. close clears the flag and,
 * while accept is waiting, connects to the pipe itself, so the waiting call returns and throws
 * ClosedChannelException.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.RdProcessInfo
import com.jetbrains.rdserver.portForwarding.utils.WindowsProcessInfoUtil
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinBase
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinError
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.ClosedChannelException
import java.util.UUID

/** Agents on Windows named pipes. */
internal class WindowsNamedPipeSshAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = Kernel32.INSTANCE.WaitNamedPipe(key, WinBase.NMPWAIT_NOWAIT)

  override fun generateKey(): String = "\\\\.\\pipe\\ssh-agent-${UUID.randomUUID().toString().take(8)}"

  override fun create(key: String): SshAgentIpc = WindowsNamedPipeAgentIpc(key)
}

private class WindowsNamedPipeAgentIpc(override val key: String) : SshAgentIpc {
  @Volatile
  private var open = false

  @Volatile
  private var pipe: WinNT.HANDLE? = null

  override val isOpen: Boolean
    get() = open

  override var requesterProcessInfo: RdProcessInfo? = null
    private set

  override fun open() {
    open = true
  }

  override fun accept(): SshAgentIpc.Streams {
    if (!open) throw ClosedChannelException()
    val kernel = Kernel32.INSTANCE
    // Creates a blocking, byte-mode pipe with unlimited instances and 64 KiB buffers each way.
    // Each accept makes a fresh instance of the same name.
    val handle = kernel.CreateNamedPipe(key, WinBase.PIPE_ACCESS_DUPLEX, WinBase.PIPE_TYPE_BYTE or WinBase.PIPE_READMODE_BYTE or WinBase.PIPE_WAIT,
                                        WinBase.PIPE_UNLIMITED_INSTANCES, BUFFER_SIZE, BUFFER_SIZE, 0, null)
    if (handle == WinBase.INVALID_HANDLE_VALUE) throw IOException("can't create pipe $key: error ${kernel.GetLastError()}")
    pipe = handle
    // ERROR_PIPE_CONNECTED means the client connected between creation and the wait, which counts
    // as success.
    if (!kernel.ConnectNamedPipe(handle, null) && kernel.GetLastError() != WinError.ERROR_PIPE_CONNECTED) {
      kernel.CloseHandle(handle)
      pipe = null
      // A failure after close is reported as closed, not as an I/O error.
      if (!open) throw ClosedChannelException()
      throw IOException("no client connected to $key: error ${kernel.GetLastError()}")
    }
    pipe = null
    // Handles the connection made by close itself: that client is dropped, and accept reports that
    // the agent is closed.
    if (!open) {
      kernel.CloseHandle(handle)
      throw ClosedChannelException()
    }
    val pid = WinDef.ULONGByReference()
    // Null when Windows does not report the client's process id.
    requesterProcessInfo = if (kernel.GetNamedPipeClientProcessId(handle, pid)) {
      val info = WindowsProcessInfoUtil.get(pid.value.toLong())
      RdProcessInfo(info.pid, info.commandLine)
    }
    else null
    return SshAgentIpc.Streams(PipeInputStream(handle), PipeOutputStream(handle)) {
      kernel.DisconnectNamedPipe(handle)
      kernel.CloseHandle(handle)
    }
  }

  override fun close() {
    open = false
    // a client that connects now ends the wait of accept()
    if (pipe != null) {
      val client = Kernel32.INSTANCE.CreateFile(key, WinNT.GENERIC_READ or WinNT.GENERIC_WRITE, 0, null, WinNT.OPEN_EXISTING, 0, null)
      if (client != WinBase.INVALID_HANDLE_VALUE) Kernel32.INSTANCE.CloseHandle(client)
    }
  }

  override fun cleanup() {}

  private class PipeInputStream(private val handle: WinNT.HANDLE) : InputStream() {
    override fun read(): Int {
      val one = ByteArray(1)
      return if (read(one, 0, 1) < 0) -1 else one[0].toInt() and 0xff
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
      // Reads through a temporary buffer of len bytes. A broken pipe or a zero count means end of
      // stream and gives -1.
      if (len == 0) return 0
      val buffer = ByteArray(len)
      val count = IntByReference()
      if (!Kernel32.INSTANCE.ReadFile(handle, buffer, len, count, null)) {
        if (Kernel32.INSTANCE.GetLastError() == WinError.ERROR_BROKEN_PIPE) return -1
        throw IOException("can't read from pipe: error ${Kernel32.INSTANCE.GetLastError()}")
      }
      if (count.value == 0) return -1
      System.arraycopy(buffer, 0, b, off, count.value)
      return count.value
    }
  }

  private class PipeOutputStream(private val handle: WinNT.HANDLE) : OutputStream() {
    override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

    override fun write(b: ByteArray, off: Int, len: Int) {
      val count = IntByReference()
      // A short write counts as a failure, so callers see either all len bytes written or an
      // IOException.
      if (!Kernel32.INSTANCE.WriteFile(handle, b.copyOfRange(off, off + len), len, count, null) || count.value != len) {
        throw IOException("can't write to pipe: error ${Kernel32.INSTANCE.GetLastError()}")
      }
    }
  }

  companion object {
    private const val BUFFER_SIZE = 64 * 1024
  }
}
