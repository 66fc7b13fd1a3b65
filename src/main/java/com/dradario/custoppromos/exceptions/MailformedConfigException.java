/*
 * An unchecked exception that carries only a message.
 */
package com.dradario.custoppromos.exceptions;

public class MailformedConfigException extends RuntimeException {
    public MailformedConfigException(String message) {
        super(message);
    }
}
