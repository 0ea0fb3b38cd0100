/*
 * Parsed reply for one order's details. The body wraps a single OrderVO with state, amounts,
 * dates, contact data and flags, a list of OrderStateListVO entries, and a list of
 * OrderItemListVOs with name, unit, price, icon, state, quantity and item id. JsonResponseParser
 * fills the public fields through the xUtils annotation. Money fields are doubles except
 * postAmount, which is an int, and isRapid, isCareful and isShare are ints. The toString methods
 * nest, so printing the outer object prints the order with both lists.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderDetailsInfo  {

    public Response response;
    public OrderDetailsResponseBody responseBody;
    public String result;

    @Override
    public String toString() {
        return "OrderDetailsInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class OrderDetailsResponseBody {
        public OrderVO orderVO;

        @Override
        public String toString() {
            return "OrderDetailsResponseBody{" +
                    "orderVO=" + orderVO +
                    '}';
        }
    }

    public class OrderVO implements Serializable {

        public int itemNum;
        public String state;
        /**
         * A double here, while CreateOrderBean sends activityAmount as a string.
         */
        public double activityAmount;

        /**
         * Each entry pairs a state with its createDate.
         */
        public List<OrderStateListVO> orderStateListVO;
        public String userMdn;
        public String type;
        /**
         * An int here, though CreateOrderBean carries isRapid as a string.
         */
        public int isRapid;
        public String takeDate;
        public int isCareful;

        public List<OrderItemListVOs> orderItemListVO;
        public String address;
        public String name;
        public double receivableAmount;
        public double ticketAmount;
        public String mdn;
        public String createDate;
        public double actualAmount;
        public String orderId;
        /**
         * An int, unlike the other amounts, which are doubles.
         */
        public int postAmount;
        public int isShare;
        public String payDate;
        public String actTakeDate;
        public int ticketNum;
        /**
         * Kept as text; toString does not print it.
         */
        public String changeDateTimes;

        @Override
        public String toString() {
            // The lists print through their own toString, which for a java.util list shows each
            // entry's toString inside brackets.
            return "OrderVO{" +
                    "itemNum=" + itemNum +
                    ", state='" + state + '\'' +
                    ", activityAmount=" + activityAmount +
                    ", orderStateListVO=" + orderStateListVO +
                    ", userMdn='" + userMdn + '\'' +
                    ", type='" + type + '\'' +
                    ", isRapid=" + isRapid +
                    ", takeDate='" + takeDate + '\'' +
                    ", isCareful=" + isCareful +
                    ", orderItemListVO=" + orderItemListVO +
                    ", address='" + address + '\'' +
                    ", name='" + name + '\'' +
                    ", receivableAmount=" + receivableAmount +
                    ", ticketAmount=" + ticketAmount +
                    ", mdn='" + mdn + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", actualAmount=" + actualAmount +
                    ", orderId='" + orderId + '\'' +
                    ", postAmount=" + postAmount +
                    ", isShare=" + isShare +
                    ", payDate='" + payDate + '\'' +
                    ", actTakeDate='" + actTakeDate + '\'' +
                    ", ticketNum=" + ticketNum +
                    '}';
        }
    }

    public class OrderStateListVO implements Serializable {
        public String state;
        public String createDate;

        @Override
        public String toString() {
            return "OrderStateListVO{" +
                    "state='" + state + '\'' +
                    ", createDate='" + createDate + '\'' +
                    '}';
        }
    }

    public class OrderItemListVOs implements Serializable {
        public String unit;
        public String itemName;
        public double price;
        public String iconUrl;
        public String state;
        /**
         * An int count, printed unquoted.
         */
        public int quantity;
        public String itemId;

        @Override
        public String toString() {
            // price is printed as a double, so a price of 12 shows as 12.0.
            return "OrderItemListVOs{" +
                    "unit='" + unit + '\'' +
                    ", itemName='" + itemName + '\'' +
                    ", price=" + price +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", state='" + state + '\'' +
                    ", quantity=" + quantity +
                    ", itemId='" + itemId + '\'' +
                    '}';
        }
    }
}
