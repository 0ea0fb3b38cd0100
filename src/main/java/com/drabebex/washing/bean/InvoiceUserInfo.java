/*
 * Parsed reply whose body carries one UserAddressVo with address, name, mdn and province, city and
 * county numbers, all as strings. JsonResponseParser fills the fields, and the three toString
 * methods nest, so printing the outer object shows the address.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class InvoiceUserInfo  {

    public Response response;
    public InvoiceInfo responseBody;
    public String result;

    @Override
    public String toString() {
        return "InvoiceUserInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class InvoiceInfo {

        /**
         * A single object, not a list, unlike the address list in AddressDetailedBean.
         */
        public UserAddressVo addressVO;

        @Override
        public String toString() {
            return "InvoiceInfo{" +
                    "addressVO=" + addressVO +
                    '}';
        }
    }

    public class UserAddressVo {

        public String address;
        public String name;
        public String provinceNo;
        public String cityNo;
        public String countyNo;
        public String mdn;

        @Override
        public String toString() {
            // Null fields print as 'null' inside the quotes.
            return "UserAddressVo{" +
                    "address='" + address + '\'' +
                    ", name='" + name + '\'' +
                    ", provinceNo='" + provinceNo + '\'' +
                    ", cityNo='" + cityNo + '\'' +
                    ", countyNo='" + countyNo + '\'' +
                    ", mdn='" + mdn + '\'' +
                    '}';
        }
    }
}
