package com.jetbrains.ls.responses;

/** The answer to a request for a licence. */
public class ObtainLicenseResponse extends AbstractResponse {
}
