/*
 * Holder for a count, a time string in data, and a type; the empty constructor leaves them at 0
 * and null.
 */
package com.drabebex.washing.bean;

public class FlyerRecordBean {
    public int count;
    public String data;         //获取时间
    public int type;

    public FlyerRecordBean(int count, String data, int type) {
        this.count = count;
        this.data = data;
        this.type = type;
    }

    public FlyerRecordBean() {

    }
}
