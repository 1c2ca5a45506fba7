-- kz.db 的内容: 构建时由 sqlite3 生成 res/raw/kz，DbSqliteService.copyDataBase 首次启动复制到 databases/kz.db。
-- 列顺序不可改: DbSqliteService 按位置读取各列。
-- c_data_dict 与 app_compare 不在此处: user_version 为 2，打开时 onUpgrade(2, 3) 创建它们。

-- 配置项: getConfigItem 读第 3 列 (value)
create table app_config(id integer primary key autoincrement not null,item varchar( 100 ) not null,value text);
insert into app_config(item,value) values('uid','0');
insert into app_config(item,value) values('cityCode','0');
insert into app_config(item,value) values('cityName','');
insert into app_config(item,value) values('isFirst','0');
-- owner: 1 租客(快租列表) 0 房东
insert into app_config(item,value) values('owner','1');
insert into app_config(item,value) values('area','');
insert into app_config(item,value) values('channelId','');
insert into app_config(item,value) values('baiduId','');
-- size: 0 小 1 中 2 大 3 超大
insert into app_config(item,value) values('size','1');
-- config1 消息提醒 config2 个性设置第二项 config3 0 仅在APP运行时推送 config4 1 只在 7-22 点推送 config11 0 提示音 1 震动
insert into app_config(item,value) values('config1','1');
insert into app_config(item,value) values('config2','1');
insert into app_config(item,value) values('config3','1');
insert into app_config(item,value) values('config4','0');
insert into app_config(item,value) values('config11','0');

-- 用户信息: 列 0-12 与 saveUserInfo / selectOneUserDto 顺序一致
create table app_user_info(id varchar( 20 ) primary key not null,phoneNumber varchar( 20 ),nickname varchar( 100 ),userType varchar( 10 ),isValid varchar( 10 ),userPic text,userCredit varchar( 20 ),lastLoginDate varchar( 50 ),loginCount varchar( 20 ),lastSearch text,loginIp varchar( 50 ),memo text,groupid varchar( 20 ));

-- 房源收藏: 列 0 为自增 id，列 1-7 按 selectOneCollection 顺序
create table app_collection(id integer primary key autoincrement not null,houseId varchar( 20 ) not null,houseName text,houseAddr text,rentType varchar( 10 ),area varchar( 20 ),price varchar( 20 ),housePic text);

-- 城市列表: selectCityList 按 id desc 读列 1-3 (name, pinyi, code)，Left2AddCity 再按 pinyi 首字母分组
create table app_city(id integer primary key autoincrement not null,name varchar( 50 ) not null,pinyi varchar( 50 ) not null,code varchar( 20 ) not null);
insert into app_city(id,name,pinyi,code) values(1,'西安','xian','14');
insert into app_city(id,name,pinyi,code) values(2,'武汉','wuhan','13');
insert into app_city(id,name,pinyi,code) values(3,'沈阳','shenyang','12');
insert into app_city(id,name,pinyi,code) values(4,'青岛','qingdao','11');
insert into app_city(id,name,pinyi,code) values(5,'南京','nanjing','10');
insert into app_city(id,name,pinyi,code) values(6,'杭州','hangzhou','9');
insert into app_city(id,name,pinyi,code) values(7,'大连','dalian','8');
insert into app_city(id,name,pinyi,code) values(8,'成都','chengdu','7');
insert into app_city(id,name,pinyi,code) values(9,'深圳','shenzhen','6');
insert into app_city(id,name,pinyi,code) values(10,'广州','guangzhou','5');
insert into app_city(id,name,pinyi,code) values(11,'重庆','chongqing','4');
insert into app_city(id,name,pinyi,code) values(12,'上海','shanghai','3');
insert into app_city(id,name,pinyi,code) values(13,'天津','tianjin','332');
insert into app_city(id,name,pinyi,code) values(14,'北京','beijing','121');

-- 区域与小区搜索: selectDistrict 按 name 前缀和 cityname 查询，读列 2 (name) 和列 3 (id)
create table app_district(_id integer primary key autoincrement not null,cityname varchar( 50 ) not null,name varchar( 100 ) not null,id integer not null);
insert into app_district(cityname,name,id) values('北京','朝阳区',1);
insert into app_district(cityname,name,id) values('北京','海淀区',2);
insert into app_district(cityname,name,id) values('北京','东城区',3);
insert into app_district(cityname,name,id) values('北京','望京花园',101);
insert into app_district(cityname,name,id) values('北京','国贸公寓',102);
insert into app_district(cityname,name,id) values('北京','中关村小区',103);
insert into app_district(cityname,name,id) values('北京','东四胡同',104);
insert into app_district(cityname,name,id) values('天津','和平区',11);
insert into app_district(cityname,name,id) values('天津','南开区',12);
insert into app_district(cityname,name,id) values('天津','和平里',111);
insert into app_district(cityname,name,id) values('天津','南开花园',112);

PRAGMA user_version = 2;
