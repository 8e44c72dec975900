package org.npci.upi.security.services;

/** Stand-in for the NPCI common library (not served here): told when the CL service is bound. */
public interface ServiceConnectionStatusNotifier {
    void serviceConnected(CLServices services);

    void serviceDisconnected();
}
