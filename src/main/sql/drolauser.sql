-- 朵拉洗衣 app 自带的 SQLite 数据库 res/raw/drolauser 的建库脚本。
-- DBManager 首次使用时把 res/raw/drolauser 复制为 /data/data/com.drabebex.washing/drolauser.db。
-- 重建: sqlite3 src/main/res/raw/drolauser < src/main/sql/drolauser.sql
--
-- city         行政区划(省/市/区三级), CityDao 只读: no 区划代码, parent_id 上级代码(省为 '0'),
--              levels '1' 省 '2' 市 '3' 区, type_name '省'/'直辖市'/'市'/'区'
-- server_city  服务城市, 启动时由 city/serviceCityList.json 的 cityVOs 整表替换;
--              列名 == ServerCityBean.ServerCityListBean 的字段名 (BaseDao.insertBybean 按字段名插入)
-- history_city 城市选择历史, 列名 == HistoryCityBean 的字段名, 按 cityNo 更新
-- price        购物车(已选衣物), 列名 == PriceBean 的字段名, 按 id 更新/删除
-- 所有值按文本存放: BaseDao.cursorToBean 一律用 getString 读取并调用 String 参数的 setter。

DROP TABLE IF EXISTS city;
DROP TABLE IF EXISTS server_city;
DROP TABLE IF EXISTS history_city;
DROP TABLE IF EXISTS price;

CREATE TABLE city (
	no        TEXT PRIMARY KEY,
	area_name TEXT NOT NULL,
	parent_id TEXT NOT NULL,
	levels    TEXT NOT NULL,
	type_name TEXT NOT NULL
);

CREATE TABLE server_city (
	id       TEXT,
	no       TEXT,
	areaName TEXT,
	parentId TEXT,
	levels   TEXT
);

CREATE TABLE history_city (
	city       TEXT,
	cityNo     TEXT,
	createtime TEXT
);

CREATE TABLE price (
	id          TEXT,
	price_id    TEXT,
	name        TEXT,
	price       TEXT,
	xianjia     TEXT,
	unit        TEXT,
	pay_method  TEXT,
	icon_url    TEXT,
	description TEXT,
	categoryId  TEXT,
	num         TEXT
);

CREATE INDEX idx_city_parent ON city (parent_id);
CREATE INDEX idx_city_name ON city (area_name);

-- 省级
INSERT INTO city VALUES ('110000', '北京市', '0', '1', '直辖市');
INSERT INTO city VALUES ('310000', '上海市', '0', '1', '直辖市');
INSERT INTO city VALUES ('330000', '浙江省', '0', '1', '省');
INSERT INTO city VALUES ('370000', '山东省', '0', '1', '省');
INSERT INTO city VALUES ('440000', '广东省', '0', '1', '省');

-- 市级
INSERT INTO city VALUES ('110100', '北京市', '110000', '2', '市');
INSERT INTO city VALUES ('310100', '上海市', '310000', '2', '市');
INSERT INTO city VALUES ('330100', '杭州市', '330000', '2', '市');
INSERT INTO city VALUES ('370100', '济南市', '370000', '2', '市');
INSERT INTO city VALUES ('370200', '青岛市', '370000', '2', '市');
INSERT INTO city VALUES ('440100', '广州市', '440000', '2', '市');
INSERT INTO city VALUES ('440300', '深圳市', '440000', '2', '市');

-- 区级
INSERT INTO city VALUES ('110101', '东城区', '110100', '3', '区');
INSERT INTO city VALUES ('110102', '西城区', '110100', '3', '区');
INSERT INTO city VALUES ('110105', '朝阳区', '110100', '3', '区');
INSERT INTO city VALUES ('110108', '海淀区', '110100', '3', '区');
INSERT INTO city VALUES ('310101', '黄浦区', '310100', '3', '区');
INSERT INTO city VALUES ('310104', '徐汇区', '310100', '3', '区');
INSERT INTO city VALUES ('310115', '浦东新区', '310100', '3', '区');
INSERT INTO city VALUES ('330102', '上城区', '330100', '3', '区');
INSERT INTO city VALUES ('330106', '西湖区', '330100', '3', '区');
INSERT INTO city VALUES ('370102', '历下区', '370100', '3', '区');
INSERT INTO city VALUES ('370103', '市中区', '370100', '3', '区');
INSERT INTO city VALUES ('370202', '市南区', '370200', '3', '区');
INSERT INTO city VALUES ('370203', '市北区', '370200', '3', '区');
INSERT INTO city VALUES ('370212', '崂山区', '370200', '3', '区');
INSERT INTO city VALUES ('440103', '荔湾区', '440100', '3', '区');
INSERT INTO city VALUES ('440104', '越秀区', '440100', '3', '区');
INSERT INTO city VALUES ('440106', '天河区', '440100', '3', '区');
INSERT INTO city VALUES ('440303', '罗湖区', '440300', '3', '区');
INSERT INTO city VALUES ('440304', '福田区', '440300', '3', '区');
INSERT INTO city VALUES ('440305', '南山区', '440300', '3', '区');
INSERT INTO city VALUES ('440306', '宝安区', '440300', '3', '区');
