/*
 * Status pair of errorCode and msg strings, used as the response field of each annotated reply
 * type in this package.
 */
package com.drabebex.washing.bean;

import java.io.Serializable;

public class Response implements Serializable {
    public String errorCode;
    public String msg;
}
