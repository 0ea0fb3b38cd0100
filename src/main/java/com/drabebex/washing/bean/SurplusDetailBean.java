/*
 * Local row for one balance trade, with the type as an int and money, date and time as strings.
 */
package com.drabebex.washing.bean;

public class SurplusDetailBean {

    /**
     * No constants are declared for it here, so any int is stored as given.
     */
    public int tradeType;

    public String tradeMoney;

    public String tradeDate;

    public String tradeTime;


    public SurplusDetailBean(int tradeType, String tradeMoney, String tradeDate, String tradeTime) {
        this.tradeType = tradeType;
        this.tradeMoney = tradeMoney;
        this.tradeDate = tradeDate;
        this.tradeTime = tradeTime;
    }

    public SurplusDetailBean() {
    }
}
