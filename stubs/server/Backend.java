// Stand-in for the app's backend: the state, in memory and seeded from seed.json (read from the
// class path next to this class), and one handler for each path that com.kz.service.DataService
// calls, answering the keys its parsers read. Pictures: uploads are kept and served back; names
// pic/*.png are placeholders drawn here in one colour each.
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StubServer.Bad;
import server.StubServer.Req;
import server.StubServer.Upload;

class Backend {

	static final String PICS = "http://203.0.113.20/fastRental/";
	static final long DAY = 24L * 3600 * 1000;
	static final String[] STATES = { "待看房", "已付定金", "待确认成交", "已取消", "已拒绝", "已成交", "房东已取消" };

	static class User {
		int id, credit, logins;
		String phone, nickname, pic, channelId, baiduId, ip;
		long lastLogin;
	}

	static class Room {
		String name, area, houseHold;
		int type, towards;
		List<String> pics = new ArrayList<String>();
	}

	static class House {
		int id, owner, community, rentType, decoration, room, hall, cook, toilet, price, payType, valid, views;
		boolean autoTitle, complete, descDone, bailPaid;
		String name, area, houseHold = "", merit = "", defect = "", let = "", selfCost = "", desc = "",
				topFloor = "", houseFloor = "", deposit, orderId;
		long postDate;
		List<String> commPics = new ArrayList<String>();
		List<Room> rooms = new ArrayList<Room>();
	}

	static class Apply {
		int id, house, user, counts, groupType, state;
		String orderId, cash, remark;
		long time;
	}

	static class Comment {
		int id, house, user;
		String question, reply;
		long time;
	}

	static class Msg {
		int user, type, house;
		String flag, content;
		long time;
		boolean read;
	}

	static class Coupon {
		int id, user, type, state;
		double min, money;
		String remark, end;
	}

	static class Pay {
		String applyId, source, price;
		boolean paid;
	}

	final JSONObject seed;
	final Map<String, String> cityNames = new LinkedHashMap<String, String>();
	final Map<Integer, String> districtNames = new LinkedHashMap<Integer, String>();
	final Map<Integer, String> districtCities = new HashMap<Integer, String>();
	final Map<Integer, JSONArray> comms = new LinkedHashMap<Integer, JSONArray>();
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<Integer, House> houses = new LinkedHashMap<Integer, House>();
	final List<Apply> applies = new ArrayList<Apply>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<Msg> msgs = new ArrayList<Msg>();
	final Set<String> readSystemMsgs = new HashSet<String>();
	final List<Coupon> coupons = new ArrayList<Coupon>();
	final Map<String, Pay> pays = new HashMap<String, Pay>();
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	final List<String[]> feedback = new ArrayList<String[]>();
	final List<String[]> leads = new ArrayList<String[]>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Random random = new Random();
	int nextUser, nextHouse, nextApply = 1, nextComment = 1, nextCoupon = 1, nextUpload = 1;

