/*
 * Holds immutable settings copied from a Builder. The Builder starts from a timeout of
 * Constants.REQ_TIMEOUT, with retry on connection failure enabled and debug off. OkHttpFinal reads
 * these settings when it builds the client.
 */
package com.ralreno.yiwen.okhttp.http;

/**
 * Settings of the shared HTTP client: debug logging, timeout in milliseconds and retry on a
 * failed connection.
 */
public class OkHttpFinalConfiguration {

    private final boolean debug;
    /**
     * In milliseconds. OkHttpFinal applies it to connect, read and write alike, and for OkHttp a
     * value of 0 means no timeout.
     */
    private final long timeout;
    private final boolean retryOnConnectionFailure;

    private OkHttpFinalConfiguration(Builder builder) {
        this.debug = builder.debug;
        this.timeout = builder.timeout;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
    }

    public boolean isDebug() {
        return debug;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public static class Builder {
        private boolean debug;
        private long timeout = Constants.REQ_TIMEOUT;
        private boolean retryOnConnectionFailure = true;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }

        /**
         * Each build copies the builder's current values, so later setter calls do not change a
         * configuration already built.
         */
        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
