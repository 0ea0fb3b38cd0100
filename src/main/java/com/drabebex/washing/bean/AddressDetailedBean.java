/*
 * Holds the parsed reply of an address request: a result string, a Response, and a body whose list
 * carries one AddressVOs per address with its coordinates, contact fields and province, city and
 * county numbers. The xUtils annotation names JsonResponseParser as the parser that fills these
 * public fields. All three classes are Serializable. The nested ones are inner classes, so each
 * nested instance keeps a reference to its enclosing AddressDetailedBean, which is Serializable as
 * well.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AddressDetailedBean implements Serializable{

    public Response response;
    public AddressResponse responseBody;
    public String result;

    @Override
    public String toString() {
        // Prints result and responseBody but not response; the nested toString methods supply the
        // address list, and any null field prints as null.
        return "AddressDetailedBean{" +
                "result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class AddressResponse implements Serializable{
        public List<AddressVOs> addressVOList;

        @Override
        public String toString() {
            return "AddressResponse{" +
                    "addressVOList=" + addressVOList +
                    '}';
        }
    }

    public class AddressVOs implements Serializable{

        public String address;
        public String id;
        public int isDef;
        public String latitude;
        public String longitude;
        public String name;
        public String mdn;
        public String provinceNo;
        public String cityNo;
        public String countyNo;

        @Override
        public String toString() {
            return "AddressVOs{" +
                    "id='" + id + '\'' +
                    ", address='" + address + '\'' +
                    ", isDef=" + isDef +
                    ", name='" + name + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", mdn='" + mdn + '\'' +
                    ", provinceNo='" + provinceNo + '\'' +
                    ", cityNo='" + cityNo + '\'' +
                    ", countyNo='" + countyNo + '\'' +
                    '}';
        }
    }
}
