/*
 * Parses X.509 certificates given as PEM or bare Base64 text into BouncyCastle certificate
 * structures, then reads the serial number and subject common name from them. A single lazily
 * created instance is shared, and creating it registers the BouncyCastle provider.
 * parseCertificate is the entry point; its result feeds the two getters, which turn a null
 * certificate into an empty string.
 */
package com.quanorex.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Security;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertUtils {
    private static CertUtils certUtils;
    public static String BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----\n";
    public static String END_CERTIFICATE = "\n-----END CERTIFICATE-----\n";

    private CertUtils() {
        // Security.addProvider returns -1 and adds nothing when a provider with the same name is
        // already installed.
        Security.addProvider(new BouncyCastleProvider());
    }

    public static CertUtils getInstance() {
        if (certUtils == null) {
            certUtils = new CertUtils();
        }
        return certUtils;
    }

    public X509CertificateStructure parseCertificate(String certContent) throws CertificateParseException {
        if (isEmpty(certContent))
            return null;
        String certData;
        // Only text starting with the BEGIN marker is stripped. The trimmed markers are removed
        // wherever they appear, and the newlines left behind are skipped by the MIME decoder.
        if (certContent.startsWith("-----BEGIN CERTIFICATE-----"))
            certData = certContent.replace(BEGIN_CERTIFICATE.trim(), "").replace(END_CERTIFICATE.trim(), "");
        else certData = certContent;
        ByteArrayInputStream cert;
        try {
            // The MIME decoder ignores characters outside the Base64 alphabet, so line-wrapped
            // bodies decode. Malformed padding still throws IllegalArgumentException, which is
            // caught below.
            cert = new ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(certData));
            X509CertificateStructure bcCert = X509CertificateStructure.getInstance(new ASN1InputStream(cert).readObject());
            if (bcCert == null)
                throw new CertificateParseException("\u05a4\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd!");
            return bcCert;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            throw new CertificateParseException("\u05a4\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd!");
        }
    }

    public String getSerialNumber(X509CertificateStructure bcCert) {
        if (bcCert == null)
            return "";
        // BigInteger.toByteArray uses two's complement, so a serial with its top bit set gains a
        // leading zero byte. For example, serial 0x80 gives bytes 00 80 and the string 0080.
        return getHexString(bcCert.getSerialNumber().getValue().toByteArray()).toUpperCase();
    }

    public String getCommonName(X509CertificateStructure bcCert) {
        if (bcCert == null)
            return "";
        // A subject can hold several CN values, and only the first one is returned.
        Vector commonName = X509Name.getInstance(bcCert.getSubject()).getValues(X509Name.CN);
        if (commonName == null || commonName.size() == 0) return "";
        return (String) commonName.get(0);
    }

    private String getHexString(byte[] serialByte) {
        String serialNumber = "";
        for (int i = 0; i < serialByte.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the last two with their
            // leading zero. For example, byte 0x0A gives 266, which is "10a", which becomes "0a".
            serialNumber += Integer.toString((serialByte[i] & 0xff) + 0x100, 16).substring(1);
        }
        return serialNumber;
    }
    
    private boolean isEmpty(String str) {
        // A string of only whitespace counts as empty, so parseCertificate returns null for it.
        if (str == null || str.trim().length() <= 0)
            return true;
        return false;
    }
}
