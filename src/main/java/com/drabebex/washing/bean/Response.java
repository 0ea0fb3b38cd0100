package com.drabebex.washing.bean;

/**
 * Shared error block: errorCode and msg explain a failure, and both can be null.
 */
public class Response {
    public String errorCode;
    public String msg;
}
