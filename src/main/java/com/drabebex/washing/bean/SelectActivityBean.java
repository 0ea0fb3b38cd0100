/*
 * Plain holder for an id, a name and content text, all strings.
 */
package com.drabebex.washing.bean;

public class SelectActivityBean {
    public String id;
    public String name;
    public String content;
}