	Backend() {
		try {
			seed = new JSONObject(new String(StubServer.readAll(Backend.class.getResourceAsStream("seed.json")),
					StandardCharsets.UTF_8));
			JSONArray cities = seed.getJSONArray("cities");
			for (int i = 0; i < cities.length(); i++) {
				JSONObject c = cities.getJSONObject(i);
				cityNames.put(c.getString("code"), c.getString("name"));
				JSONArray ds = c.getJSONArray("districts");
				for (int j = 0; j < ds.length(); j++) {
					districtNames.put(ds.getJSONArray(j).getInt(0), ds.getJSONArray(j).getString(1));
					districtCities.put(ds.getJSONArray(j).getInt(0), c.getString("code"));
				}
			}
			JSONArray cs = seed.getJSONArray("communities");
			for (int i = 0; i < cs.length(); i++) {
				comms.put(cs.getJSONArray(i).getInt(0), cs.getJSONArray(i));
			}
			JSONArray us = seed.getJSONArray("users");
			for (int i = 0; i < us.length(); i++) {
				JSONObject o = us.getJSONObject(i);
				nextUser = o.getInt("id");
				newUser(o.getString("phone")).nickname = o.getString("nickname");
			}
			JSONArray hs = seed.getJSONArray("houses");
			for (int i = 0; i < hs.length(); i++) {
				JSONObject o = hs.getJSONObject(i);
				House h = new House();
				h.id = o.getInt("id");
				h.owner = o.getInt("owner");
				h.community = o.getInt("community");
				h.name = o.getString("name");
				h.rentType = o.getInt("rentType");
				h.area = o.getString("area");
				h.decoration = o.getInt("decoration");
				JSONArray st = o.getJSONArray("structure");
				h.room = st.getInt(0);
				h.hall = st.getInt(1);
				h.cook = st.getInt(2);
				h.toilet = st.getInt(3);
				h.price = o.getInt("price");
				h.payType = o.getInt("payType");
				h.topFloor = o.getJSONArray("floor").getString(0);
				h.houseFloor = o.getJSONArray("floor").getString(1);
				h.houseHold = o.getString("houseHold");
				h.merit = o.getString("merit");
				h.defect = o.getString("defect");
				h.let = o.getString("let");
				h.selfCost = o.getString("selfCost");
				h.desc = o.getString("desc");
				h.postDate = date(o.getString("postDate"));
				h.commPics.add("pic/c" + h.community + "_1.png");
				h.commPics.add("pic/c" + h.community + "_2.png");
				JSONArray rs = o.getJSONArray("rooms");
				for (int j = 0; j < rs.length(); j++) {
					JSONArray a = rs.getJSONArray(j);
					Room rm = new Room();
					rm.name = a.getString(0);
					rm.type = a.getInt(1);
					rm.area = a.getString(2);
					rm.towards = a.getInt(3);
					rm.houseHold = a.getString(4);
					rm.pics.add("pic/h" + h.id + "_" + (j + 1) + ".png");
					h.rooms.add(rm);
				}
				h.complete = h.descDone = true;
				h.valid = 1;
				houses.put(h.id, h);
				nextHouse = h.id + 1;
			}
			JSONArray qs = seed.getJSONArray("comments");
			for (int i = 0; i < qs.length(); i++) {
				JSONObject o = qs.getJSONObject(i);
				Comment c = new Comment();
				c.id = nextComment++;
				c.house = o.getInt("house");
				c.user = o.getInt("user");
				c.question = o.getString("question");
				c.reply = o.optString("reply", null);
				c.time = date(o.getString("time"));
				comments.add(c);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load server/seed.json from the class path", e);
		}
	}

	/** One API call: path is what follows /fastRental/app/. Null for an unknown path. */
	Object handle(String path, Req r) throws Exception {
		switch (path) {
		case "w/verfCode": {
			String phone = r.need("phoneNumber");
			if (!phone.matches("1\\d{10}")) {
				throw new Bad("请输入正确的手机号码");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, new String[] { code, String.valueOf(now() + 10 * 60 * 1000) });
			// The code goes only to this process's standard output, and no SMS is sent, although
			// the reply below says it was sent, so a test has to read the code from the console or
			// from codes.
			System.out.println("[stand-in server] verification code for " + phone + ": " + code);
			return ok("验证码已发送");
		}
		case "w/login": {
			String phone = r.need("phoneNumber");
			String[] code = codes.get(phone);
			if (code == null || !code[0].equals(r.need("verfCode"))) {
				throw new Bad("验证码错误");
			}
			codes.remove(phone);
			if (Long.parseLong(code[1]) < now()) {
				throw new Bad("验证码已过期，请重新获取");
			}
			User u = userByPhone(phone);
			if (u == null) {
				u = newUser(phone);
			}
			JSONObject user = new JSONObject().put("id", u.id).put("phoneNumber", u.phone)
					.put("nickname", nul(u.nickname)).put("userType", "1").put("isValid", "1")
					.put("userPic", nul(u.pic)).put("userCredit", u.credit)
					.put("lastLoginDate", u.lastLogin == 0 ? JSONObject.NULL : day(u.lastLogin))
					.put("loginCount", ++u.logins).put("lastSearch", JSONObject.NULL)
					.put("loginIp", r.ip).put("memo", JSONObject.NULL);
			u.lastLogin = now();
			u.ip = r.ip;
			return ok("登录成功").put("user", user);
		}
		case "user/modifyUserInfo": {
			User u = user(r, "userId");
			u.channelId = r.get("channelId");
			u.baiduId = r.get("baiduId");
			return new JSONObject().put("code", "1").put("message", "成功");
		}
		case "user/uploadPic": {
			User u = users.get(r.needNum("phoneNum"));
			if (u == null) {
				throw new Bad("用户不存在");
			}
			if (r.get("nickname") != null) {
				u.nickname = r.get("nickname");
			}
			if (r.files.containsKey("myImage")) {
				u.pic = "/" + save(r.files.get("myImage"));
			}
			return new JSONObject().put("code", "1").put("message", "修改成功")
					.put("imagePath", u.pic == null ? "none" : u.pic);
		}
		case "house/findAreaInfo": {
			String city = r.need("cityCode");
			if (!cityNames.containsKey(city)) {
				throw new Bad("该城市暂未开通");
			}
			JSONArray children = new JSONArray().put(new JSONObject().put("id", "0").put("name", "全" + cityNames.get(city)));
			for (Map.Entry<Integer, String> d : districtNames.entrySet()) {
				if (city.equals(districtCities.get(d.getKey()))) {
					children.put(new JSONObject().put("id", String.valueOf(d.getKey())).put("name", d.getValue()));
				}
			}
			return ok("成功").put("data",
					new JSONArray().put(new JSONObject().put("name", cityNames.get(city)).put("children", children)));
		}
		case "house/findlist":
			return ok("成功").put("houseInfo", items(page(findList(r), r)));
		case "house/findJsonCommu": {
			String city = r.need("cityCode");
			JSONArray out = new JSONArray();
			for (JSONArray c : comms.values()) {
				if (city.equals(districtCities.get(c.getInt(2)))) {
					int count = onMarket(c.getInt(0)).size();
					out.put(new JSONObject().put("id", c.getInt(0)).put("name", c.getString(1)).put("houseCount", count)
							.put("pos_location_x", c.getDouble(3)).put("pos_location_y", c.getDouble(4))
							.put("isNext", count > 0 ? "1" : "0"));
				}
			}
			return new JSONObject().put("code", "1").put("message", "成功").put("communities", out);
		}
		case "house/findHouseByCommunity":
			return ok("成功").put("houses", items(page(onMarket(r.needNum("comunityId")), r)));
		case "house/detail":
			return detail(r);
		case "user/housecompare": {
			House a = houses.get(r.needNum("id1")), b = houses.get(r.needNum("id2"));
			if (a == null || b == null) {
				throw new Bad("房源不存在");
			}
			return ok("成功").put("house", compared(a, r.num("userId"))).put("house1", compared(b, r.num("userId")));
		}
		case "house/comment": {
			House h = house(r);
			JSONArray out = new JSONArray();
			for (Comment c : page(commentsOf(h.id), r)) {
				out.put(comment(c));
			}
			return ok("成功").put("filterComments", out);
		}
		case "user/comment": {
			House h = house(r);
			Comment c = new Comment();
			c.id = nextComment++;
			c.house = h.id;
			c.user = user(r, "userId").id;
			c.question = r.need("content");
			c.time = now();
			comments.add(c);
			return ok("提交成功");
		}
		case "user/replayComment": {
			Comment c = null;
			for (Comment x : comments) {
				if (x.id == r.needNum("cid")) {
					c = x;
				}
			}
			if (c == null) {
				throw new Bad("咨询不存在");
			}
			House h = houses.get(c.house);
			if (user(r, "userId").id != h.owner) {
				throw new Bad("只有房东可以回复");
			}
			c.reply = r.need("content");
			msg(c.user, 2, h.id, null, "房东回复了您的咨询：" + c.reply);
			return ok("回复成功");
		}
		case "user/myComments": {
			User u = user(r, "userId");
			List<House> asked = new ArrayList<House>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				House h = houses.get(comments.get(i).house);
				if (comments.get(i).user == u.id && !asked.contains(h)) {
					asked.add(h);
				}
			}
			JSONArray out = new JSONArray();
			for (House h : page(asked, r)) {
				out.put(item(h).put("housePic", new JSONArray(pics(h))));
			}
			return ok("成功").put("houses", out);
		}
		case "user/apply": {
			House h = house(r);
			User u = user(r, "userId");
			if (!h.complete || h.valid != 1) {
				throw new Bad("该房源暂不出租");
			}
			if (h.owner == u.id) {
				throw new Bad("不能申请自己的房源");
			}
			if (activeApply(u.id, h.id) != null) {
				throw new Bad("您已申请过该房源");
			}
			Apply a = new Apply();
			a.id = nextApply++;
			a.house = h.id;
			a.user = u.id;
			a.counts = r.needNum("counts");
			a.groupType = r.needNum("groupType");
			a.cash = r.get("cash") == null ? "0" : r.get("cash");
			a.time = now();
			a.orderId = "KZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", a.id);
			applies.add(a);
			msg(u.id, 0, h.id, "1", "您已申请看房：" + title(h));
			msg(h.owner, 0, h.id, "2", "有租客申请看房：" + title(h));
			return ok("申请成功").put("orderId", a.orderId).put("applyId", a.id).put("cash", a.cash)
					.put("createDate", a.time);
		}
		case "user/myApply": {
			User u = user(r, "userId");
			List<Apply> mine = new ArrayList<Apply>();
			for (Apply a : applies) {
				if (a.user == u.id) {
					mine.add(0, a);
				}
			}
			JSONArray out = new JSONArray();
			for (Apply a : page(mine, r)) {
				House h = houses.get(a.house);
				out.put(new JSONObject().put("id", a.id).put("price", h.price).put("area", h.area)
						.put("houseName", title(h)).put("regionName", region(h)).put("comunityName", comms.get(h.community).getString(1))
						.put("house_id", h.id).put("orderId", a.orderId).put("rentType", h.rentType)
						.put("housePic", new JSONArray().put(new JSONObject().put("src", cover(h))))
						.put("remark", nul(a.remark)).put("ownPhone", users.get(h.owner).phone)
						.put("serviceCharge", String.valueOf(h.price * seed.getInt("serviceChargePercent") / 100))
						.put("state", a.state).put("oper_time", a.time).put("deposit", a.cash).put("houseOwnId", h.owner));
			}
			return ok("成功").put("applyInfo", out);
		}
		case "user/applyManage":
			return manage(r);
		case "ownhouse/houseApply": {
			House h = house(r);
			if (user(r, "userId").id != h.owner) {
				throw new Bad("不是您的房源");
			}
			List<Apply> list = new ArrayList<Apply>();
			for (Apply a : applies) {
				if (a.house == h.id) {
					list.add(0, a);
				}
			}
			if (list.isEmpty()) {
				return new JSONObject().put("returnCode", "9999").put("message", "暂无看房申请");
			}
			JSONArray out = new JSONArray();
			for (Apply a : page(list, r)) {
				User t = users.get(a.user);
				out.put(new JSONObject().put("id", a.id).put("phoneNumber", t.phone).put("oper_time", a.time)
						.put("counts", a.counts).put("groupType", a.groupType).put("orderId", a.orderId)
						.put("userPic", t.pic == null ? "" : t.pic.substring(1)).put("cash", a.cash).put("state", a.state));
			}
			return ok("成功").put("applyInfo", out);
		}
		case "payment/wiXinPay": {
			String applyId = r.need("applyId");
			boolean bail = "3".equals(r.get("source"));
			if (bail ? houseByOrder(applyId) == null : applyById(applyId) == null) {
				throw new Bad("订单不存在");
			}
			Pay old = pays.get(applyId);
			if (old != null && old.paid && java.util.Objects.equals(old.source, r.get("source"))) {
				// paid already: nothing left to pay, so no new bill (no prepayid)
				return ok("已支付").put("sign", "").put("timestamp", String.valueOf(now() / 1000));
			}
			Pay p = new Pay();
			p.applyId = applyId;
			p.source = r.get("source");
			p.price = r.need("price");
			pays.put(applyId, p);
			String prepay = "wx" + now() + random.nextInt(1000), nonce = Long.toHexString(random.nextLong());
			String ts = String.valueOf(now() / 1000);
			String sign = md5("appid=kzstandin&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=standin&prepayid="
					+ prepay + "&timestamp=" + ts);
			return ok("待支付").put("appId", "kzstandin").put("partnerid", "standin").put("prepayid", prepay)
					.put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", ts).put("sign", sign);
		}
		case "user/findCoupons": {
			User u = user(r, "userId");
			String today = day(now());
			JSONArray overdue = new JSONArray(), valid = new JSONArray();
			for (Coupon c : coupons) {
				if (c.user == u.id) {
					(c.end.compareTo(today) < 0 ? overdue : valid).put(new JSONObject().put("id", c.id)
							.put("remark", c.remark).put("min_consume", c.min).put("useEndTime", c.end)
							.put("state", c.state).put("money", (int) c.money).put("type", c.type));
				}
			}
			return ok("成功").put("couponsOverdue", overdue).put("couponsNoOutOfDate", valid);
		}
		case "user/getDepositMarketInfo":
			return ok("成功").put("action", seed.opt("depositAction"));
		case "user/msg":
			return messages(r);
		case "user/viewRwMap":
			return ok("成功").put("url", PICS + "pic/rwmap" + user(r, "userId").id + ".png");
		case "user/getLastVersion":
			return ok("成功").put("Version", seed.getJSONObject("version"));
		case "user/submitSuggest":
			feedback.add(new String[] { r.need("content"), r.get("phoner"), String.valueOf(now()) });
			System.out.println("[stand-in server] feedback from " + r.get("phoner") + ": " + r.get("content"));
			return ok("感谢您的反馈");
		case "user/levelPhone": {
			String phone = r.need("phone");
			if (!phone.matches("1\\d{10}")) {
				throw new Bad("请输入正确的手机号码");
			}
			leads.add(new String[] { phone, r.get("cityName"), r.get("cityCode"), String.valueOf(now()) });
			return ok("提交成功，我们会尽快与您联系");
		}
		case "user/toMyCredit": {
			User u = user(r, "userId");
			return "<html><head><meta charset=\"utf-8\"><title>我的积分</title></head><body><h3>我的积分</h3><p>"
					+ u.credit + " 分</p></body></html>";
		}
		case "user/findOwnHouses": {
			User u = user(r, "userId");
			List<House> mine = new ArrayList<House>();
			for (House h : houses.values()) {
				if (h.owner == u.id) {
					mine.add(0, h);
				}
			}
			JSONArray out = new JSONArray();
			for (House h : page(mine, r)) {
				int open = 0, active = 0;
				for (Comment c : commentsOf(h.id)) {
					open += c.reply == null ? 1 : 0;
				}
				for (Apply a : applies) {
					active += a.house == h.id && a.state <= 2 ? 1 : 0;
				}
				out.put(new JSONObject().put("id", h.id).put("houseName", title(h)).put("regionName", region(h))
						.put("rentType", h.rentType).put("area", nul(h.area)).put("price", h.price).put("housePic", cover(h))
						.put("isComplete", h.complete ? "1" : "0").put("isPayBail", h.bailPaid ? "1" : "0")
						.put("isValid", String.valueOf(h.valid)).put("commentCounts", open).put("houseApplys", active)
						.put("viewCount", h.views).put("deposit", h.deposit == null ? "" : h.deposit)
						.put("orderId", h.orderId == null ? "" : h.orderId).put("structureRoom", h.room)
						.put("structureHall", h.hall).put("structureCookroom", h.cook).put("structureToilet", h.toilet)
						.put("step", step(h)));
			}
			return ok("成功").put("houseInfoOwner", out);
		}
		case "ownhouse/uploadPic": {
			Upload f = r.files.get("fileData");
			if (f == null) {
				throw new Bad("没有上传文件");
			}
			return ok("上传成功").put("imagePath", save(f));
		}
		case "ownhouse/getCommInfoByKeyWord": {
			String key = r.need("keyWord"), city = r.get("cityCode");
			JSONArray out = new JSONArray();
			for (JSONArray c : comms.values()) {
				if (c.getString(1).contains(key) && (city == null || city.equals(districtCities.get(c.getInt(2))))) {
					out.put(new JSONObject().put("id", c.getInt(0)).put("name", c.getString(1)));
				}
			}
			return ok("成功").put("communites", out);
		}
		case "ownhouse/communityInfo": {
			User u = user(r, "ownUserId");
			int community = r.needNum("comunityId");
			if (!comms.containsKey(community)) {
				throw new Bad("小区不存在");
			}
			House h = new House();
			h.id = nextHouse++;
			h.owner = u.id;
			h.community = community;
			h.autoTitle = !"2".equals(r.get("isAutoTitle"));
			h.name = h.autoTitle ? null : r.need("houseName");
			h.commPics = srcs(r.need("communityPic"));
			if (h.commPics.isEmpty()) {
				throw new Bad("小区图片不能为空");
			}
			houses.put(h.id, h);
			return ok("保存成功").put("houseId", h.id);
		}
		case "ownhouse/houseInfo": {
			House h = house(r);
			h.rentType = r.needNum("rentType");
			h.area = r.need("area");
			h.decoration = r.needNum("decoration");
			h.room = r.needNum("structureRoom");
			if (h.room == 0) {
				throw new Bad("卧室数量不能为0");
			}
			h.hall = r.num("structureHall");
			h.cook = r.num("structureCookroom");
			h.toilet = r.num("structureToilet");
			h.houseHold = r.get("houseHold") == null ? "" : r.get("houseHold");
			for (int i = h.rooms.size() - 1; i >= 0; i--) {
				if (!roomNames(h).contains(h.rooms.get(i).name)) {
					h.rooms.remove(i);
				}
			}
			return ok("保存成功");
		}
		case "ownhouse/roomInfo": {
			final House h = house(r);
			Room rm = new Room();
			rm.name = r.need("name");
			if (!roomNames(h).contains(rm.name)) {
				throw new Bad("房屋信息中没有 " + rm.name);
			}
			rm.type = r.needNum("roomType");
			rm.area = r.need("area");
			rm.towards = r.num("towards");
			rm.houseHold = r.get("houseHold") == null ? "" : r.get("houseHold");
			rm.pics = srcs(r.need("housePic"));
			for (int i = h.rooms.size() - 1; i >= 0; i--) {
				if (h.rooms.get(i).name.equals(rm.name)) {
					h.rooms.remove(i);
				}
			}
			h.rooms.add(rm);
			Collections.sort(h.rooms, new Comparator<Room>() {
				public int compare(Room a, Room b) {
					return roomNames(h).indexOf(a.name) - roomNames(h).indexOf(b.name);
				}
			});
			return ok("保存成功");
		}
		case "ownhouse/houseDescInfo": {
			House h = house(r);
			if (h.room == 0 || h.rooms.size() < roomNames(h).size()) {
				throw new Bad("请先填写各房间信息");
			}
			h.topFloor = r.need("topFloor");
			h.houseFloor = r.need("houseFloor");
			h.merit = r.p.containsKey("houseMerit") ? r.p.get("houseMerit") : "";
			h.defect = r.p.containsKey("houseDefect") ? r.p.get("houseDefect") : "";
			h.let = r.p.containsKey("houseOwnerLet") ? r.p.get("houseOwnerLet") : "";
			h.desc = r.p.containsKey("houseDesc") ? r.p.get("houseDesc") : "";
			h.descDone = true;
			return ok("保存成功");
		}
		case "ownhouse/housePriceInfo": {
			House h = house(r);
			if (!h.descDone) {
				throw new Bad("请先完善房源信息");
			}
			h.price = r.needNum("price");
			h.payType = r.needNum("payType");
			h.selfCost = r.get("selfCost") == null ? "" : r.get("selfCost");
			if (!h.complete) {
				h.complete = true;
				h.valid = 1;
				h.postDate = now();
			}
			JSONObject out = ok("发布成功");
			if (r.num("authenticationWay") == 1) {
				if (h.orderId == null) {
					h.deposit = seed.getString("houseDeposit");
					h.orderId = "BZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", h.id);
				}
				out.put("deposit", h.deposit).put("orderId", h.orderId);
			}
			return out;
		}
		case "ownhouse/reAdd": {
			House h = house(r);
			return ok("成功").put("house", new JSONObject().put("structureRoom", h.room).put("structureHall", h.hall)
					.put("structureCookroom", h.cook).put("structureToilet", h.toilet).put("step", step(h)));
		}
		case "ownhouse/modifyPrice": {
			House h = owned(r);
			if (r.needNum("price") <= 0) {
				throw new Bad("租金不能为0");
			}
			h.price = r.num("price");
			return ok("修改成功");
		}
		case "ownhouse/cancelRent": {
			House h = owned(r);
			if (h.valid != 1) {
				throw new Bad("该房源不在出租中");
			}
			h.valid = 0;
			return ok("已停止出租");
		}
		case "ownhouse/reRent": {
			House h = owned(r);
			if (!h.complete || h.valid == 1) {
				throw new Bad(h.complete ? "该房源已在出租中" : "房源尚未发布");
			}
			h.valid = 1;
			return ok("已重新出租");
		}
		default:
			return null;
		}
	}

	private List<House> findList(Req r) {
		String city = "0".equals(r.get("cityCode")) ? null : r.get("cityCode"), cityName = r.get("cityName");
		String key = r.get("houseName"), sort = r.get("sort");
		int region = r.num("region"), rent = r.num("rentType"), deco = r.num("decoration"), room = r.num("room");
		// the compare-add list sends the price bounds as minArea/maxArea
		int min = r.get("minPrice") != null ? r.num("minPrice") : r.num("minArea");
		int max = r.get("maxPrice") != null ? r.num("maxPrice") : r.num("maxArea");
		List<House> out = new ArrayList<House>();
		for (House h : houses.values()) {
			int d = district(h);
			if (!h.complete || h.valid != 1
					|| (city != null ? !city.equals(districtCities.get(d))
							: cityName != null && !cityName.equals(cityNames.get(districtCities.get(d))))
					|| region != 0 && region != d || rent != 0 && rent != h.rentType
					|| deco != 0 && deco != h.decoration || room != 0 && (room >= 4 ? h.room < 4 : h.room != room)
					|| h.price < min || max != 0 && h.price > max
					|| key != null && !(title(h) + comms.get(h.community).optString(1) + region(h)).contains(key)) {
				continue;
			}
			out.add(h);
		}
		if ("2".equals(sort)) {// 价格从低到高
			Collections.sort(out, new Comparator<House>() {
				public int compare(House a, House b) {
					return a.price - b.price;
				}
			});
		} else if ("3".equals(sort)) {// 最新发布
			Collections.sort(out, new Comparator<House>() {
				public int compare(House a, House b) {
					return Long.compare(b.postDate, a.postDate);
				}
			});
		}
		return out;
	}

	private JSONObject detail(Req r) throws Exception {
		House h = house(r);
		h.views++;
		JSONObject o = ok("成功").put("viewCount", h.views)
				.put("isApply", activeApply(r.num("userId"), h.id) != null)
				.put("housePics", srcArray(pics(h))).put("house", houseJson(h)).put("communityPics", srcArray(h.commPics));
		String[] groups = { "WZ12", "WT3", "C4", "W5" };
		for (String g : groups) {
			String key = g.replaceAll("\\d", ""), types = g.replaceAll("\\D", "");
			JSONArray pics = new JSONArray(), rooms = new JSONArray();
			for (Room rm : h.rooms) {
				if (types.contains(String.valueOf(rm.type))) {
					for (String p : rm.pics) {
						pics.put(new JSONObject().put("housePic", p));
					}
					rooms.put(new JSONObject().put("name", rm.name).put("area", rm.area).put("towards", rm.towards)
							.put("houseHold", rm.houseHold));
				}
			}
			o.put("housePic" + key + "1", pics).put("housePic" + key, rooms);
		}
		o.put("houseOwnerLet", labels("let", h.let)).put("houseMerit", labels("merit", h.merit))
				.put("houseDefect", labels("defect", h.defect));
		JSONArray cs = new JSONArray();
		for (Comment c : page(commentsOf(h.id), r)) {
			cs.put(comment(c));
		}
		return o.put("houseComments", cs);
	}

	private JSONObject manage(Req r) throws Exception {
		Apply a = applyById(r.need("applyId"));
		if (a == null) {
			throw new Bad("申请不存在");
		}
		String tag = r.need("tag"), from;
		int to;
		if ("cancelApply".equals(tag)) {
			from = "01";
			to = 3;
		} else if ("agreeApply".equals(tag)) {
			from = "01";
			to = 2;
		} else if ("refuseApply".equals(tag)) {
			from = "01";
			to = 4;
		} else if ("ownCancelApply".equals(tag)) {
			from = "012";
			to = 6;
		} else if ("completeApply".equals(tag)) {
			from = "2";
			to = 5;
		} else {
			throw new Bad("未知操作 " + tag);
		}
		if (!from.contains(String.valueOf(a.state))) {
			throw new Bad("申请" + STATES[a.state] + "，不能再" + ("cancelApply".equals(tag) ? "取消" : "操作"));
		}
		if (to == 4 || to == 6) {
			a.remark = r.get(to == 4 ? "remark" : "reason");
		}
		a.state = to;
		a.time = now();
		House h = houses.get(a.house);
		if (to == 5) {
			h.valid = 2;
		}
		msg(a.user, 0, h.id, "1", "您的看房申请" + STATES[to] + "：" + title(h));
		if (to == 3 || to == 5) {
			msg(h.owner, 0, h.id, "2", "租客的看房申请" + STATES[to] + "：" + title(h));
		}
		return ok("操作成功");
	}

	private JSONObject messages(Req r) throws Exception {
		User u = user(r, "userId");
		int type = r.needNum("type");
		JSONArray out = new JSONArray();
		if (type == 1) {
			JSONArray sys = seed.getJSONArray("systemMessages");
			for (int i = sys.length() - 1; i >= 0; i--) {
				JSONObject m = sys.getJSONObject(i);
				String city = m.getString("city");
				if (city.isEmpty() || city.equals(r.get("cityName"))) {
					out.put(new JSONObject().put("actionTitle", m.getString("title")).put("actionPic", "pic/msg" + i + ".png")
							.put("actionUrl", PICS + "page/msg" + i + ".html").put("oper_time", date(m.getString("time")))
							.put("content", m.getString("content"))
							.put("state", readSystemMsgs.add(u.id + ":" + i) ? "0" : "1"));
				}
			}
		} else {
			for (int i = msgs.size() - 1; i >= 0; i--) {
				Msg m = msgs.get(i);
				if (m.user == u.id && m.type == type) {
					House h = houses.get(m.house);
					JSONObject o = new JSONObject().put("houseId", h.id).put("houseName", title(h)).put("housePic", cover(h))
							.put("oper_time", m.time).put("content", m.content).put("state", m.read ? "1" : "0");
					if (type == 0) {
						o.put("flag", m.flag);
					} else {
						o.put("regionName", region(h)).put("rentType", h.rentType).put("area", h.area).put("price", h.price);
					}
					out.put(o);
					m.read = true;
				}
			}
		}
		return ok("成功").put("msgs", out);
	}

	/** The billing service's answer (tests only, through StubServer.markPaid). */
	boolean markPaid(String applyId) {
		Pay p = pays.get(applyId);
		if (p == null || p.paid) {
			return false;
		}
		p.paid = true;
		if ("3".equals(p.source)) {
			houseByOrder(applyId).bailPaid = true;
		} else if (!"6".equals(p.source)) {// 6 is the service fee, paid before completeApply
			Apply a = applyById(applyId);
			if (a.state == 0) {
				a.state = 1;
				a.time = now();
			}
		}
		return true;
	}

	/** Files under /fastRental/: uploads, placeholder pictures, system message pages. */
	byte[] file(String path) throws Exception {
		if (uploads.containsKey(path)) {
			return uploads.get(path);
		}
		if (path.matches("pic/[\\w.-]+\\.png")) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f);
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			return bos.toByteArray();
		}
		Matcher m = Pattern.compile("page/msg(\\d+)\\.html").matcher(path);
		JSONArray sys = seed.getJSONArray("systemMessages");
		if (m.matches() && Integer.parseInt(m.group(1)) < sys.length()) {
			JSONObject o = sys.getJSONObject(Integer.parseInt(m.group(1)));
			return ("<html><head><meta charset=\"utf-8\"><title>" + o.getString("title") + "</title></head><body><h3>"
					+ o.getString("title") + "</h3><p>" + o.getString("content") + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	// ---- helpers ----

	static JSONObject ok(String message) throws Exception {
		return new JSONObject().put("returnCode", "1").put("message", message);
	}

	static Object nul(Object v) {
		return v == null ? JSONObject.NULL : v;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static long date(String ymd) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime();
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	User newUser(String phone) throws Exception {
		User u = new User();
		u.id = nextUser++;
		u.phone = phone;
		users.put(u.id, u);
		JSONArray cs = seed.getJSONArray("coupons");
		for (int i = 0; i < cs.length(); i++) {
			JSONObject o = cs.getJSONObject(i);
			Coupon c = new Coupon();
			c.id = nextCoupon++;
			c.user = u.id;
			c.remark = o.getString("remark");
			c.min = o.getDouble("min_consume");
			c.money = o.getDouble("money");
			c.type = o.getInt("type");
			c.end = o.has("validDays") ? day(now() + o.getInt("validDays") * DAY) : o.getString("useEndTime");
			coupons.add(c);
		}
		return u;
	}

	User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	User user(Req r, String key) {
		User u = users.get(r.needNum(key));
		if (u == null) {
			throw new Bad("请先登录");
		}
		return u;
	}

	House house(Req r) {
		House h = houses.get(r.needNum("houseId"));
		if (h == null) {
			throw new Bad("房源不存在");
		}
		return h;
	}

	House owned(Req r) {
		House h = house(r);
		if (r.get("userId") != null && r.num("userId") != h.owner) {
			throw new Bad("不是您的房源");
		}
		return h;
	}

	House houseByOrder(String orderId) {
		for (House h : houses.values()) {
			if (orderId.equals(h.orderId)) {
				return h;
			}
		}
		return null;
	}

	Apply applyById(String id) {
		for (Apply a : applies) {
			if (String.valueOf(a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	Apply activeApply(int user, int house) {
		for (Apply a : applies) {
			if (a.user == user && a.house == house && a.state <= 2) {
				return a;
			}
		}
		return null;
	}

	List<House> onMarket(int community) {
		List<House> out = new ArrayList<House>();
		for (House h : houses.values()) {
			if (h.community == community && h.complete && h.valid == 1) {
				out.add(h);
			}
		}
		return out;
	}

	List<Comment> commentsOf(int house) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.house == house) {
				out.add(0, c);
			}
		}
		return out;
	}

	void msg(int user, int type, int house, String flag, String content) {
		Msg m = new Msg();
		m.user = user;
		m.type = type;
		m.house = house;
		m.flag = flag;
		m.content = content;
		m.time = now();
		msgs.add(m);
	}

	String save(Upload f) {
		if (f.data.length == 0) {
			throw new Bad("文件为空");
		}
		String name = f.filename.toLowerCase();
		String path = "upload/" + now() + "_" + nextUpload++ + (name.endsWith(".png") ? ".png" : ".jpg");
		uploads.put(path, f.data);
		return path;
	}

	static <T> List<T> page(List<T> all, Req r) {
		int size = r.num("pagesize") > 0 ? r.num("pagesize") : 20, p = Math.max(r.num("page"), 1);
		int from = Math.min((p - 1) * size, all.size());
		return all.subList(from, Math.min(from + size, all.size()));
	}

	/** Room page names in the wizard's order (OwnerFragment3). */
	static List<String> roomNames(House h) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < h.room; i++) {
			out.add(i == 0 ? "主卧" : "卧室" + (i + 1));
		}
		for (int i = 0; i < h.hall; i++) {
			out.add("客厅" + (i + 1));
		}
		for (int i = 0; i < h.cook; i++) {
			out.add("厨房" + (i + 1));
		}
		for (int i = 0; i < h.toilet; i++) {
			out.add("卫生间" + (i + 1));
		}
		return out;
	}

	/** The wizard's next page: 1 house info, 2.. the first room not filled, N+2 description, N+3 price. */
	static int step(House h) {
		List<String> names = roomNames(h);
		if (h.room == 0) {
			return 1;
		}
		for (int i = 0; i < names.size(); i++) {
			if (i >= h.rooms.size() || !h.rooms.get(i).name.equals(names.get(i))) {
				return 2 + i;
			}
		}
		return names.size() + (h.descDone ? 3 : 2);
	}

	static List<String> srcs(String json) throws Exception {
		JSONArray a;
		try {
			a = new JSONArray(json);
		} catch (Exception e) {
			throw new Bad("图片参数不是JSON数组: " + json);
		}
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (o.optInt("cover") == 1) {
				out.add(0, o.getString("src"));
			} else {
				out.add(o.getString("src"));
			}
		}
		return out;
	}

	static JSONArray srcArray(List<String> pics) throws Exception {
		JSONArray a = new JSONArray();
		for (String p : pics) {
			a.put(new JSONObject().put("src", p));
		}
		return a;
	}

	List<String> pics(House h) {
		List<String> out = new ArrayList<String>(h.commPics);
		for (Room rm : h.rooms) {
			out.addAll(rm.pics);
		}
		return out;
	}

	String cover(House h) {
		List<String> p = pics(h);
		return p.isEmpty() ? "" : p.get(0);
	}

	int district(House h) {
		return comms.get(h.community).optInt(2);
	}

	String region(House h) {
		return districtNames.get(district(h));
	}

	String title(House h) {
		if (!h.autoTitle) {
			return h.name;
		}
		String t = comms.get(h.community).optString(1);
		if (h.room > 0) {
			t += " " + h.room + "室" + h.hall + "厅";
		}
		if (h.rentType > 0) {
			t += " " + (h.rentType == 1 ? "整租" : "合租");
		}
		return t;
	}

	JSONArray labels(String table, String ids) throws Exception {
		JSONArray names = seed.getJSONObject("labels").getJSONArray(table), out = new JSONArray();
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty()) {
				out.put(names.getString(Integer.parseInt(id.trim()) - 1));
			}
		}
		return out;
	}

	JSONObject item(House h) throws Exception {
		return new JSONObject().put("id", h.id).put("structureRoom", h.room).put("structureHall", h.hall)
				.put("structureToilet", h.toilet).put("comunityName", comms.get(h.community).getString(1))
				.put("houseName", title(h)).put("regionName", region(h)).put("rentType", h.rentType)
				.put("area", h.area).put("price", h.price).put("housePic", cover(h)).put("viewCount", h.views);
	}

	JSONArray items(List<House> list) throws Exception {
		JSONArray a = new JSONArray();
		for (House h : list) {
			a.put(item(h));
		}
		return a;
	}

	JSONObject houseJson(House h) throws Exception {
		JSONArray c = comms.get(h.community);
		String city = cityNames.get(districtCities.get(district(h)));
		return new JSONObject().put("id", h.id).put("houseName", title(h)).put("postDate", h.postDate)
				.put("rentType", h.rentType).put("area", h.area).put("decoration", h.decoration)
				.put("structureRoom", h.room).put("structureHall", h.hall).put("structureCookroom", h.cook)
				.put("structureToilet", h.toilet).put("price", h.price).put("houseDesc", h.desc).put("housePic", cover(h))
				.put("selfCost", h.selfCost).put("regionName", region(h)).put("comunityName", c.getString(1))
				.put("houseAddr", city + region(h) + c.getString(1)).put("ownUserId", h.owner).put("payType", h.payType)
				.put("houseFloor", h.houseFloor).put("topFloor", h.topFloor).put("isValid", String.valueOf(h.valid))
				.put("houseHold", h.houseHold.isEmpty() ? "" : h.houseHold + ",")
				.put("house_location_x", c.getDouble(3)).put("house_location_y", c.getDouble(4));
	}

	JSONObject compared(House h, int user) throws Exception {
		return houseJson(h).put("towards", h.rooms.isEmpty() ? "" : String.valueOf(h.rooms.get(0).towards))
				.put("isApply", activeApply(user, h.id) != null);
	}

	JSONObject comment(Comment c) throws Exception {
		User u = users.get(c.user);
		return new JSONObject().put("id", c.id).put("phoneNumber", u.phone)
				.put("nickname", u.nickname == null ? "" : u.nickname).put("pid", c.user)
				.put("replyContent", c.reply == null ? "" : c.reply).put("question", c.question)
				.put("house_id", c.house).put("post_time", c.time);
	}
}
