/*
 * Checked exception that CertUtils.parseCertificate throws when certificate text fails to decode
 * or parse. Each constructor forwards its arguments to Exception.
 */
package com.quanorex.utils;

public class CertificateParseException extends Exception {
    public CertificateParseException() {
        super();
    }

    public CertificateParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public CertificateParseException(String message) {
        super(message);
    }

    public CertificateParseException(Throwable cause) {
        super(cause);
    }
}
