/*
 * Parsed reply listing selectable orders. responseBody.ordersVO holds OrdersVOs entries with item
 * count, date, amount, order id and rapid flag. The toString methods nest down to each order.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SelectOrderInfo {
    public Response response;

    public String result;

    public SelectOrderBody responseBody;

    @Override
    public String toString() {
        return "SelectOrderInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class SelectOrderBody {
        public ArrayList<OrdersVOs> ordersVO;

        @Override
        public String toString() {
            return "SelectOrderBody{" +
                    "ordersVO=" + ordersVO +
                    '}';
        }
    }

    /**
     * Marked Serializable for Java serialization; as a non-static inner class it also keeps a
     * reference to its enclosing SelectOrderInfo.
     */
    public class OrdersVOs implements Serializable {
        public int itemNum;

        public String createDate;

        public double actualAmount;

        public String orderId;

        /**是否加急 0否1是*/
        public int isRapid;

        /**
         * isCheck defaults to false unless it is set, and it is not part of the toString text.
         */
        public boolean isCheck;

        @Override
        public String toString() {
            return "OrdersVOs{" +
                    "itemNum=" + itemNum +
                    ", createDate='" + createDate + '\'' +
                    ", actualAmount=" + actualAmount +
                    ", orderId='" + orderId + '\'' +
                    ", isRapid=" + isRapid +
                    '}';
        }
    }
}
