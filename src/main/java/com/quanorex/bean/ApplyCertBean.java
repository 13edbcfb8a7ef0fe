/*
 * Holds a certificate-application reply: an integer result plus a nested DataContentBean carrying
 * a machine code, two certificate strings, encrypted data, two key strings and an algorithm
 * number. Every member is a plain getter or setter with no checks or conversion. The outer bean
 * starts with an empty nested bean, so getDataContent returns a usable object until setDataContent
 * replaces it, possibly with null.
 */
package com.quanorex.bean;

public class ApplyCertBean {
    private int result ;
    /**
     * Created eagerly so a fresh bean supports chained calls such as
     * getDataContent().setSignCert(...); passing null to setDataContent removes that guarantee.
     */
    private DataContentBean dataContent = new DataContentBean() ;

    public int getResult () {
        return result ;
    }

    public void setResult ( int result ) {
        this.result = result ;
    }

    public DataContentBean getDataContent () {
        return dataContent ;
    }

    public void setDataContent ( DataContentBean dataContent ) {
        this.dataContent = dataContent ;
    }

    /**
     * Static, so it can be created and filled on its own without an ApplyCertBean. Every String
     * field stays null and algorithm stays 0 until its setter runs.
     */
    public static class DataContentBean {
        private String machineCode ;
        private String encryptCert ;
        private String signCert ;
        private String encryptedData ;
        private String wrappedKey ;
        private String envelopedKey ;
        private int algorithm ;

        public int getAlgorithm () {
            return algorithm ;
        }

        public void setAlgorithm ( int algorithm ) {
            this.algorithm = algorithm ;
        }

        public String getMachineCode () {
            return machineCode ;
        }

        public void setMachineCode ( String machineCode ) {
            this.machineCode = machineCode ;
        }

        public String getEncryptCert () {
            return encryptCert ;
        }

        public void setEncryptCert ( String encryptCert ) {
            this.encryptCert = encryptCert ;
        }

        public String getSignCert () {
            return signCert ;
        }

        public void setSignCert ( String signCert ) {
            this.signCert = signCert ;
        }


        public String getEncryptedData () {
            return encryptedData ;
        }

        public void setEncryptedData ( String encryptedData ) {
            this.encryptedData = encryptedData ;
        }

        public String getWrappedKey () {
            return wrappedKey ;
        }

        public void setWrappedKey ( String wrappedKey ) {
            this.wrappedKey = wrappedKey ;
        }

        public String getEnvelopedKey() {
            return envelopedKey;
        }

        public void setEnvelopedKey(String envelopedKey) {
            this.envelopedKey = envelopedKey;
        }
    }
}
