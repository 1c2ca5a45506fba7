/*
 * Turns each server call of a rental app into typed results. Every static method posts the Task's
 * parameter map to one endpoint under a fixed API base, parses the JSON reply with org.json, and
 * copies fields into UserDto, HouseDto, OrderDto and the other DTO types. A returnCode (on a few
 * endpoints, code) of "1" means success; other codes are copied with the server's message. Most
 * list methods report no data or failure as a single entry whose result and message are set.
 * Relative picture paths become full URLs by prefixing a fixed image base. The methods share no
 * state, and most catch every exception, print it and return what they built so far, possibly
 * null.
 */
package com.kz.service;

import android.text.TextUtils;

import com.kz.dto.CheckDto;
import com.kz.dto.CommentDto;
import com.kz.dto.CouponsDto;
import com.kz.dto.HouseDto;
import com.kz.dto.MessageDto;
import com.kz.dto.OrderDto;
import com.kz.dto.OwnerStepDto;
import com.kz.dto.RCouponUser;
import com.kz.dto.UserDto;
import com.kz.dto.VersionDto;
import com.kz.util.HttpUtils;
import com.kz.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and are called directly with a Task whose getTaskParam map is handed to
 * the HTTP helper as the request parameters. Most results are DTOs whose result field holds the
 * server code and whose message field holds either the server text or a fixed local message.
 */
public class DataService {

