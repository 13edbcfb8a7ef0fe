package com.quanorex.utils;

/**
 * Reads fields of a Base64 (or PEM) X.509 certificate through CertUtils.
 */
public class CertHelper {
    private static CertHelper instance;

    private CertHelper() {
    }

    public static synchronized CertHelper getInstance() {
        if (instance == null) {
            instance = new CertHelper();
        }
        return instance;
    }

    /**
     * The subject's CN of the certificate; "" when it has none.
     */
    public String getCommonName(String certContent) throws CertificateParseException {
        CertUtils certUtils = CertUtils.getInstance();
        return certUtils.getCommonName(certUtils.parseCertificate(certContent));
    }
}
