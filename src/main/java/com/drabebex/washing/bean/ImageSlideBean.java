/*
 * Plain holder for a slide's id, picture URL, title and banner URL.
 */
package com.drabebex.washing.bean;

public class ImageSlideBean {

    public String id;
    public String picurl;
    public String title;
    public String bannerurl;
}