    /**
     * Posts the login parameters to w/login and, when returnCode is "1", fills a UserDto from the
     * nested user object. Returns null when the reply is null or when the request or parse throws
     * before the DTO exists. Every user field is read with getString, so an absent key throws
     * mid-way and the partly filled DTO is returned with message still unset.
     */
    public static UserDto login(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "w/login", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                userDto = new UserDto();
                userDto.result = jo.getString("returnCode");

                // Only a "1" code fills the user fields; any other code leaves them at their
                // defaults, and only result and message are set.
                if ("1".equals(userDto.result)) {
                    JSONObject data = jo.getJSONObject("user");
                    userDto.id = data.getString("id");
                    userDto.phoneNumber = data.getString("phoneNumber");
                    userDto.nickname = data.getString("nickname");

                    // A JSON null comes back from getString as the text "null", so it is replaced
                    // here by an empty string, as with the other text fields below. The counters
                    // userCredit and loginCount fall back to "0" instead, so they stay numeric
                    // text.
                    if ("null".equals(userDto.nickname)) {
                        userDto.nickname = "";
                    }

                    userDto.userType = data.getString("userType");
                    if ("null".equals(userDto.userType)) {
                        userDto.userType = "";
                    }
                    userDto.isValid = data.getString("isValid");
                    if ("null".equals(userDto.isValid)) {
                        userDto.isValid = "";
                    }

                    userDto.userPic = data.getString("userPic");
                    if ("null".equals(userDto.userPic)) {
                        userDto.userPic = "";
                    } else {
                        // A picture value that contains "http" anywhere is kept as an absolute
                        // URL. Otherwise the image base is prefixed with no separator, so a path
                        // such as "/pic/u1.jpg" becomes base + "/pic/u1.jpg".
                        if (userDto.userPic.indexOf("http") == -1) {
                            userDto.userPic = "http://203.0.113.20/fastRental"
                                    + userDto.userPic;

                        }
                    }

                    userDto.userCredit = data.getString("userCredit");
                    if ("null".equals(userDto.userCredit)) {
                        userDto.userCredit = "0";
                    }
                    userDto.lastLoginDate = data.getString("lastLoginDate");
                    if ("null".equals(userDto.lastLoginDate)) {
                        userDto.lastLoginDate = "";
                    }
                    userDto.loginCount = data.getString("loginCount");
                    if ("null".equals(userDto.loginCount)) {
                        userDto.loginCount = "0";
                    }

                    userDto.lastSearch = data.getString("lastSearch");
                    if ("null".equals(userDto.lastSearch)) {
                        userDto.lastSearch = "";
                    }
                    userDto.loginIp = data.getString("loginIp");
                    if ("null".equals(userDto.loginIp)) {
                        userDto.loginIp = "";
                    }
                    userDto.memo = data.getString("memo");
                    if ("null".equals(userDto.memo)) {
                        userDto.memo = "";
                    }

                }
                // message is read outside the success branch, so failed logins also carry the
                // server text. Because it uses getString, a reply without message throws at this
                // point and leaves message null.
                userDto.message = jo.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    // 验证码
    public static UserDto getCode(Task task) {
        // Requests a verification code through httpPostQuest2 and returns only result and message.
        // The reply is not checked for null, so a null or non-JSON reply ends in the catch before
        // the DTO exists and the method returns null. A reply that lacks returnCode or message
        // also ends in the catch, but the DTO created just before is returned.
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest2("http://203.0.113.10:8080/fastRental/app",
                    "w/verfCode", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.getString("returnCode");
            userDto.message = jo.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Searches listings through house/findlist and returns one HouseDto per element of houseInfo,
     * each with isOwner false and the reply code. The list is null when the reply is null. With a
     * success code and an empty array, the list holds one entry with result "9999" and a fixed
     * message. With any other code, it holds one entry with that code and the server message. The
     * first element's result therefore separates real listings from these markers.
     */
    public static List<HouseDto> getHouseInfoList(Task task) {
        List<HouseDto> houseInfoList = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "house/findlist", task.getTaskParam());
            if (info != null) {
                houseInfoList = new ArrayList<HouseDto>();
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("returnCode");
                if ("1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("houseInfo");
                    // The length test sends an empty array to the "9999" marker entry instead of
                    // returning an empty list.
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            HouseDto hDto = new HouseDto();
                            // optString returns "" for an absent key and "null" for a JSON null.
                            // Each text field is therefore read with optString and then blanked
                            // when it equals "null", while absent keys already give "".
                            hDto.houseId = jo2.optString("id");
                            hDto.structureRoom = jo2.optString("structureRoom");
                            if ("null".equals(hDto.structureRoom)) {
                                hDto.structureRoom = "";
                            }
                            hDto.structureHall = jo2.optString("structureHall");
                            if ("null".equals(hDto.structureHall)) {
                                hDto.structureHall = "";
                            }
                            hDto.structureToilet = jo2
                                    .optString("structureToilet");
                            if ("null".equals(hDto.structureToilet)) {
                                hDto.structureToilet = "";
                            }
                            hDto.comunityName = jo2.optString("comunityName");
                            if ("null".equals(hDto.comunityName)) {
                                hDto.comunityName = "";
                            }
                            hDto.houseName = jo2.optString("houseName");
                            if ("null".equals(hDto.houseName)) {
                                hDto.houseName = "";
                            }
                            hDto.regionName = jo2.optString("regionName");
                            if ("null".equals(hDto.regionName)) {
                                hDto.regionName = "";
                            }
                            hDto.rentType = jo2.optString("rentType");
                            if ("null".equals(hDto.rentType)) {
                                hDto.rentType = "";
                            }
                            hDto.area = jo2.optString("area");
                            if ("null".equals(hDto.area)) {
                                hDto.area = "";
                            }
                            hDto.price = jo2.optString("price");
                            if ("null".equals(hDto.price)) {
                                hDto.price = "";
                            }
                            // The prefix is applied whenever the key exists, even for a JSON null,
                            // and the next check then resets it. Trace: a null housePic first
                            // gives base + "null", then the raw value equals "null", so housePic
                            // becomes "". An absent key leaves housePic at its default.
                            if (jo2.has("housePic")) {
                                hDto.housePic = "http://203.0.113.20/fastRental/"
                                        + jo2.optString("housePic");
                                System.out.println("================="
                                        + hDto.housePic);
                            }

                            // This check must stay after the prefixing step. It tests the raw
                            // value and overwrites the prefixed string, so swapping the two would
                            // keep a URL that ends in null.
                            if ("null".equals(jo2.optString("housePic"))) {
                                hDto.housePic = "";
                            }
                            hDto.returnCash = jo2.optString("returnCash");
                            if ("null".equals(hDto.returnCash)) {
                                hDto.returnCash = "";
                            }
                            hDto.promotionEndDate = jo2
                                    .optString("promotionEndDate");
                            if ("null".equals(hDto.promotionEndDate)) {
                                hDto.promotionEndDate = "";
                            }
                            // viewCount is not blanked, so a JSON null arrives as the text "null".
                            hDto.viewCount = jo2.optString("viewCount");
                            // isOwner false marks entries from this public search, while
                            // getOwnerHouseInfoList sets it true on its entries.
                            hDto.isOwner = false;
                            hDto.result = result;
                            houseInfoList.add(hDto);
                        }
                    } else {
                        HouseDto hDto = new HouseDto();
                        hDto.result = "9999";
                        hDto.message = "没有找到匹配条件房源";
                        houseInfoList.add(hDto);
                    }
                } else {
                    HouseDto hDto = new HouseDto();
                    hDto.result = result;
                    hDto.message = jo.getString("message");
                    houseInfoList.add(hDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return houseInfoList;
    }

    /**
     * Loads one listing's detail from house/detail. Picture URLs, house fields, per-room sections,
     * owner notes, merits, defects and comments all go into a single HouseDto. The DTO exists once
     * a non-null reply arrives. On code "1" everything is parsed; otherwise only result and
     * message are set. The parse is split across two try blocks, so a failure in the room, list or
     * comment part still returns the DTO with the house fields filled, but without message.
     */
    public static HouseDto getHouseContent(Task task) {
        HouseDto houseDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "house/detail", task.getTaskParam());
            if (info != null) {
                houseDto = new HouseDto();
                JSONObject jo = new JSONObject(info);
                houseDto.result = jo.getString("returnCode");
                String result = houseDto.result;
                if ("1".equals(result)) {
                    // housePics is required: getJSONArray throws when it is absent, which skips to
                    // the outer catch and returns the DTO with only result set. Each element's src
                    // is joined to the image base, so src "h/1.jpg" becomes base + "h/1.jpg".
                    JSONArray ja = jo.getJSONArray("housePics");
                    for (int i = 0; i < ja.length(); i++) {
                        houseDto.housePics.add("http://203.0.113.20/fastRental/"
                                + ja.getJSONObject(i).getString("src"));
                    }
                    // get throws when house is absent, and a JSON null or other non-object value
                    // fails the cast. Both cases are caught by the outer catch, which returns the
                    // DTO with only result and pictures set.
                    JSONObject jo2 = (JSONObject) jo.get("house");
                    if (jo2 != null) {
                        houseDto.houseId = jo2.optString("id");
                        houseDto.houseName = jo2.optString("houseName");
                        houseDto.postDate = jo2.optString("postDate");
                        houseDto.rentType = jo2.optString("rentType");
                        houseDto.area = jo2.optString("area");
                        houseDto.decoration = jo2.optString("decoration");
                        houseDto.structureRoom = jo2.optString("structureRoom");
                        houseDto.structureHall = jo2.optString("structureHall");
                        houseDto.structureToilet = jo2
                                .optString("structureToilet");
                        houseDto.price = jo2.optString("price");
                        houseDto.houseHold = jo2.optString("houseHold");
                        houseDto.houseDesc = jo2.optString("houseDesc");
                        if (jo2.has("housePic")) {
                            houseDto.housePic = "http://203.0.113.20/fastRental/"
                                    + jo2.optString("housePic");
                        }
                        houseDto.selfCost = jo2.optString("selfCost");
                        // A JSON null selfCost is stored as an empty string rather than the text
                        // "null".
                        if (houseDto.selfCost == null
                                || "null".equals(houseDto.selfCost)) {
                            houseDto.selfCost = "";
                        }
                        houseDto.regionName = jo2.optString("regionName");
                        houseDto.comunityName = jo2.optString("comunityName");
                        houseDto.houseAddr = jo2.optString("houseAddr");
                        houseDto.ownUserId = jo2.optString("ownUserId");
                        houseDto.payType = jo2.optString("payType");
                        houseDto.houseFloor = jo2.optString("houseFloor");
                        houseDto.isValid = jo2.optString("isValid");
                        houseDto.topFloor = jo2.optString("topFloor");
                        // viewCount and isApply come from the top level of the reply, beside the
                        // house object, not from inside it. isApply is false when absent.
                        houseDto.viewCount = jo.optString("viewCount");
                        houseDto.isApply = jo.optBoolean("isApply");
                        // Both coordinates fall back to 0 when absent or not numeric. The x value
                        // is stored as longitude and the y value as latitude.
                        houseDto.lng = jo2.optDouble("house_location_x", 0);
                        houseDto.lat = jo2.optDouble("house_location_y", 0);
                    }

                    // This inner try isolates the community pictures. If communityPics is absent
                    // or malformed, the error is printed and parsing goes on with the room
                    // sections. These URLs go into houseInfo.housePics, not into the top-level
                    // housePics list.
                    try {
                        JSONArray HouseRoomJa = jo.getJSONArray("communityPics");
                        for (int i = 0; i < HouseRoomJa.length(); i++) {
                            houseDto.houseInfo.housePics
                                    .add("http://203.0.113.20/fastRental/"
                                            + HouseRoomJa.getJSONObject(i)
                                                    .getString("src"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each room section uses two arrays: one whose elements give housePic image
                    // paths, and one whose first element gives name, area, towards and houseHold.
                    // optJSONArray yields null for an absent array, and the loop conditions and
                    // length checks turn that into a no-op. An exception here abandons the
                    // remaining sections, the owner lists and the comments.
                    try {
                        JSONArray roomPicJa = jo.optJSONArray("housePicWZ1");
                        for (int i = 0; roomPicJa != null && i < roomPicJa.length(); i++) {
                            houseDto.roomInfo.housePics
                                    .add("http://203.0.113.20/fastRental/"
                                            + roomPicJa
                                                    .getJSONObject(i)
                                                    .getString("housePic"));
                        }

                        JSONArray roomContentJa = jo
                                .optJSONArray("housePicWZ");
                        // Only element 0 of the content array is read; any further elements are
                        // ignored.
                        if (roomContentJa != null
                                && roomContentJa.length() != 0) {
                            houseDto.roomInfo.houseName = roomContentJa
                                    .getJSONObject(0).optString("name");
                            if ("null".equals(houseDto.roomInfo.houseName)) {
                                houseDto.roomInfo.houseName = "";
                            }
                            houseDto.roomInfo.area = roomContentJa
                                    .getJSONObject(0).optString("area");
                            if ("null".equals(houseDto.roomInfo.area)) {
                                houseDto.roomInfo.area = "";
                            }
                            houseDto.roomInfo.towards = roomContentJa
                                    .getJSONObject(0).optString("towards");
                            if ("null".equals(houseDto.roomInfo.towards)) {
                                houseDto.roomInfo.towards = "";
                            }
                            houseDto.roomInfo.houseHold = roomContentJa
                                    .getJSONObject(0).optString("houseHold");
                            if ("null".equals(houseDto.roomInfo.houseHold)) {
                                houseDto.roomInfo.houseHold = "";
                            }
                            System.out
                                    .println("kkkkkkkkkkkkkkkkkkkkkkkkkk"
                                            + houseDto.roomInfo.houseHold);
                        }

                        // houseHold is copied from the house object a second time, into houseInfo,
                        // using get and toString. A JSON null therefore arrives as "null", and an
                        // absent key throws into the inner catch.
                        houseDto.houseInfo.houseHold = jo
                                .getJSONObject("house").get("houseHold")
                                .toString();
                        System.out.println("dgfgfgddfkkkkkkkkkkkkkkkkk"
                                + houseDto.houseInfo.houseHold);
                        JSONArray hallPicJa = jo.optJSONArray("housePicWT1");
                        for (int i = 0; hallPicJa != null && i < hallPicJa.length(); i++) {
                            houseDto.hallInfo.housePics
                                    .add("http://203.0.113.20/fastRental/"
                                            + hallPicJa.getJSONObject(i)
                                                    .getString("housePic"));
                        }

                        // The hall section follows the room pattern, with pictures from
                        // housePicWT1 and details from the first element of housePicWT filling
                        // hallInfo. Its name and houseHold are copied without the "null" blanking
                        // that area and towards get.
                        JSONArray hallContentJo = jo.optJSONArray("housePicWT");
                        if (hallContentJo != null
                                && hallContentJo.length() != 0) {
                            houseDto.hallInfo.houseName = hallContentJo
                                    .getJSONObject(0).optString("name");
                            houseDto.hallInfo.area = hallContentJo
                                    .getJSONObject(0).optString("area");
                            if ("null".equals(houseDto.hallInfo.area)) {
                                houseDto.hallInfo.area = "";
                            }
                            houseDto.hallInfo.towards = hallContentJo
                                    .getJSONObject(0).optString("towards");
                            if ("null".equals(houseDto.hallInfo.towards)) {
                                houseDto.hallInfo.towards = "";
                            }
                            houseDto.hallInfo.houseHold = hallContentJo
                                    .getJSONObject(0).optString("houseHold");
                            System.out.println("kkkkkkffffkkkkkkkkkkkkkkk"
                                    + houseDto.hallInfo.houseHold);
                        }
                        // Kitchen and toilet follow the same two-array pattern: housePicC1 and
                        // housePicC fill kitchenInfo, and housePicW1 and housePicW fill
                        // toiletInfo.
                        JSONArray kitchenPicJa = jo
                                .optJSONArray("housePicC1");
                        for (int i = 0; kitchenPicJa != null && i < kitchenPicJa.length(); i++) {
                            houseDto.kitchenInfo.housePics
                                    .add("http://203.0.113.20/fastRental/"
                                            + kitchenPicJa.getJSONObject(i)
                                                    .getString("housePic"));
                        }
                        JSONArray kitchenContentJo = jo.optJSONArray("housePicC");
                        if (kitchenContentJo != null
                                && kitchenContentJo.length() != 0) {
                            houseDto.kitchenInfo.houseName = kitchenContentJo
                                    .getJSONObject(0).optString("name");
                            houseDto.kitchenInfo.area = kitchenContentJo
                                    .getJSONObject(0).optString("area");
                            if ("null".equals(houseDto.kitchenInfo.area)) {
                                houseDto.kitchenInfo.area = "";
                            }
                            houseDto.kitchenInfo.towards = kitchenContentJo
                                    .getJSONObject(0).optString("towards");
                            if ("null".equals(houseDto.kitchenInfo.towards)) {
                                houseDto.kitchenInfo.towards = "";
                            }
                            houseDto.kitchenInfo.houseHold = kitchenContentJo
                                    .getJSONObject(0).optString("houseHold");
                            System.out
                                    .println("kkkkkkkkkbbbbkkkkkkkkkkkk"
                                            + houseDto.kitchenInfo.houseHold);
                        }
                        JSONArray toiletchenPicJa = jo
                                .optJSONArray("housePicW1");
                        for (int i = 0; toiletchenPicJa != null && i < toiletchenPicJa.length(); i++) {
                            houseDto.toiletInfo.housePics
                                    .add("http://203.0.113.20/fastRental/"
                                            + toiletchenPicJa.getJSONObject(i)
                                                    .getString("housePic"));
                        }
                        JSONArray toiletContentJo = jo.optJSONArray("housePicW");
                        if (toiletContentJo != null
                                && toiletContentJo.length() != 0) {
                            houseDto.toiletInfo.houseName = toiletContentJo
                                    .getJSONObject(0).optString("name");
                            houseDto.toiletInfo.area = toiletContentJo
                                    .getJSONObject(0).optString("area");
                            if ("null".equals(houseDto.toiletInfo.area)) {
                                houseDto.toiletInfo.area = "";
                            }
                            houseDto.toiletInfo.towards = toiletContentJo
                                    .getJSONObject(0).optString("towards");
                            if ("null".equals(houseDto.toiletInfo.towards)) {
                                houseDto.toiletInfo.towards = "";
                            }
                            houseDto.toiletInfo.houseHold = toiletContentJo
                                    .getJSONObject(0).optString("houseHold");
                            System.out.println("kkkkkkkkkkkggggkkkkkkkkk"
                                    + houseDto.toiletInfo.houseHold);
                        }

                        // Owner notes, merits and defects are optional. Each array is read only
                        // when its key exists, and every element is taken as a string, so an
                        // absent key adds nothing to the matching list.
                        if (jo.has("houseOwnerLet")) {
                            JSONArray houseOwnerJa = jo
                                    .getJSONArray("houseOwnerLet");
                            for (int i = 0; i < houseOwnerJa.length(); i++) {
                                houseDto.houseOwner.add(houseOwnerJa
                                        .getString(i));
                            }
                        }
                        if (jo.has("houseMerit")) {
                            JSONArray houseMeritJa = jo
                                    .getJSONArray("houseMerit");
                            for (int i = 0; i < houseMeritJa.length(); i++) {
                                houseDto.houseMerit.add(houseMeritJa
                                        .getString(i));
                            }
                        }
                        if (jo.has("houseDefect")) {
                            JSONArray houseDefectJa = jo
                                    .getJSONArray("houseDefect");
                            for (int i = 0; i < houseDefectJa.length(); i++) {
                                houseDto.houseDefect.add(houseDefectJa
                                        .getString(i));
                            }
                        }
                        // houseComments is required: getJSONArray throws when it is absent, which
                        // lands in the inner catch and returns the DTO without message even though
                        // everything before it was parsed. Each element becomes a CommentDto, with
                        // a JSON null replyContent blanked.
                        JSONArray ja2 = jo.getJSONArray("houseComments");
                        if (ja2 != null) {
                            for (int i = 0; i < ja2.length(); i++) {
                                JSONObject jo3 = ja2.getJSONObject(i);
                                CommentDto cDto = new CommentDto();
                                cDto.phoneNumber = jo3.optString("phoneNumber");
                                cDto.nickname = jo3.optString("nickname");
                                cDto.pid = jo3.optString("pid");
                                cDto.replyContent = jo3
                                        .optString("replyContent");
                                if ("null".equals(cDto.replyContent)) {
                                    cDto.replyContent = "";
                                }

                                cDto.question = jo3.optString("question");
                                cDto.house_id = jo3.optString("house_id");
                                cDto.post_time = jo3.optString("post_time");

                                houseDto.commentList.add(cDto);

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning here skips the message assignment below. A null message on a
                        // DTO whose result is "1" therefore marks a detail reply whose later
                        // sections failed to parse.
                        return houseDto;
                    }
                    houseDto.message = jo.getString("message");
                } else {
                    houseDto.message = jo.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return houseDto;
    }

    /**
     * Submits an application through user/apply and returns an OrderDto with code and message. On
     * code "1", orderId, applyId, cash and createDate are copied from the top level of the reply
     * with optString, so any that are absent become "". Only returnCode is mandatory; without it
     * the DTO comes back with every field unset. A null reply or an early parse failure returns
     * null.
     */
    public static OrderDto sendPayRequest(Task task) {
        OrderDto orderDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/apply", task.getTaskParam());
            if (info != null) {
                orderDto = new OrderDto();
                JSONObject jo = new JSONObject(info);
                orderDto.result = jo.getString("returnCode");
                if ("1".equals(orderDto.result)) {
                    orderDto.orderId = jo.optString("orderId");
                    orderDto.applyId = jo.optString("applyId");
                    orderDto.cash = jo.optString("cash");
                    orderDto.createDate = jo.optString("createDate");
                }
                orderDto.message = jo.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderDto;
    }

    // 房源比较
    public static List<HouseDto> sendCompareRequest(Task task) {
        // Fetches two listings for side-by-side comparison from user/housecompare. The house
        // object becomes element 0 and house1 becomes element 1. Only element 0 carries the reply
        // code, so its result decides success. On any other code, the list holds just that element
        // with the server message. Both objects are read with get and a cast, so an absent or
        // non-object value throws and returns whatever was already added.
        List<HouseDto> compareHouseList = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/housecompare", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);

                // The list is created only after the reply parses, so unparsable text returns null
                // rather than an empty list.
                compareHouseList = new ArrayList<HouseDto>();
                HouseDto hDto = new HouseDto();
                hDto.result = jo.getString("returnCode");
                if ("1".equals(hDto.result)) {
                    JSONObject jo2 = (JSONObject) jo.get("house");
                    if (jo2 != null) {
                        hDto.houseId = jo2.optString("id");
                        hDto.houseName = jo2.optString("houseName");
                        hDto.postDate = jo2.optString("postDate");
                        hDto.rentType = jo2.optString("rentType");
                        hDto.area = jo2.optString("area");
                        hDto.decoration = jo2.optString("decoration");
                        hDto.structureRoom = jo2.optString("structureRoom");
                        hDto.structureHall = jo2.optString("structureHall");
                        hDto.structureToilet = jo2
                                .optString("structureToilet");
                        hDto.price = jo2.optString("price");
                        hDto.houseHold = jo2.optString("houseHold");
                        hDto.housePic = "http://203.0.113.20/fastRental/"
                                + jo2.optString("housePic");
                        hDto.houseAddr = jo2.optString("houseAddr");
                        hDto.ownUserId = jo2.optString("ownUserId");
                        hDto.topFloor = jo2.optString("topFloor");
                        hDto.houseFloor = jo2.optString("houseFloor");
                        hDto.towards = jo2.optString("towards");
                        hDto.payType = jo2.optString("payType");
                        // isApply is read from each house object here, whereas the detail parser
                        // reads it from the top level of its reply.
                        hDto.isApply = jo2.optBoolean("isApply");

                        if (jo2.has("housePic")) {
                            hDto.housePic = "http://203.0.113.20/fastRental/"
                                    + jo2.optString("housePic");
                        }
                        hDto.regionName = jo2.optString("regionName");
                        hDto.comunityName = jo2.optString("comunityName");
                        compareHouseList.add(hDto);
                    }

                    JSONObject jo3 = (JSONObject) jo.get("house1");
                    if (jo2 != null) {
                        HouseDto hDto1 = new HouseDto();
                        hDto1.houseId = jo3.optString("id");
                        hDto1.houseName = jo3.optString("houseName");
                        hDto1.postDate = jo3.optString("postDate");
                        hDto1.rentType = jo3.optString("rentType");
                        hDto1.area = jo3.optString("area");
                        hDto1.decoration = jo3.optString("decoration");
                        hDto1.structureRoom = jo3.optString("structureRoom");
                        hDto1.structureHall = jo3.optString("structureHall");
                        hDto1.structureToilet = jo3
                                .optString("structureToilet");
                        hDto1.price = jo3.optString("price");
                        hDto1.houseHold = jo3.optString("houseHold");
                        hDto1.housePic = "http://203.0.113.20/fastRental/"
                                + jo3.optString("housePic");
                        hDto1.houseAddr = jo3.optString("houseAddr");
                        hDto1.ownUserId = jo3.optString("ownUserId");
                        hDto1.topFloor = jo3.optString("topFloor");
                        hDto1.houseFloor = jo3.optString("houseFloor");
                        hDto1.towards = jo3.optString("towards");
                        hDto1.payType = jo3.optString("payType");
                        hDto1.isApply = jo3.optBoolean("isApply");

                        if (jo3.has("housePic")) {
                            hDto1.housePic = "http://203.0.113.20/fastRental/"
                                    + jo3.optString("housePic");
                        }
                        hDto1.regionName = jo3.optString("regionName");
                        hDto1.comunityName = jo3.optString("comunityName");
                        compareHouseList.add(hDto1);
                    }
                } else {
                    hDto.message = jo.getString("message");
                    compareHouseList.add(hDto);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compareHouseList;
    }

    /**
     * Lists the houses available for comparison from user/housecomparev. Each entry holds only the
     * id, the name (stored as houseName) and the reply code. The list is created up front and
     * never reassigned, so the method never returns null. A null reply, an early parse error or a
     * success with an empty array all give an empty list rather than a marker entry.
     */
    public static List<HouseDto> getCompareInfoList(Task task) {
        List<HouseDto> houseCompareList = new ArrayList<HouseDto>();
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/housecomparev", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("returnCode");
                if ("1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("house");
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            HouseDto hDto = new HouseDto();
                            hDto.houseId = jo2.optString("id");
                            hDto.houseName = jo2.optString("name");
                            hDto.result = result;
                            houseCompareList.add(hDto);
                        }
                    }
                } else {
                    HouseDto hDto = new HouseDto();
                    hDto.result = result;
                    hDto.message = jo.getString("message");
                    houseCompareList.add(hDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return houseCompareList;
    }

    /**
     * Loads community markers for the map from house/findJsonCommu. This endpoint reports its
     * status under code rather than returnCode; a reply without code throws after the list exists,
     * so the result is an empty list. Each community becomes a HouseDto with its id, name, house
     * count, position and isNext flag. An empty array yields one entry with result "0" and a fixed
     * message.
     */
    public static List<HouseDto> getMapInfoList(Task task) {
        List<HouseDto> houseMapList = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "house/findJsonCommu", task.getTaskParam());
            if (info != null) {
                houseMapList = new ArrayList<HouseDto>();
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("code");
                if ("1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("communities");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            HouseDto hDto = new HouseDto();
                            hDto.houseId = jo2.optString("id");
                            hDto.houseName = jo2.optString("name");
                            hDto.houseCount = jo2.optString("houseCount");
                            // pos_location_y is stored as latitude and pos_location_x as
                            // longitude. Both fall back to 0 when absent or not numeric.
                            hDto.lat = jo2.optDouble("pos_location_y", 0);
                            hDto.lng = jo2.optDouble("pos_location_x", 0);
                            hDto.isNext = jo2.optString("isNext");

                            hDto.result = result;

                            houseMapList.add(hDto);
                        }
                    } else {
                        HouseDto hDto = new HouseDto();
                        hDto.result = "0";
                        hDto.message = "数据为空";
                        houseMapList.add(hDto);
                    }
                } else {
                    HouseDto hDto = new HouseDto();
                    hDto.result = result;
                    hDto.message = jo.getString("message");
                    houseMapList.add(hDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return houseMapList;
    }

    /**
     * Lists the houses of one community from house/findHouseByCommunity. The list always exists,
     * so a failure before any entry gives an empty list, and so does a success with an empty
     * houses array. Any other code gives one entry with that code and the server message.
     */
    public static List<HouseDto> getMapInfoContentList(Task task) {
        List<HouseDto> houseMapContentList = new ArrayList<HouseDto>();
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "house/findHouseByCommunity", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("returnCode");
                if ("1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("houses");
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            HouseDto hDto = new HouseDto();
                            hDto.houseId = jo2.optString("id");
                            hDto.houseName = jo2.optString("houseName");
                            if ("null".equals(hDto.houseName)) {
                                hDto.houseName = "";
                            }
                            hDto.regionName = jo2.optString("regionName");
                            if ("null".equals(hDto.regionName)) {
                                hDto.regionName = "";
                            }
                            hDto.rentType = jo2.optString("rentType");
                            if ("null".equals(hDto.rentType)) {
                                hDto.rentType = "";
                            }
                            hDto.area = jo2.optString("area");
                            if ("null".equals(hDto.area)) {
                                hDto.area = "";
                            }
                            hDto.price = jo2.optString("price");
                            if ("null".equals(hDto.price)) {
                                hDto.price = "";
                            }
                            // The image base is prefixed only to a real path. Both "null" and ""
                            // become "", so an absent housePic stays empty instead of pointing at
                            // the bare base.
                            hDto.housePic = jo2.optString("housePic");
                            if ("null".equals(hDto.housePic)
                                    || TextUtils.isEmpty(hDto.housePic)) {
                                hDto.housePic = "";
                            } else {
                                hDto.housePic = "http://203.0.113.20/fastRental/"
                                        + hDto.housePic;
                            }

                            hDto.returnCash = jo2.optString("returnCash");
                            if ("null".equals(hDto.returnCash)) {
                                hDto.returnCash = "";
                            }
                            hDto.promotionEndDate = jo2
                                    .optString("promotionEndDate");
                            if ("null".equals(hDto.promotionEndDate)) {
                                hDto.promotionEndDate = "";
                            }
                            hDto.viewCount = jo2.optString("viewCount");
                            hDto.result = result;

                            houseMapContentList.add(hDto);
                        }
                    }
                } else {
                    HouseDto hDto = new HouseDto();
                    hDto.result = result;
                    hDto.message = jo.getString("message");
                    houseMapContentList.add(hDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return houseMapContentList;
    }

    /**
     * Asks user/viewRwMap for a share target. On code "1", the url field is stored in userPic. No
     * message is read, so the caller gets only result and, on success, the url.
     */
    public static UserDto getShareUser(Task task) {
        UserDto shareUserDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/viewRwMap", task.getTaskParam());
            if (info != null) {
                shareUserDto = new UserDto();
                JSONObject jo = new JSONObject(info);
                shareUserDto.result = jo.getString("returnCode");
                if ("1".equals(shareUserDto.result)) {
                    shareUserDto.userPic = jo.optString("url");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUserDto;
    }

    /**
     * Reads the latest app version from user/getLastVersion. On code "1", the Version object's
     * version, describe and downloadUrl fill version, content and url. result is assigned only
     * after that block, so a success reply without Version throws and leaves result null on a
     * non-null DTO.
     */
    public static VersionDto getVersion(Task task) {
        VersionDto versionDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/getLastVersion", task.getTaskParam());
            if (info != null) {
                versionDto = new VersionDto();
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("returnCode");
                if ("1".equals(result)) {
                    JSONObject jo2 = jo.getJSONObject("Version");
                    versionDto.version = jo2.optString("version");
                    versionDto.content = jo2.optString("describe");
                    versionDto.url = jo2.optString("downloadUrl");
                }
                versionDto.result = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionDto;
    }

    /**
     * Sends a suggestion through httpPostQuest2 and returns code and message. A null or unparsable
     * reply reaches the catch before the DTO is built, so null is returned. An absent returnCode
     * or message returns the DTO with the later fields unset.
     */
    public static UserDto sendFeedBack(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest2("http://203.0.113.10:8080/fastRental/app",
                    "user/submitSuggest", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.getString("returnCode");
            userDto.message = jo.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Fetches the user's messages from user/msg. The request's type parameter chooses which reply
     * fields are read and which empty-list message is used. The common fields are read for every
     * type: oper_time as createTime, content, state and flag. The list is null only when the reply
     * is null or the request throws before the list is created.
     */
    public static List<MessageDto> getMessageInfoList(Task task) {
        List<MessageDto> messageInfoList = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/msg", task.getTaskParam());
            if (info != null) {
                messageInfoList = new ArrayList<MessageDto>();
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("returnCode");
                if ("1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("msgs");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            MessageDto mDto = new MessageDto();
                            // Types "0" and "2" carry a house reference, and type "2" adds region,
                            // rent type, area and price. Type "1" stores actionTitle in houseName
                            // and actionPic in housePic, and adds actionUrl. Any other type fills
                            // only the common fields below.
                            if ("0".equals(task.getTaskParam().get("type"))) {
                                mDto.houseId = jo2.optString("houseId");
                                mDto.houseName = jo2.optString("houseName");
                                mDto.housePic = "http://203.0.113.20/fastRental/"
                                        + jo2.optString("housePic");
                            } else if ("1".equals(task.getTaskParam().get(
                                    "type"))) {
                                mDto.houseName = jo2.optString("actionTitle");
                                mDto.housePic = "http://203.0.113.20/fastRental/"
                                        + jo2.optString("actionPic");
                                mDto.actionUrl = jo2.optString("actionUrl");

                            } else if ("2".equals(task.getTaskParam().get(
                                    "type"))) {
                                mDto.houseId = jo2.optString("houseId");
                                mDto.houseName = jo2.optString("houseName");
                                mDto.housePic = "http://203.0.113.20/fastRental/"
                                        + jo2.optString("housePic");
                                mDto.regionName = jo2.optString("regionName");
                                mDto.rentType = jo2.optString("rentType");
                                mDto.area = jo2.optString("area");
                                mDto.price = jo2.optString("price");
                            }

                            mDto.createTime = jo2.optString("oper_time");
                            mDto.content = jo2.optString("content");
                            mDto.state = jo2.optString("state");
                            mDto.flag = jo2.optString("flag");
                            mDto.result = result;
                            messageInfoList.add(mDto);
                        }
                    } else {
                        MessageDto mDto = new MessageDto();
                        mDto.result = "0";
                        // In the empty case, type is dereferenced directly, so the request must
                        // include it. Without it, the NullPointerException is caught and the list
                        // comes back empty.
                        if (task.getTaskParam().get("type").equals("0")) {
                            mDto.message = "没有订单消息";
                        } else if (task.getTaskParam().get("type").equals("1")) {
                            mDto.message = "没有系统消息";
                        } else if (task.getTaskParam().get("type").equals("2")) {
                            mDto.message = "没有咨询消息";
                        } else {
                            mDto.message = "没有消息";
                        }
                        messageInfoList.add(mDto);
                    }
                } else {
                    MessageDto mDto = new MessageDto();
                    mDto.result = result;
                    mDto.message = jo.getString("message");
                    messageInfoList.add(mDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfoList;
    }

    /**
     * Loads the user's applications from user/myApply into HouseDto entries. An empty array is
     * reported as one entry with result "0" and a fixed message. Several fields are renamed on the
     * way: id becomes applyId, oper_time is kept in promotionEndDate, house_id becomes houseId and
     * houseOwnId becomes ownUserId.
     */
    public static List<HouseDto> getOrderInfoList(Task task) {
        List<HouseDto> orderInfoList = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/myApply", task.getTaskParam());
            if (info != null) {
                orderInfoList = new ArrayList<HouseDto>();
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("returnCode");
                if ("1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("applyInfo");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            HouseDto hdto = new HouseDto();

                            hdto.applyId = jo2.optString("id");

                            hdto.price = jo2.optString("price");
                            hdto.area = jo2.optString("area");
                            hdto.houseName = jo2.optString("houseName");
                            // Here housePic is an array of objects, and only the src of the first
                            // element is used. With no pictures, housePic keeps its default.
                            JSONArray picJa = jo2.optJSONArray("housePic");
                            if (picJa != null && picJa.length() > 0) {
                                hdto.housePic = "http://203.0.113.20/fastRental/"
                                        + picJa.getJSONObject(0).getString("src");
                            }
                            hdto.regionName = jo2.optString("regionName");
                            hdto.comunityName = jo2.optString("comunityName");
                            hdto.remark = jo2.optString("remark");
                            hdto.ownPhone = jo2.optString("ownPhone");
                            hdto.serviceCharge = jo2
                                    .optString("serviceCharge");
                            hdto.state = jo2.optString("state");
                            hdto.promotionEndDate = jo2.optString("oper_time");
                            hdto.houseId = jo2.optString("house_id");
                            hdto.orderId = jo2.optString("orderId");
                            hdto.rentType = jo2.optString("rentType");
                            // A JSON null rentType becomes "", while a JSON null deposit becomes
                            // "0" so deposit stays numeric text.
                            if (hdto.rentType == null
                                    || "null".equals(hdto.rentType)) {
                                hdto.rentType = "";
                            }
                            hdto.orderId = jo2.optString("orderId");
                            hdto.deposit = jo2.optString("deposit");
                            if (hdto.deposit == null
                                    || "null".equals(hdto.deposit)) {
                                hdto.deposit = "0";
                            }
                            hdto.ownUserId = jo2.optString("houseOwnId");

                            hdto.result = result;
                            orderInfoList.add(hdto);
                        }
                    } else {
                        HouseDto hdto = new HouseDto();
                        hdto.result = "0";
                        hdto.message = "没有订单消息";
                        orderInfoList.add(hdto);
                    }
                } else {
                    HouseDto hdto = new HouseDto();
                    hdto.result = result;
                    hdto.message = jo.getString("message");
                    orderInfoList.add(hdto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderInfoList;
    }

    /**
     * Lists houses the user has commented on, from user/myComments. The list is created first, so
     * it is empty rather than null after a null reply or an early failure. An empty houses array
     * adds one entry with result "0" and a fixed message.
     */
    public static List<HouseDto> getCommentInfoList(Task task) {
        List<HouseDto> commentInfoList = new ArrayList<HouseDto>();
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/myComments", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("returnCode");
                if ("1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("houses");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            HouseDto hDto = new HouseDto();
                            hDto.houseId = jo2.optString("id");
                            hDto.houseName = jo2.optString("houseName");
                            if ("null".equals(hDto.houseName)) {
                                hDto.houseName = "";
                            }
                            hDto.regionName = jo2.optString("regionName");
                            if ("null".equals(hDto.regionName)) {
                                hDto.regionName = "";
                            }
                            hDto.rentType = jo2.optString("rentType");
                            if ("null".equals(hDto.rentType)) {
                                hDto.rentType = "";
                            }
                            hDto.area = jo2.optString("area");
                            if ("null".equals(hDto.area)) {
                                hDto.area = "";
                            }
                            hDto.price = jo2.optString("price");
                            if ("null".equals(hDto.price)) {
                                hDto.price = "";
                            }
                            // Here housePic is an array of plain strings, so getString(0) takes
                            // the first path directly. The order list, by contrast, reads src from
                            // objects.
                            JSONArray picArray = jo2.optJSONArray("housePic");
                            if (picArray != null && picArray.length() > 0) {
                                hDto.housePic = "http://203.0.113.20/fastRental/"
                                        + picArray.getString(0);
                            }

                            if ("null".equals(hDto.housePic)) {
                                hDto.housePic = "";
                            }
                            hDto.returnCash = jo2.optString("returnCash");
                            if ("null".equals(hDto.returnCash)) {
                                hDto.returnCash = "";
                            }
                            hDto.promotionEndDate = jo2
                                    .optString("promotionEndDate");
                            if ("null".equals(hDto.promotionEndDate)) {
                                hDto.promotionEndDate = "";
                            }
                            hDto.viewCount = jo2.optString("viewCount");
                            hDto.result = result;
                            commentInfoList.add(hDto);
                        }
                    } else {
                        HouseDto hdto = new HouseDto();
                        hdto.result = "0";
                        hdto.message = "没有消息";
                        commentInfoList.add(hdto);
                    }
                } else {
                    HouseDto hDto = new HouseDto();
                    hDto.result = result;
                    hDto.message = jo.getString("message");
                    commentInfoList.add(hDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentInfoList;
    }

    /**
     * Posts an application state change to user/applyManage. Both fields use optString, so an
     * absent code or message becomes "" instead of failing. Null is returned only when the request
     * or the JSON parsing throws.
     */
    public static UserDto sendOrderState(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/applyManage", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Loads the filtered comments of a house from house/comment. An absent or empty returnCode is
     * treated like "1", so a reply that has only filterComments still parses, and each entry's
     * result then holds the empty code. Any other code gives one entry with the server message.
     * The list is created up front, so it is empty, never null, after a failure.
     */
    public static List<CommentDto> getHouseComments(Task task) {
        List<CommentDto> cDtoList = new ArrayList<CommentDto>();
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "house/comment", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                String result = jo.optString("returnCode");
                if (TextUtils.isEmpty(result) || "1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("filterComments");
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            CommentDto cDto = new CommentDto();

                            cDto.id = jo2.optString("id");
                            cDto.phoneNumber = jo2.optString("phoneNumber");
                            cDto.nickname = jo2.optString("nickname");
                            cDto.pid = jo2.optString("pid");
                            cDto.replyContent = jo2.optString("replyContent");
                            if ("null".equals(cDto.replyContent)) {
                                cDto.replyContent = "";
                            }

                            cDto.question = jo2.optString("question");
                            cDto.house_id = jo2.optString("house_id");
                            cDto.post_time = jo2.optString("post_time");

                            cDto.result = result;
                            cDtoList.add(cDto);
                        }
                    } else {
                        CommentDto cDto = new CommentDto();
                        cDto.result = "0";
                        cDto.message = "没有咨询消息";
                        cDtoList.add(cDto);
                    }
                } else {
                    CommentDto cDto = new CommentDto();
                    cDto.result = result;
                    cDto.message = jo.getString("message");
                    cDtoList.add(cDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cDtoList;
    }

    /**
     * Requests payment parameters from payment/wiXinPay. On code "1", it copies app id, partner
     * id, prepay id, package, nonce string, signature and timestamp into an OrderDto. sign and
     * timestamp use getString, so their absence throws and returns the DTO with message unset. The
     * other keys fall back to "".
     */
    public static OrderDto getWinXinPay(Task task) {
        OrderDto orderDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "payment/wiXinPay", task.getTaskParam());
            if (info != null) {
                orderDto = new OrderDto();
                JSONObject jo = new JSONObject(info);
                orderDto.result = jo.getString("returnCode");
                if ("1".equals(orderDto.result)) {
                    orderDto.appid = jo.optString("appId");
                    orderDto.partnerid = jo.optString("partnerid");
                    orderDto.prepayid = jo.optString("prepayid");
                    // The reply key package is a Java keyword, so the field is named package1.
                    orderDto.package1 = jo.optString("package");
                    orderDto.noncestr = jo.optString("noncestr");
                    orderDto.sign = jo.getString("sign");
                    orderDto.timestamp = jo.getString("timestamp");
                }
                orderDto.message = jo.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderDto;
    }

    /**
     * Posts a user comment to user/comment. Code and message fall back to "" when absent, and null
     * is returned only when the request or parse throws.
     */
    public static UserDto sendMyComment(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/comment", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Sends user info updates to user/modifyUserInfo. This endpoint reports its status under code,
     * which is copied into result.
     */
    public static UserDto sendPushUserId(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/modifyUserInfo", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("code");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Posts to user/levelPhone and returns only code and message, each "" when absent.
     */
    public static UserDto sendOwnerPhone(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/levelPhone", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Returns the raw reply text rather than a DTO, and only when returnCode is "1" and the data
     * array is non-empty. Every other case, including an absent data key, returns null. Parsing
     * the area JSON is left to the caller.
     */
    public static String getAreaData(Task task) {
        String areaData = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "house/findAreaInfo", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("returnCode");
                if ("1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("data");
                    if (ja != null && ja.length() > 0) {
                        areaData = info;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaData;
    }

    /**
     * Uploads a profile picture and the other parameters as a multipart form to user/uploadPic.
     * Returns null when the task has no parameter map, when the reply is null, or when it cannot
     * be parsed or lacks code, because the DTO is created only after code is read.
     */
    public static UserDto updateUserInfo(Task task) {
        UserDto userDto = null;
        Map<String, String> data = task.getTaskParam();
        if (data != null) {
            Map<String, String> params = new HashMap<String, String>();
            Map<String, String> files = new HashMap<String, String>();
            Iterator<String> iterator = data.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Only the exact key upFile is treated as a file. Its value goes to the upload
                // helper under the form field myImage, and every other entry becomes a plain
                // parameter.
                if ("upFile".equals(key)) {
                    String filename = data.get(key);
                    files.put("myImage", filename);
                } else {
                    params.put(key, data.get(key));
                }
            }

            // This call sits outside any try block; only the JSON parsing below is guarded.
            String info = HttpUtils.upLoadFormFile(
                    "http://203.0.113.10:8080/fastRental/app/user/uploadPic", files, params);

            if (info != null) {
                try {
                    JSONObject jo = new JSONObject(info);
                    // Status comes under code. Codes other than "1" and "0" leave result and
                    // message null on a non-null DTO.
                    String result = jo.getString("code");
                    userDto = new UserDto();
                    if ("1".equals(result)) {
                        userDto.result = result;
                        userDto.message = jo.optString("message");
                        // imagePath "none" clears the picture, and a value containing "http" is
                        // used as is. Otherwise the image base is prefixed with no separator, as
                        // in login, so "/u/9.png" becomes base + "/u/9.png".
                        if ("none".equals(jo.optString("imagePath"))) {
                            userDto.userPic = "";
                        } else {
                            if (jo.optString("imagePath").indexOf("http") != -1) {
                                userDto.userPic = jo.optString("imagePath");
                            } else {
                                userDto.userPic = "http://203.0.113.20/fastRental"
                                        + jo.optString("imagePath");
                            }

                        }

                    } else if ("0".equals(result)) {
                        userDto.result = result;
                        userDto.message = jo.optString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return userDto;
        }

        return null;
    }

    /**
     * Lists the owner's own houses from user/findOwnHouses and marks each entry isOwner true.
     * Besides the listing fields, it reads completion, bail and validity flags, comment and
     * application counts, deposit, structure counts and the publishing step. An empty array gives
     * one entry with result "9999" and a fixed message, as getHouseInfoList does.
     */
    public static List<HouseDto> getOwnerHouseInfoList(Task task) {
        List<HouseDto> houseInfoList = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/findOwnHouses", task.getTaskParam());
            if (info != null) {
                houseInfoList = new ArrayList<HouseDto>();
                JSONObject jo = new JSONObject(info);
                String result = jo.getString("returnCode");
                if ("1".equals(result)) {
                    JSONArray ja = jo.getJSONArray("houseInfoOwner");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            HouseDto hDto = new HouseDto();
                            hDto.houseId = jo2.optString("id");
                            hDto.houseName = jo2.optString("houseName");
                            if ("null".equals(hDto.houseName)) {
                                hDto.houseName = "";
                            }
                            hDto.regionName = jo2.optString("regionName");
                            if ("null".equals(hDto.regionName)) {
                                hDto.regionName = "";
                            }
                            hDto.rentType = jo2.optString("rentType");
                            if ("null".equals(hDto.rentType)) {
                                hDto.rentType = "";
                            }
                            hDto.area = jo2.optString("area");
                            if ("null".equals(hDto.area)) {
                                hDto.area = "";
                            }

                            hDto.price = jo2.optString("price");
                            if ("null".equals(hDto.price)) {
                                hDto.price = "";
                            }
                            // Same prefix-then-reset order as in getHouseInfoList: a JSON null
                            // housePic is prefixed first and then cleared by the check below.
                            if (jo2.has("housePic")) {
                                hDto.housePic = "http://203.0.113.20/fastRental/"
                                        + jo2.optString("housePic");
                            }
                            if ("null".equals(jo2.optString("housePic"))) {
                                hDto.housePic = "";
                            }
                            hDto.isComplete = jo2.optString("isComplete");
                            if ("null".equals(hDto.isComplete)) {
                                hDto.isComplete = "";
                            }
                            hDto.isPayBail = jo2.optString("isPayBail");
                            if ("null".equals(hDto.isPayBail)) {
                                hDto.isPayBail = "";
                            }
                            hDto.isValid = jo2.optString("isValid");
                            if ("null".equals(hDto.isValid)) {
                                hDto.isValid = "";
                            }
                            hDto.commentCounts = jo2.optString("commentCounts");
                            if ("null".equals(hDto.commentCounts)) {
                                hDto.commentCounts = "";
                            }
                            hDto.houseApplys = jo2.optString("houseApplys");
                            if ("null".equals(hDto.houseApplys)) {
                                hDto.houseApplys = "";
                            }
                            // applyId is taken from orderId here, not from id.
                            hDto.applyId = jo2.optString("orderId");
                            if ("null".equals(hDto.applyId)) {
                                hDto.applyId = "";
                            }
                            hDto.viewCount = jo2.optString("viewCount");

                            hDto.deposit = jo2.optString("deposit");
                            hDto.structureRoom = jo2.optString("structureRoom");
                            hDto.structureHall = jo2.optString("structureHall");
                            hDto.structureCookroom = jo2
                                    .optString("structureCookroom");
                            hDto.structureToilet = jo2
                                    .optString("structureToilet");

                            // step falls back to 0 when absent or not an integer.
                            hDto.step = jo2.optInt("step");

                            hDto.isOwner = true;
                            hDto.result = result;
                            houseInfoList.add(hDto);
                        }
                    } else {
                        HouseDto hDto = new HouseDto();
                        hDto.result = "9999";
                        hDto.message = "没有发布房源信息";
                        houseInfoList.add(hDto);
                    }
                } else {
                    HouseDto hDto = new HouseDto();
                    hDto.result = result;
                    hDto.message = jo.getString("message");
                    houseInfoList.add(hDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return houseInfoList;
    }

    /**
     * Posts the owner's reply to a comment through user/replayComment and returns code and
     * message, each "" when absent.
     */
    public static UserDto sendMyOwnerComment(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/replayComment", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Returns the action text from user/getDepositMarketInfo whatever returnCode says. action is
     * "" when absent, and null only when the request or parse throws.
     */
    public static String getDepositMarketInfo(Task task) {
        String action = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/getDepositMarketInfo", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            String result = jo.optString("returnCode");
            action = jo.optString("action");
            if (result.equals("1")) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return action;
    }

    /**
     * Posts a cancel-rent request for an owner's house and returns code and message, each "" when
     * absent. Null is returned only when the request or parse throws.
     */
    public static UserDto sendCancelRent(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/cancelRent", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Sends a new price for an owner's house, with the same result handling as sendCancelRent.
     */
    public static UserDto sendModifyPrice(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/modifyPrice", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Puts an owner's house back up for rent, with the same result handling as sendCancelRent.
     */
    public static UserDto sendReRent(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/reRent", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Lists applications received for an owner's house from ownhouse/houseApply. On success,
     * applyInfo must be present, and each element's id is copied into both id and applyId. The
     * list is created up front, so it is never null, and an empty applyInfo yields an empty list.
     */
    public static List<CheckDto> getHouseApplys(Task task) {
        List<CheckDto> checkInfoList = new ArrayList<CheckDto>();
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/houseApply", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                String result = jo.optString("returnCode");
                // An absent returnCode is treated the same as "1". Only a present, different code
                // counts as failure and yields one entry with the server message.
                if (!TextUtils.isEmpty(result) && !"1".equals(result)) {
                    CheckDto ckDto = new CheckDto();
                    ckDto.result = result;
                    ckDto.message = jo.getString("message");
                    checkInfoList.add(ckDto);
                } else {
                    JSONArray ja = jo.getJSONArray("applyInfo");
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            CheckDto ckDto = new CheckDto();

                            ckDto.id = jo2.optString("id");
                            ckDto.phoneNumber = jo2.optString("phoneNumber");
                            ckDto.operTime = jo2.optString("oper_time");
                            ckDto.counts = jo2.optString("counts");
                            ckDto.groupType = jo2.optString("groupType");

                            ckDto.applyId = jo2.optString("id");
                            ckDto.orderId = jo2.optString("orderId");
                            ckDto.userPic = "http://203.0.113.20/fastRental/"
                                    + jo2.optString("userPic");
                            ckDto.cash = jo2.optString("cash");
                            ckDto.state = jo2.optString("state");

                            ckDto.result = result;
                            checkInfoList.add(ckDto);
                        }
                    } else {
                        CheckDto ckDto = new CheckDto();
                        ckDto.result = "0";
                        ckDto.message = "没有申请信息";
                        checkInfoList.add(ckDto);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkInfoList;
    }

    /**
     * Loads the user's coupons from user/findCoupons into one CouponsDto with two lists,
     * couponsOverdue and couponsNoOutOfDate. The status goes into returnCode, not result. On
     * success, both arrays must be present, because getJSONArray throws for either. If the
     * unexpired array has entries, the DTO is returned at once. Otherwise a new DTO with result
     * "0", the code and a fixed message is returned.
     */
    public static CouponsDto getFindCouponsInfo(Task task) {
        CouponsDto couponsDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "user/findCoupons", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                couponsDto = new CouponsDto();

                String result = jo.optString("returnCode");
                couponsDto.returnCode = result;
                // On failure, the DTO built above is replaced by a fresh one carrying only
                // returnCode and the server message.
                if (!TextUtils.isEmpty(result) && !"1".equals(result)) {
                    couponsDto = new CouponsDto();
                    couponsDto.returnCode = result;
                    couponsDto.message = jo.getString("message");

                } else {
                    couponsDto.message = jo.optString("message");
                    JSONArray ja = jo.getJSONArray("couponsOverdue");

                    JSONArray ja2 = jo.getJSONArray("couponsNoOutOfDate");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            RCouponUser DTO = new RCouponUser();
                            JSONObject jo2 = ja.getJSONObject(i);

                            // Numeric fields use optInt and optDouble, so an absent id, state or
                            // type reads as 0, and an absent min_consume or money reads as NaN.
                            DTO.id = jo2.optInt("id");
                            DTO.remark = jo2.optString("remark");
                            DTO.min_consume = jo2.optDouble("min_consume");
                            DTO.useEndTime = jo2.optString("useEndTime");
                            DTO.state = jo2.optInt("state");
                            DTO.money = jo2.optDouble("money");
                            DTO.type = jo2.optInt("type");
                            couponsDto.couponsOverdue.add(DTO);
                            System.out.println("优惠券wei---------------------"
                                    + couponsDto.couponsOverdue.get(i)
                                            .toString());
                        }

                    }
                    if (ja2 != null && ja2.length() > 0) {

                        for (int j = 0; j < ja2.length(); j++) {
                            RCouponUser DTO = new RCouponUser();
                            JSONObject jo3 = ja2.getJSONObject(j);

                            DTO.id = jo3.optInt("id");
                            DTO.remark = jo3.optString("remark");
                            DTO.min_consume = jo3.optDouble("min_consume");
                            DTO.useEndTime = jo3.optString("useEndTime");
                            DTO.state = jo3.optInt("state");
                            DTO.money = jo3.optDouble("money");
                            DTO.type = jo3.optInt("type");
                            couponsDto.couponsNoOutOfDate.add(DTO);
                            System.out.println("优惠券guo---------------------"
                                    + couponsDto.couponsNoOutOfDate.get(j)
                                            .toString());
                        }
                        // With unexpired coupons present, the method returns here with both lists
                        // filled and message taken from the reply.
                        return couponsDto;

                    } else {
                        couponsDto = new CouponsDto();
                        couponsDto.result = "0";
                        couponsDto.returnCode = result;
                        couponsDto.message = "没有优惠券";

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return couponsDto;
    }

    /**
     * Submits the community step of a house listing through httpPostQuest2. The reply's houseId is
     * returned in UserDto.id, alongside code and message, each "" when absent.
     */
    public static UserDto ownerCommitInfo1(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest2("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/communityInfo", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.id = jo.optString("houseId");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Submits house details to ownhouse/houseInfo. Only code and message come from the reply. The
     * four structure counts are copied from the request parameters, so they echo what was sent,
     * and a count absent from the request is null.
     */
    public static OwnerStepDto ownerCommitInfo2(Task task) {
        OwnerStepDto ownerStepDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/houseInfo", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            ownerStepDto = new OwnerStepDto();
            ownerStepDto.result = jo.optString("returnCode");
            ownerStepDto.message = jo.optString("message");

            // The request map is read only after the reply parses, so a parse failure returns null
            // and the counts are never copied.
            Map<String, String> data = task.getTaskParam();

            ownerStepDto.structureRoom = data.get("structureRoom");
            ownerStepDto.structureHall = data.get("structureHall");
            ownerStepDto.structureCookroom = data.get("structureCookroom");
            ownerStepDto.structureToilet = data.get("structureToilet");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ownerStepDto;
    }

    /**
     * Submits the house description step to ownhouse/houseDescInfo. Code and message become ""
     * when absent, and null is returned if the request or parse throws.
     */
    public static UserDto ownerCommitInfo3_2(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/houseDescInfo", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Submits the room step through httpPostQuest2, with the same result handling as
     * ownerCommitInfo3_2.
     */
    public static UserDto ownerCommitInfo3_1(Task task) {
        UserDto userDto = null;
        try {
            String info = HttpUtils.httpPostQuest2("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/roomInfo", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            userDto = new UserDto();
            userDto.result = jo.optString("returnCode");
            userDto.message = jo.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDto;
    }

    /**
     * Submits the price step through httpPostQuest2 and logs the raw reply. isApply starts false
     * and becomes true only when the reply code is "1" and the request's authenticationWay is "1";
     * only then are deposit and orderId read. For example, code "1" with authenticationWay "2"
     * returns isApply false and no orderId.
     */
    public static HouseDto ownerCommitInfo4(Task task) {
        HouseDto houseDto = null;
        try {
            String info = HttpUtils.httpPostQuest2("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/housePriceInfo", task.getTaskParam());
            LogUtil.e("info:" + info);
            JSONObject jo = new JSONObject(info);
            houseDto = new HouseDto();
            houseDto.result = jo.optString("returnCode");
            houseDto.message = jo.optString("message");
            houseDto.isApply = false;
            if ("1".equals(houseDto.result)
                    && "1".equals(task.getTaskParam().get(
                            "authenticationWay"))) {
                houseDto.deposit = jo.optString("deposit");
                houseDto.orderId = jo.optString("orderId");

                houseDto.isApply = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return houseDto;
    }

    /**
     * Reopens an existing house for editing through ownhouse/reAdd. On code "1", the house object
     * must be present; getJSONObject throws otherwise, leaving the DTO with only code and message.
     * Its structure counts and step are copied, with step falling back to 0, and houseId comes
     * from the request rather than the reply.
     */
    public static OwnerStepDto ownerReAdd(Task task) {
        OwnerStepDto ownerStepDto = null;
        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/reAdd", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            ownerStepDto = new OwnerStepDto();
            ownerStepDto.result = jo.optString("returnCode");
            ownerStepDto.message = jo.optString("message");
            if ("1".equals(ownerStepDto.result)) {
                JSONObject houseJo = jo.getJSONObject("house");
                if (houseJo != null) {
                    ownerStepDto.houseId = task.getTaskParam().get("houseId");
                    ownerStepDto.structureRoom = houseJo
                            .optString("structureRoom");
                    ownerStepDto.structureHall = houseJo
                            .optString("structureHall");
                    ownerStepDto.structureCookroom = houseJo
                            .optString("structureCookroom");
                    ownerStepDto.structureToilet = houseJo
                            .optString("structureToilet");

                    ownerStepDto.step = houseJo.optInt("step");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ownerStepDto;
    }

    /**
     * Uploads one house picture as a multipart form to ownhouse/uploadPic. The upFile entry is
     * sent as the file field fileData, and every other entry as a parameter. The reply's imagePath
     * is stored as given, without the image base, and nickname carries the upFile value from the
     * request. Returns null when the task has no parameter map, when the reply is null, or when it
     * cannot be parsed or lacks returnCode.
     */
    public static UserDto upOwnerPic(Task task) {
        UserDto userDto = null;
        Map<String, String> data = task.getTaskParam();

        if (data != null) {
            Map<String, String> params = new HashMap<String, String>();
            Map<String, String> files = new HashMap<String, String>();
            Iterator<String> iterator = data.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("upFile".equals(key)) {
                    String filename = data.get(key);
                    files.put("fileData", filename);
                } else {
                    params.put(key, data.get(key));
                }
            }

            // The upload runs outside any try block; only the JSON parsing is guarded, by the
            // JSONException handler.
            String info = HttpUtils.upLoadFormFile(
                    "http://203.0.113.10:8080/fastRental/app/ownhouse/uploadPic", files, params);
            if (info != null) {
                try {
                    JSONObject jo = new JSONObject(info);
                    String result = jo.getString("returnCode");

                    userDto = new UserDto();
                    userDto.result = result;

                    userDto.message = jo.optString("message");
                    userDto.userPic = jo.optString("imagePath");

                    userDto.nickname = data.get("upFile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return userDto;
        }

        return null;

    }

    /**
     * Searches communities by keyword through ownhouse/getCommInfoByKeyWord and returns the id and
     * name of each, with the name stored in houseName. The reply array key is spelled communites
     * and must be present. An absent returnCode counts as success, a different present code gives
     * one entry with the server message, and an empty array gives one entry with result "0" and a
     * fixed message. The list is never null.
     */
    public static List<HouseDto> getCommInfoByKeyWord(Task task) {
        List<HouseDto> commList = new ArrayList<HouseDto>();

        try {
            String info = HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app",
                    "ownhouse/getCommInfoByKeyWord", task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                String result = jo.optString("returnCode");
                if (!TextUtils.isEmpty(result) && !"1".equals(result)) {
                    HouseDto hDto = new HouseDto();
                    hDto.result = result;
                    hDto.message = jo.getString("message");
                    commList.add(hDto);
                } else {
                    JSONArray ja = jo.getJSONArray("communites");
                    if (ja != null && ja.length() > 0) {

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            HouseDto hDto = new HouseDto();
                            hDto.houseId = jo2.optString("id");
                            hDto.houseName = jo2.optString("name");

                            hDto.result = result;

                            commList.add(hDto);
                        }
                    } else {
                        HouseDto hDto = new HouseDto();
                        hDto.result = "0";
                        hDto.message = "没有搜到小区";
                        commList.add(hDto);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commList;
    }

}
