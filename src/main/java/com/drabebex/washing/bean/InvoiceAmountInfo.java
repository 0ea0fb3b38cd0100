/*
 * Parsed reply whose body holds a credit value as a string; JsonResponseParser fills it, and the
 * nested toString prints it.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class InvoiceAmountInfo  {

    public Response response;
    public InvoiceInfo responseBody;
    public String result;

    @Override
    public String toString() {
        return "InvoiceAmountInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class InvoiceInfo {

        /**
         * Kept as text, so callers must parse it before doing arithmetic.
         */
        public String credit;

        @Override
        public String toString() {
            return "InvoiceInfo{" +
                    "credit='" + credit + '\'' +
                    '}';
        }
    }
}
