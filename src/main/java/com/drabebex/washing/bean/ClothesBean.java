/*
 * Plain holder for a clothing item's id, name, image path and money, all as strings.
 */
package com.drabebex.washing.bean;

public class ClothesBean {
    public String id;
    public String name;
    public String imgpath;
    public String money;
}
