/*
 * Local holder for one store's id, title, address and phone.
 */
package com.drabebex.washing.bean;

public class PartnerBean {
    public String id;
    public String title;
    public String address;
    public String phone;

    /**
     * Leaves id null and fills the other three fields with fixed text.
     */
    public PartnerBean(){
        title = "门店名称";
        address = "示例省示例市示例区示例路1号";
        phone = "0000-00000000";
    }
}
