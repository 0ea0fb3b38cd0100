/*
 * Parsed reply holding a list of orders. responseBody.orderVOs holds OrderVOs entries, each with
 * two amounts, dates, a state string, an int rapid flag and two nested lists. The toString methods
 * chain from the top type down, so printing the outer object prints every order.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderStateInfo {
    public String result;
    public OrderStateResponse responseBody;
    public Response response;

    @Override
    public String toString() {
        return "OrderStateInfo{" +
                "result='" + result + '\'' +
                ", responseBody=" + responseBody +
                ", response=" + response +
                '}';
    }

    public class OrderStateResponse{
        public List<OrderVOs> orderVOs;

        @Override
        public String toString() {
            return "OrderStateResponse{" +
                    "orderVOs=" + orderVOs +
                    '}';
        }
    }

    /**
     * Marked Serializable for Java serialization; as a non-static inner class it also keeps a
     * reference to its enclosing OrderStateInfo.
     */
    public class OrderVOs implements Serializable{
        public int itemNum;
        /**
         * Both a numeric id and a string orderId are kept; they are separate fields and nothing
         * here links them.
         */
        public long id;
        /**
         * The element types of both lists declare no fields, so an entry carries nothing beyond
         * its presence, and list size is the only usable information.
         */
        public List<OrderItemListVOs> orderItemListVO;
        public String state;
        public double receivableAmount;
        public List<OrderStateListVOs> orderStateListVO;
        public String createDate;
        public double actualAmount;
        /**
         * An int flag of the same shape as isRapid in SelectOrderInfo, whose comment gives its
         * values.
         */
        public int isRapid;
        public String orderId;
        public String takeDate;

        @Override
        public String toString() {
            return "OrderVOs{" +
                    "itemNum=" + itemNum +
                    ", id=" + id +
                    ", orderItemListVO=" + orderItemListVO +
                    ", state='" + state + '\'' +
                    ", receivableAmount=" + receivableAmount +
                    ", orderStateListVO=" + orderStateListVO +
                    ", createDate='" + createDate + '\'' +
                    ", actualAmount=" + actualAmount +
                    ", isRapid=" + isRapid +
                    ", orderId='" + orderId + '\'' +
                    ", takeDate='" + takeDate + '\'' +
                    '}';
        }
    }

    /**
     * Declares no fields, so no properties of matching entries are kept on the object.
     */
    public class OrderItemListVOs{

    }

    public class OrderStateListVOs{

    }
}
