/*
 * Checked exception that carries a message, a cause or both. Its serialVersionUID is fixed, so
 * serialized forms stay compatible.
 */
package com.quanorex.utils;

public class EncoderException extends Exception {

	private static final long serialVersionUID = -7036248720402711806L;

	public EncoderException(String message) {
        super(message);
    }

    public EncoderException(String message, Throwable e) {
        super(message, e);
    }

    public EncoderException(Throwable cause) {
        super(cause);
    }
}
