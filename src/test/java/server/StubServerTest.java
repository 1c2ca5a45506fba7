package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.kz.dto.CheckDto;
import com.kz.dto.CommentDto;
import com.kz.dto.HouseDto;
import com.kz.dto.MessageDto;
import com.kz.dto.OrderDto;
import com.kz.dto.OwnerStepDto;
import com.kz.dto.UserDto;
import com.kz.service.DataService;
import com.kz.service.Task;
import com.kz.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in backend, driven through the app's own DataService and parsers. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

	private static final String LANDLORD = "1", LANDLORD_PHONE = "13800000001";
	private StubServer server;
	private PrintStream stdout;
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("kz.server", "127.0.0.1:" + server.port());
		stdout = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				log.write(b);
				stdout.write(b);
			}
		}, true, "UTF-8"));
	}

	@After
	public void stop() {
		System.setOut(stdout);
		server.stop();
	}

	private static Task task(int id, String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return new Task(id, m);
	}

	/** The code the server logged for this phone. */
	private String loggedCode(String phone) throws Exception {
		Matcher m = Pattern.compile(phone + ": (\\d{6})").matcher(log.toString("UTF-8"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	private UserDto login(String phone) throws Exception {
		assertEquals("1", DataService.getCode(task(1, "command", "verfCode", "phoneNumber", phone)).result);
		return DataService.login(task(0, "command", "login", "phoneNumber", phone, "verfCode", loggedCode(phone)));
	}

	private File png() throws Exception {
		File f = File.createTempFile("kzpic", ".png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(server.backend.file("pic/test.png"));
		out.close();
		return f;
	}

	@Test
	public void codeThenLogin() throws Exception {
		String phone = "13700000001";
		assertEquals("1", DataService.getCode(task(1, "command", "verfCode", "phoneNumber", phone)).result);
		String code = loggedCode(phone);
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("0", DataService.login(task(0, "phoneNumber", phone, "verfCode", wrong)).result);
		UserDto u = DataService.login(task(0, "phoneNumber", phone, "verfCode", code));
		assertEquals("1", u.result);
		assertEquals(phone, u.phoneNumber);
		assertFalse("0".equals(u.id));
		assertEquals("0", DataService.login(task(0, "phoneNumber", phone, "verfCode", code)).result);
		assertEquals(u.id, login(phone).id);
	}

	@Test
	public void findlistFiltersAndPages() {
		List<HouseDto> shared = DataService.getHouseInfoList(task(2, "rentType", "2", "region", "0", "cityCode", "121",
				"cityName", "北京", "sort", "2", "page", "1", "pagesize", "20"));
		assertEquals(2, shared.size());
		assertEquals("1800", shared.get(0).price);
		assertEquals("3200", shared.get(1).price);
		List<HouseDto> chaoyang = DataService.getHouseInfoList(task(2, "region", "1", "minPrice", "5000",
				"cityCode", "121", "page", "1", "pagesize", "20"));
		assertEquals(1, chaoyang.size());
		assertEquals("望京花园", chaoyang.get(0).comunityName);
		assertEquals(2, DataService.getHouseInfoList(task(2, "cityCode", "121", "page", "1", "pagesize", "2")).size());
		assertEquals(2, DataService.getHouseInfoList(task(3, "cityCode", "121", "page", "2", "pagesize", "2")).size());
		assertEquals("9999", DataService.getHouseInfoList(task(3, "cityCode", "121", "page", "3", "pagesize", "2")).get(0).result);
		List<HouseDto> tianjin = DataService.getHouseInfoList(task(7, "rentType", "0", "minArea", "0", "maxArea", "1000",
				"decoration", "0", "room", "3", "sort", "0", "cityCode", "332", "page", "1", "pagesize", "20"));
		assertEquals(1, tianjin.size());
		assertEquals("南开花园", tianjin.get(0).comunityName);
	}

	@Test
	public void detail() {
		HouseDto h = DataService.getHouseContent(task(4, "houseId", "1"));
		assertEquals("1", h.result);
		assertEquals("1", h.viewCount);
		assertEquals("2", DataService.getHouseContent(task(4, "houseId", "1")).viewCount);
		assertEquals(LANDLORD, h.ownUserId);
		assertTrue(h.houseInfo.houseHold.endsWith("3,4,5,6,8,25,"));
		assertEquals("主卧", h.roomInfo.houseName);
		assertEquals(2, h.roomInfo.housePics.size());
		assertEquals("客厅1", h.hallInfo.houseName);
		assertEquals("卫生间1", h.toiletInfo.houseName);
		assertTrue(h.houseMerit.contains("步行500m内有地铁"));
		assertEquals(1, h.commentList.size());
		assertFalse(h.isApply);
		assertEquals(116.47, h.lng, 1e-9);
	}

	@Test
	public void applyMyApplyApplyManage() throws Exception {
		String tenant = login("13700000002").id;
		OrderDto o = DataService.sendPayRequest(task(5, "houseId", "1", "houseOwnId", LANDLORD, "userId", tenant,
				"counts", "2", "groupType", "1", "cash", "100"));
		assertEquals("1", o.result);
		assertEquals("0", DataService.sendPayRequest(task(5, "houseId", "1", "houseOwnId", LANDLORD, "userId", tenant,
				"counts", "2", "groupType", "1", "cash", "100")).result);
		assertTrue(DataService.getHouseContent(task(4, "houseId", "1", "userId", tenant)).isApply);
		assertEquals("0", DataService.getOrderInfoList(task(17, "userId", tenant, "page", "1")).get(0).state);

		OrderDto pay = DataService.getWinXinPay(task(24, "source", "0", "name", "房源定金", "price", o.cash,
				"applyId", o.applyId, "houseName", "x"));
		assertEquals("1", pay.result);
		assertEquals("0", DataService.getOrderInfoList(task(17, "userId", tenant, "page", "1")).get(0).state);
		assertTrue(StubServer.markPaid(o.applyId));
		assertEquals("1", DataService.getOrderInfoList(task(17, "userId", tenant, "page", "1")).get(0).state);

		List<CheckDto> applys = DataService.getHouseApplys(task(41, "userId", LANDLORD, "houseId", "1", "page", "1"));
		assertEquals("13700000002", applys.get(0).phoneNumber);
		assertEquals("1", DataService.sendOrderState(task(44, "applyId", o.applyId, "tag", "agreeApply")).result);
		assertEquals("0", DataService.sendOrderState(task(19, "applyId", o.applyId, "tag", "cancelApply")).result);
		assertEquals("1", DataService.sendOrderState(task(20, "applyId", o.applyId, "tag", "completeApply")).result);
		HouseDto mine = DataService.getOrderInfoList(task(17, "userId", tenant, "page", "1")).get(0);
		assertEquals("5", mine.state);
		assertEquals(LANDLORD_PHONE, mine.ownPhone);
		assertEquals("2", DataService.getHouseContent(task(4, "houseId", "1")).isValid);
		List<MessageDto> msgs = DataService.getMessageInfoList(task(14, "userId", LANDLORD, "cityName", "北京", "type", "0"));
		assertEquals("2", msgs.get(0).flag);
	}

	@Test
	public void commentAndReply() throws Exception {
		String tenant = login("13700000003").id;
		assertEquals("1", DataService.sendMyComment(task(25, "houseId", "2", "content", "可以养猫吗", "userId", tenant)).result);
		List<CommentDto> cs = DataService.getHouseComments(task(22, "uid", tenant, "houseId", "2", "page", "1"));
		assertEquals("可以养猫吗", cs.get(0).question);
		assertEquals("", cs.get(0).replyContent);
		assertEquals("0", DataService.sendMyOwnerComment(task(29, "cid", cs.get(0).id, "content", "x", "userId", tenant)).result);
		assertEquals("1", DataService.sendMyOwnerComment(task(29, "cid", cs.get(0).id, "content", "不可以", "userId", LANDLORD)).result);
		assertEquals("不可以", DataService.getHouseComments(task(22, "uid", tenant, "houseId", "2", "page", "1")).get(0).replyContent);
		assertEquals("2", DataService.getCommentInfoList(task(18, "userId", tenant, "page", "1")).get(0).houseId);
		assertTrue(DataService.getMessageInfoList(task(16, "userId", tenant, "cityName", "北京", "type", "2")).get(0).content
				.contains("不可以"));
	}

	@Test
	public void wizardEndsInFindlist() throws Exception {
		String owner = login("13700000004").id;
		String pic = DataService.upOwnerPic(task(49, "upFile", png().getPath())).userPic;
		String pics = "[{\"src\":\"" + pic + "\",\"seq\":0,\"cover\":1,\"desc\":\"\",\"link\":\"\"}]";
		UserDto draft = DataService.ownerCommitInfo1(task(45, "isAutoTitle", "2", "houseName", "测试新房源", "ownUserId", owner,
				"comunityId", "104", "communityPic", pics));
		String id = draft.id;
		assertEquals("1", DataService.ownerCommitInfo2(task(46, "houseId", id, "rentType", "1", "area", "40", "decoration", "3",
				"structureRoom", "1", "structureHall", "0", "structureCookroom", "0", "structureToilet", "1", "houseHold", "3,4")).result);
		assertEquals(2, DataService.ownerReAdd(task(52, "houseId", id)).step);
		String[][] rooms = { { "主卧", "1" }, { "卫生间1", "5" } };
		for (String[] r : rooms) {
			assertEquals("1", DataService.ownerCommitInfo3_1(task(47, "houseId", id, "area", "12", "towards", "2",
					"roomType", r[1], "name", r[0], "houseHold", "1", "housePic", pics)).result);
		}
		assertEquals("1", DataService.ownerCommitInfo3_2(task(51, "houseId", id, "topFloor", "1", "houseFloor", "2",
				"houseMerit", "7", "houseDefect", "", "houseOwnerLet", "4", "houseDesc", "新")).result);
		OwnerStepDto step = DataService.ownerReAdd(task(52, "houseId", id));
		assertEquals(5, step.step);
		HouseDto published = DataService.ownerCommitInfo4(task(48, "houseId", id, "price", "2500", "payType", "1",
				"authenticationWay", "1", "selfCost", "1,2"));
		assertEquals("500", published.deposit);
		List<HouseDto> found = DataService.getHouseInfoList(task(2, "houseName", "测试新房源", "cityCode", "121", "page", "1", "pagesize", "20"));
		assertEquals(id, found.get(0).houseId);
		assertEquals("2500", found.get(0).price);
		HouseDto own = DataService.getOwnerHouseInfoList(task(27, "userId", owner, "page", "1", "pagesize", "20")).get(0);
		assertEquals("1", own.isComplete);
		assertEquals(published.orderId, own.applyId);
		assertEquals("1", DataService.sendModifyPrice(task(39, "houseId", id, "userId", owner, "price", "2300")).result);
		assertEquals("2300", DataService.getHouseContent(task(4, "houseId", id)).price);
	}

	@Test
	public void uploads() throws Exception {
		UserDto u = login("13700000005");
		File f = png();
		UserDto changed = DataService.updateUserInfo(task(33, "phoneNum", u.id, "nickname", "新昵称", "upFile", f.getPath()));
		assertEquals("1", changed.result);
		byte[] served = fetch(changed.userPic);
		assertEquals(Files.readAllBytes(f.toPath()).length, served.length);
		UserDto again = login("13700000005");
		assertEquals("新昵称", again.nickname);
		assertEquals(changed.userPic, again.userPic);
		String housePic = DataService.upOwnerPic(task(49, "upFile", f.getPath())).userPic;
		assertNotNull(fetch("http://203.0.113.20/fastRental/" + housePic));
	}

	private static byte[] fetch(String url) throws Exception {
		return StubServer.readAll(new URL(HttpUtils.local(url)).openStream());
	}
}
