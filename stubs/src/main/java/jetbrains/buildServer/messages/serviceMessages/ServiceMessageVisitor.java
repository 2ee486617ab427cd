// Stand-in for the service-messages library: handles the messages read from a process's output.
package jetbrains.buildServer.messages.serviceMessages;

public interface ServiceMessageVisitor {
  void visitServiceMessage(ServiceMessage message);
}
