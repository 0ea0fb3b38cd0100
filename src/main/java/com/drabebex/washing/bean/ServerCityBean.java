/*
 * Reply of the service city list, in the shared envelope. Its rows form a region tree in which
 * each row's parentId holds the no of its parent, so a district points to its city and a city to
 * its province.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.db.BaseDBBean;
import com.drabebex.washing.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务城市列表（city/serviceCityList.json）。cityVOs 由 CityDao.saveServerCity 存入server_city表。
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ServerCityBean {

    public Response response;
    public ResponseBody responseBody;
    public String result;

    public class ResponseBody {
        public List<ServerCityListBean> cityVOs;
    }

    /**
     * server_city表的一行。BaseDao按字段名插入，String字段必须正好是表的列，每个都要有get/set方法。
     * levels："1"省，"2"市，"3"区；parentId 是上一级的 no。
     */
    public class ServerCityListBean extends BaseDBBean {
        /** 本地序号，保存时按顺序重排为1..n */
        public String id;
        /**
         * The region code that child rows refer to through parentId.
         */
        public String no;
        public String areaName;
        public String parentId;
        /**
         * Kept as a string, so compare it with "1", "2" or "3" as text, not as numbers.
         */
        public String levels;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getLevels() {
            return levels;
        }

        public void setLevels(String levels) {
            this.levels = levels;
        }
    }
}
