/*
 * Checked exception that carries only a message.
 */
package com.bellefen.http.okhttp.utils;

public class InvalidNameException extends Exception{
    public InvalidNameException(String message) {
        super(message);
    }
}
