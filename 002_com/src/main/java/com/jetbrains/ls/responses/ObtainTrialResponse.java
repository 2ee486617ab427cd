/*
 * Adds nothing to AbstractResponse, so it carries only the inherited code and message.
 */
package com.jetbrains.ls.responses;

public class ObtainTrialResponse extends AbstractResponse {
}
