/*
 * Static helpers that turn server responses and pushed messages, given as JSON text, into
 * primitives, strings and app beans. Every parsing method builds its own org.json objects, catches
 * JSONException, prints the stack trace and returns a default instead: an empty string, 0, false,
 * an empty or partly filled list, or a partly filled bean. getSuccess, getCode and getContent read
 * the outer response wrapper. getOnLineList, getErrors, getNimToken and getIsIm call getContent
 * themselves, while the other list and bean parsers expect text that is already the payload array
 * or object. The getters for uid, touid, nick_name, SN, txt, reason and the member bean read their
 * fields from a nested "d" object. No state is shared between calls; the Gson-based parsers create
 * a new Gson for each element.
 */
package cn.yg.bb.http;

import cn.yg.bb.bean.main.CoachBean;
import cn.yg.bb.bean.main.CoachStatusBean;
import cn.yg.bb.bean.main.CourseBean;
import cn.yg.bb.bean.main.FirstRoomBean;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;
import cn.yg.bb.bean.main.RoomInitResultOnlineBean;
import cn.yg.bb.bean.main.RoomRoomBean;
import cn.yg.bb.bean.main.XueyuanBean;
import cn.yg.bb.bean.mine.AreaBean;
import cn.yg.bb.bean.mine.MineLessonBmItemBean;
import cn.yg.bb.bean.mine.MineLessonKaiListItemBean;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.bean.mine.MingxiBean;
import cn.yg.bb.bean.mine.StateBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * 解析是否成功
     */
    public static boolean getSuccess(String result) {
        // Starts as false so that text which is not a JSON object yields false, because the catch
        // block leaves this value unchanged.
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("success")) {
                success = jsonObject.getBoolean("success");
            } else {
                // A missing "success" key counts as success: {"code":0} returns true,
                // {"success":false} returns false, and the text "abc" returns false.
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 解析内容
     */
    public static String getContent(String result) {
        // The empty-string default is what a caller gets when result is not a JSON object; callers
        // such as getErrors then fail their own parse and fall back to their own defaults.
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("content")) {
                // "content" wins over "data" when both are present, and the value is returned as
                // text so callers can parse it again as an object or array.
                data = jsonObject.getString("content");
            } else if (jsonObject.has("data")) {
                data = jsonObject.getString("data");
            } else {
                // With neither key present, the whole response is treated as the payload; for
                // {"rows":[...]} this returns the input unchanged.
                data = result;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解析code码
     */
    public static int getCode(String result) {
        // Stays 0 when the text cannot be parsed, when no code key exists, or when "content"
        // exists but is not an object, because getJSONObject then throws and the catch keeps this
        // value.
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("content")) {
                // Once a "content" key is present, only a code inside it is looked at; a top-level
                // "code" next to "content" is ignored.
                JSONObject jContent = jsonObject.getJSONObject("content");
                if (jContent.has("code")) {
                    code = getIntegerValue(jContent, "code");
                }
            } else {
                // Without "content", the code is read from the top level. "code" is preferred, and
                // "c" is read only when "code" is absent, so {"c":3} yields 3.
                JSONObject jContent = new JSONObject(result);
                if (jContent.has("code")) {
                    code = getIntegerValue(jContent, "code");
                } else if (jContent.has("c")) {
                    code = getIntegerValue(jContent, "c");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 解析errors
     */
    public static String getErrors(String result) {
        String errors = "";
        try {
            // Reads "errors" from the unwrapped payload, so {"content":{"errors":"x"}} and
            // {"errors":"x"} both give "x"; an empty string from getContent makes this parse throw
            // and "" is returned.
            JSONObject jContent = new JSONObject(getContent(result));
            if (jContent.has("errors")) {
                errors = jContent.getString("errors");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errors;
    }

    /**
     * 解析errorLevel
     */
    public static String getErrorLevel(String result) {
        String errorLevel = "";
        try {
            JSONObject jContent = new JSONObject(result);
            if (jContent.has("errorLevel")) {
                errorLevel = jContent.getString("errorLevel");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorLevel;
    }

    /**
     * 解析errorCode
     */
    public static String getErrorCode(String result) {
        String errorCode = "";
        try {
            JSONObject jContent = new JSONObject(result);
            if (jContent.has("errorCode")) {
                errorCode = jContent.getString("errorCode");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * 解析errorMsg
     */
    public static String getErrorMsg(String result) {
        String errorMsg = "";
        try {
            JSONObject jContent = new JSONObject(result);
            // "errorMsg" is preferred over "msg" when both are present; both are read only from
            // the top level, not from "content".
            if (jContent.has("errorMsg")) {
                errorMsg = jContent.getString("errorMsg");
            } else if (jContent.has("msg")) {
                errorMsg = jContent.getString("msg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorMsg;
    }

    /**
     * 将Json对象中指定key值转换int型
     */
    public static int getIntegerValue(JSONObject json, String key) {
        // Default 0 is also the result when the key is missing, because json.get throws
        // JSONException for an absent key and the catch keeps this value.
        int value = 0;
        try {
            Object o = json.get(key);
            // A JSON null is held as a sentinel whose text is "null", so {"sex":null} maps to 0
            // here instead of failing the number parse.
            if (o == null || o.toString().equals("null")) {
                value = 0;
            } else {
                // Going through toString accepts both 5 and "5". A value such as 1.5 or "abc"
                // makes Integer.valueOf throw NumberFormatException, which is not a JSONException,
                // so it reaches the caller.
                value = Integer.valueOf(o.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Follows the same rules as getIntegerValue, giving 0 for a missing key or a null value, but
     * returns a boxed Long parsed with Long.parseLong. This suits values that do not fit in an
     * int, such as the "ts" field read by getState.
     */
    public static Long getLongValue(JSONObject json, String key) {
        Long value = (long) 0;
        try {
            Object o = json.get(key);
            if (o == null || o.toString().equals("null")) {
                value = (long) 0;
            } else {
                value = Long.parseLong(o.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取nim token
     */
    public static String getNimToken(String result) {
        String data = "";

        try {
            // The unwrapped payload must be a JSON array; for {"content":[{"token":"t"}]} the
            // result is "t".
            JSONArray jsonArray = new JSONArray(getContent(result));
            // Only the first element is used; an empty array or a first element without "token"
            // throws JSONException and "" is returned.
            data = jsonArray.getJSONObject(0).getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 判断json对象中指定key值是否存在，以及该值是否为空
     */
    public static boolean isEmpty(JSONObject jsonObject, String key) {
        // Answers true only when the key is present with a blank-like value. A null object or a
        // missing key returns false, so {"a":1} with key "b" is reported as not empty.
        boolean isEmpty = false;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(key)) {
                    String value = jsonObject.getString(key);

                    // The literal strings "null" and "empty" count as empty, which matches the
                    // "empty" placeholder that getOnLineList stores for missing slots.
                    if (value == null || value.length() <= 0 || value.equals("null") || value.equals("empty")) {
                        isEmpty = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isEmpty;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String string) {
        // Unlike the JSONObject overload, a null reference here returns true; "", "null" and
        // "empty" also return true, while " " returns false because its length is 1.
        boolean isEmpty = false;

        if (string == null || string.length() <= 0 || string.equals("null") || string.equals("empty")) {
            isEmpty = true;
        }

        return isEmpty;
    }

    /**
     * 初始化获取在线列表
     */
    public static RoomInitResultOnlineBean getOnLineList(String result) {
        RoomInitResultOnlineBean onlineBean = new RoomInitResultOnlineBean();

        try {
            // The payload object must carry an "online" key; its value is read as text and parsed
            // a second time as an object.
            JSONObject jsonObject = new JSONObject(getContent(result));
            String data = jsonObject.getString("online");

            JSONObject onlineObject = new JSONObject(data);

            if (onlineObject != null) {

                // Each of the three numbered slots falls back to the placeholder "empty" when
                // absent, so isEmpty(String) reports it as empty; {"1":"a"} leaves slots 2 and 3
                // as "empty".
                if (onlineObject.has("1")) {
                    onlineBean.setOnline1(onlineObject.getString("1"));
                } else {
                    onlineBean.setOnline1("empty");
                }

                if (onlineObject.has("2")) {
                    onlineBean.setOnline2(onlineObject.getString("2"));
                } else {
                    onlineBean.setOnline2("empty");
                }

                if (onlineObject.has("3")) {
                    onlineBean.setOnline3(onlineObject.getString("3"));
                } else {
                    onlineBean.setOnline3("empty");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If parsing fails before the slots are read, the bean is returned with none of the three
        // values set, not with "empty" placeholders.
        return onlineBean;
    }

    /**
     * 获取uid
     */
    public static String getUid(String msg) {
        String uid = "";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Message getters read from the nested "d" object; a missing "d", or a "d" that is not
            // an object, leaves the empty default.
            if (jsonObject.has("d")) {
                JSONObject jContent = jsonObject.getJSONObject("d");
                if (jContent.has("uid")) {
                    uid = jContent.getString("uid");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * 获取touid
     */
    public static String getTouid(String msg) {
        String touid = "";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("d")) {
                JSONObject jContent = jsonObject.getJSONObject("d");
                if (jContent.has("touid")) {
                    touid = jContent.getString("touid");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return touid;
    }

    /**
     * 获取nickname
     */
    public static String getNickName(String msg) {
        String name = "";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("d")) {
                JSONObject jContent = jsonObject.getJSONObject("d");
                if (jContent.has("nick_name")) {
                    name = jContent.getString("nick_name");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 获取msg
     */
    public static String getMessage(String msg) {
        String message = "";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // "msg" is preferred over "message", the reverse of the fallback order used by
            // getErrorMsg.
            if (jsonObject.has("msg")) {
                message = jsonObject.getString("msg");
            } else if (jsonObject.has("message")) {
                message = jsonObject.getString("message");
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return message;
    }

    /**
     * 获取iscoach
     */
    public static boolean getIsCoach(String msg) {
        // Reads "iscoach" from the top level of the given text; a missing key, unparsable text or
        // a non-boolean value all give false.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("iscoach")) {
                return jsonObject.getBoolean("iscoach");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取教练列表
     */
    public static ArrayList<CoachBean> getCoachList(String result) {
        ArrayList<CoachBean> arrayList = new ArrayList<CoachBean>();
        try {
            // The argument must itself be a JSON array, not the wrapped response; a non-array
            // string gives an empty list.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                // One bean is added per element before any field is set, so arrayList.get(i)
                // always refers to the bean for element i. A missing field leaves that bean
                // property unset.
                arrayList.add(new CoachBean());
                if (jObject.has("id")) {
                    arrayList.get(i).setId(jObject.getString("id"));
                }
                if (jObject.has("coach_id")) {
                    arrayList.get(i).setCoach_id(jObject.getString("coach_id"));
                }
                if (jObject.has("room_id")) {
                    arrayList.get(i).setRoom_id(jObject.getString("room_id"));
                }
                if (jObject.has("room_img")) {
                    arrayList.get(i).setRoom_img(jObject.getString("room_img"));
                }
                if (jObject.has("room_no")) {
                    arrayList.get(i).setRoom_no(jObject.getString("room_no"));
                }
                if (jObject.has("name")) {
                    arrayList.get(i).setName(jObject.getString("name"));
                }
                if (jObject.has("sdk")) {
                    arrayList.get(i).setSdk(jObject.getString("sdk"));
                }
                if (jObject.has("video_resolution")) {
                    arrayList.get(i).setVideo_resolution(jObject.getString("video_resolution"));
                }
                if (jObject.has("account_no")) {
                    arrayList.get(i).setAccount_no(jObject.getString("account_no"));
                }
                if (jObject.has("user_id")) {
                    arrayList.get(i).setUser_id(jObject.getString("user_id"));
                }
                if (jObject.has("nick_name")) {
                    arrayList.get(i).setNick_name(jObject.getString("nick_name"));
                }
                if (jObject.has("avatar")) {
                    arrayList.get(i).setAvatar(jObject.getString("avatar"));
                }
                if (jObject.has("experience")) {
                    arrayList.get(i).setExperience(jObject.getString("experience"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }


    /**
     * 解析房间
     */
    public static ArrayList<RoomRoomBean> getRooms(String data) {
        ArrayList<RoomRoomBean> rooms = new ArrayList<RoomRoomBean>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element's text is mapped by Gson onto RoomRoomBean field names. Gson
                // reports malformed input with its own unchecked exception, which this catch block
                // does not handle.
                RoomRoomBean roomBean = new Gson().fromJson(jsonArray.getString(i), RoomRoomBean.class);
                rooms.add(roomBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rooms;
    }


    /**
     * 获取课程列表
     */
    public static ArrayList<CourseBean> getCourseList(String result) {
        ArrayList<CourseBean> arrayList = new ArrayList<CourseBean>();
        try {
            // Parsing stops at the first element that is not an object; the beans built up to that
            // point are still returned.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                arrayList.add(new CourseBean());
                if (jObject.has("id")) {
                    arrayList.get(i).setId(jObject.getString("id"));
                }
                if (jObject.has("cover_picture")) {
                    arrayList.get(i).setCover_picture(jObject.getString("cover_picture"));
                }
                if (jObject.has("name")) {
                    arrayList.get(i).setName(jObject.getString("name"));
                }
                if (jObject.has("course_id")) {
                    arrayList.get(i).setCourse_id(jObject.getString("course_id"));
                }
                if (jObject.has("room_id")) {
                    arrayList.get(i).setRoom_id(jObject.getString("room_id"));
                }
                if (jObject.has("room_img")) {
                    arrayList.get(i).setRoom_img(jObject.getString("room_img"));
                }
                if (jObject.has("room_no")) {
                    arrayList.get(i).setRoom_no(jObject.getString("room_no"));
                }
                if (jObject.has("room_name")) {
                    arrayList.get(i).setRoom_name(jObject.getString("room_name"));
                }
                if (jObject.has("sdk")) {
                    arrayList.get(i).setSdk(jObject.getString("sdk"));
                }
                if (jObject.has("video_resolution")) {
                    arrayList.get(i).setVideo_resolution(jObject.getString("video_resolution"));
                }
                if (jObject.has("begintime")) {
                    arrayList.get(i).setBegintime(jObject.getString("begintime"));
                }
                if (jObject.has("description")) {
                    arrayList.get(i).setDescription(jObject.getString("description"));
                }
                if (jObject.has("price")) {
                    // getDouble accepts both numbers and numeric strings, so "12.5" and 12.5 both
                    // set 12.5; anything else throws and ends the loop.
                    arrayList.get(i).setPrice(jObject.getDouble("price"));
                }

                if (jObject.has("promotional")) {
                    arrayList.get(i).setPromotional(jObject.getDouble("promotional"));
                }

                if (jObject.has("duration")) {
                    // Duration goes through getIntegerValue, so a JSON null becomes 0 instead of
                    // aborting the parse.
                    arrayList.get(i).setDuration(getIntegerValue(jObject, "duration"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 解析member结构
     */
    public static RoomInitResultMemberBean getMember(String text) {
        // The bean is returned even when "d" is missing, with nothing set; the uid field of "d" is
        // stored through setId.
        RoomInitResultMemberBean member = new RoomInitResultMemberBean();

        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.has("d")) {
                JSONObject jMember = jsonObject.getJSONObject("d");
                if (jMember.has("uid")) {
                    member.setId(jMember.getString("uid"));
                }
                if (jMember.has("account_no")) {
                    member.setAccount_no(jMember.getString("account_no"));
                }
                if (jMember.has("avatar")) {
                    member.setAvatar(jMember.getString("avatar"));
                }
                if (jMember.has("sex")) {
                    // Sex and role are converted with getIntegerValue, so a null value becomes 0
                    // and a numeric string such as "2" becomes 2.
                    member.setSex(getIntegerValue(jMember, "sex"));
                }
                if (jMember.has("nick_name")) {
                    member.setNick_name(jMember.getString("nick_name"));
                }
                if (jMember.has("role")) {
                    member.setRole(getIntegerValue(jMember, "role"));
                }
                if (jMember.has("imid")) {
                    member.setImid(jMember.getString("imid"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return member;
    }

    /**
     * 解析SN
     */
    public static int getSN(String text) {
        // Default 0 covers a missing "d", a missing "SN" and a parse failure alike.
        int SN = 0;

        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.has("d")) {
                JSONObject jContend = jsonObject.getJSONObject("d");
                if (jContend.has("SN")) {
                    SN = getIntegerValue(jContend, "SN");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SN;
    }

    /**
     * 解析txt
     */
    public static String getTxt(String text) {
        String txt = "";

        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.has("d")) {
                JSONObject jContend = jsonObject.getJSONObject("d");
                if (jContend.has("txt")) {
                    txt = jContend.getString("txt");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return txt;
    }

    /**
     * 获取原因
     */
    public static String getReson(String msg) {
        String reson = "";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("d")) {
                JSONObject jContent = jsonObject.getJSONObject("d");
                if (jContent.has("reason")) {
                    reson = jContent.getString("reason");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fixed label prefix is added in every case, so a message without a reason still
        // returns the prefix alone.
        reson = "原因：" + reson;
        return reson;
    }

    public static boolean getIsIm(String text) {
        try {

            JSONObject jsonObject = new JSONObject(getContent(text));

            // the value is read but not used; the result is always false
            if (jsonObject.has("islm")) {
                jsonObject.getBoolean("islm");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取我的开的课列表
     */
    public static ArrayList<MineLessonKaiListItemBean> getMineLessonKaiList(String text) {
        ArrayList<MineLessonKaiListItemBean> arrayList = new ArrayList<MineLessonKaiListItemBean>();
        try {

            JSONObject jsonObject = new JSONObject(text);
            // The list lives under "rows" of the given object; without that key the result is an
            // empty list.
            if (jsonObject.has("rows")) {
                JSONArray jsonArray = jsonObject.getJSONArray("rows");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // The bean is appended before the element is read, so if element i is not an
                    // object the returned list ends with one bean that has no fields set.
                    arrayList.add(new MineLessonKaiListItemBean());
                    JSONObject jContent = jsonArray.getJSONObject(i);
                    if (jContent.has("id")) {
                        arrayList.get(i).setId(jContent.getString("id"));
                    }
                    if (jContent.has("name")) {
                        arrayList.get(i).setName(jContent.getString("name"));
                    }
                    if (jContent.has("begintime")) {
                        arrayList.get(i).setBegintime(jContent.getString("begintime"));
                    }
                    if (jContent.has("description")) {
                        arrayList.get(i).setDescription(jContent.getString("description"));
                    }
                    if (jContent.has("price")) {
                        arrayList.get(i).setPrice(jContent.getDouble("price"));
                    }
                    if (jContent.has("promotional")) {
                        arrayList.get(i).setPromotional(jContent.getDouble("promotional"));
                    }
                    if (jContent.has("photo")) {
                        arrayList.get(i).setPhoto(jContent.getString("photo"));
                    }
                    if (jContent.has("type")) {
                        // Type, tag_id and duration use getIntegerValue, so null values become 0
                        // and numeric strings are accepted.
                        arrayList.get(i).setType(getIntegerValue(jContent, "type"));
                    }
                    if (jContent.has("tag_id")) {
                        arrayList.get(i).setTag_id(getIntegerValue(jContent, "tag_id"));
                    }
                    if (jContent.has("duration")) {
                        arrayList.get(i).setDuration(getIntegerValue(jContent, "duration"));
                    }
                    if (jContent.has("comment")) {
                        arrayList.get(i).setComment(jContent.getString("comment"));
                    }
                    if (jContent.has("cover_picture")) {
                        arrayList.get(i).setCover_picture(jContent.getString("cover_picture"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 获取我的报名的课程
     */
    public static ArrayList<MineLessonBmItemBean> getMineLessonBmList(String text) {
        ArrayList<MineLessonBmItemBean> arrayList = new ArrayList<MineLessonBmItemBean>();
        try {

            JSONObject jsonObject = new JSONObject(text);
            // Entries are read from the "course" array of the given object; without that key an
            // empty list is returned.
            if (jsonObject.has("course")) {
                JSONArray jsonArray = jsonObject.getJSONArray("course");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // As in getMineLessonKaiList, adding the bean first keeps arrayList.get(i)
                    // aligned with element i.
                    arrayList.add(new MineLessonBmItemBean());
                    JSONObject jContent = jsonArray.getJSONObject(i);
                    if (jContent.has("order_id")) {
                        arrayList.get(i).setOrder_id(jContent.getString("order_id"));
                    }
                    if (jContent.has("updated_at")) {
                        arrayList.get(i).setUpdated_at(jContent.getString("updated_at"));
                    }
                    if (jContent.has("total_amount")) {
                        // total_amount is read with getDouble, so a numeric string is accepted; a
                        // non-numeric value throws and ends the loop with the beans built so far.
                        arrayList.get(i).setTotal_amount(jContent.getDouble("total_amount"));
                    }
                    if (jContent.has("id")) {
                        arrayList.get(i).setId(jContent.getString("id"));
                    }
                    if (jContent.has("name")) {
                        arrayList.get(i).setName(jContent.getString("name"));
                    }
                    if (jContent.has("description")) {
                        arrayList.get(i).setDescription(jContent.getString("description"));
                    }
                    if (jContent.has("begintime")) {
                        arrayList.get(i).setBegintime(jContent.getString("begintime"));
                    }
                    if (jContent.has("price")) {
                        arrayList.get(i).setPrice(jContent.getDouble("price"));
                    }

                    if (jContent.has("promotional")) {
                        arrayList.get(i).setPromotional(jContent.getDouble("promotional"));
                    }
                    if (jContent.has("cover_picture")) {
                        arrayList.get(i).setCover_picture(jContent.getString("cover_picture"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 获取我的明细的课程
     */
    public static ArrayList<MingxiBean> getMingxiList(String text) {
        ArrayList<MingxiBean> arrayList = new ArrayList<MingxiBean>();
        try {

            JSONObject jsonObject = new JSONObject(text);
            // Uses the same "course" key as getMineLessonBmList, but maps "coachid" and "orderId"
            // instead of "order_id".
            if (jsonObject.has("course")) {
                JSONArray jsonArray = jsonObject.getJSONArray("course");

                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(new MingxiBean());
                    JSONObject jContent = jsonArray.getJSONObject(i);

                    if (jContent.has("id")) {
                        arrayList.get(i).setId(jContent.getString("id"));
                    }

                    if (jContent.has("coachid")) {
                        arrayList.get(i).setCoachid(jContent.getString("coachid"));
                    }

                    if (jContent.has("name")) {
                        arrayList.get(i).setName(jContent.getString("name"));
                    }

                    if (jContent.has("type")) {
                        arrayList.get(i).setType(getIntegerValue(jContent, "type"));
                    }

                    if (jContent.has("tag_id")) {
                        arrayList.get(i).setTag_id(getIntegerValue(jContent, "tag_id"));
                    }

                    if (jContent.has("price")) {
                        arrayList.get(i).setPrice(jContent.getDouble("price"));
                    }

                    if (jContent.has("promotional")) {
                        arrayList.get(i).setPromotional(jContent.getDouble("promotional"));
                    }

                    // Note the camel-case key "orderId", which differs from the "order_id" key
                    // read by getMineLessonBmList.
                    if (jContent.has("orderId")) {
                        arrayList.get(i).setOrderId(jContent.getString("orderId"));
                    }

                    if (jContent.has("updated_at")) {
                        arrayList.get(i).setUpdated_at(jContent.getString("updated_at"));
                    }

                    if (jContent.has("total_amount")) {
                        arrayList.get(i).setTotal_amount(jContent.getDouble("total_amount"));
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 获取页签列表
     */
    public static ArrayList<MineLessonTypeBean> getMineLessonTypeList(String result) {
        ArrayList<MineLessonTypeBean> arrayList = new ArrayList<MineLessonTypeBean>();
        try {

            JSONObject jsonObject = new JSONObject(result);

            // Tabs come from the "rows" array; a missing key yields an empty list.
            if (jsonObject.has("rows")) {
                JSONArray jsonArray = jsonObject.getJSONArray("rows");

                for (int i = 0; i < jsonArray.length(); i++) {

                    // A local bean is used instead of get(i) because entries can be skipped, so
                    // list positions need not match array indices.
                    MineLessonTypeBean typeBean = new MineLessonTypeBean();
                    JSONObject jContent = jsonArray.getJSONObject(i);

                    if (jContent.has("id")) {
                        // The id and sn_show values are converted with getIntegerValue, so null
                        // becomes 0.
                        typeBean.setId(getIntegerValue(jContent, "id"));
                    }

                    if (jContent.has("sn_show")) {
                        typeBean.setSn_show(getIntegerValue(jContent, "sn_show"));
                    }

                    if (jContent.has("tag_name")) {
                        typeBean.setTag_name(jContent.getString("tag_name"));
                    }

                    // Only entries with a non-empty tag_name are kept; rows whose "tag_name" is
                    // missing or "" are dropped.
                    if (typeBean.getTag_name() != null && typeBean.getTag_name().length() > 0) {
                        arrayList.add(typeBean);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static List<AreaBean> getAreas(String cities) {
        List<AreaBean> areaList = new ArrayList<AreaBean>();

        // A null argument returns an empty list without parsing.
        if (cities != null) {
            try {
                JSONArray jsonArray = new JSONArray(cities);
                for (int i = 0; i < jsonArray.length(); i++) {
                    areaList.add(new AreaBean());
                    JSONObject jContent = jsonArray.getJSONObject(i);
                    if (jContent.has("value")) {
                        areaList.get(i).setValue(jContent.getString("value"));
                    }
                    if (jContent.has("text")) {
                        areaList.get(i).setText(jContent.getString("text"));
                    }
                    if (jContent.has("children")) {
                        // "children" is stored as its raw text and not expanded into nested
                        // AreaBean objects here.
                        areaList.get(i).setChildren(jContent.getString("children"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return areaList;
    }

    public static StateBean getState(String state) {
        StateBean stateBean = new StateBean();
        try {
            // Each of the four fields is set only when present, so the bean keeps whatever
            // defaults StateBean gives it for missing keys.
            JSONObject jContent = new JSONObject(state);
            if (jContent.has("payJudge")) {
                stateBean.setPayJudge(getIntegerValue(jContent, "payJudge"));
            }
            if (jContent.has("course_state")) {
                stateBean.setCourse_state(getIntegerValue(jContent, "course_state"));
            }
            if (jContent.has("role")) {
                stateBean.setRole(getIntegerValue(jContent, "role"));
            }
            if (jContent.has("ts")) {
                // The "ts" field is read with getLongValue, so values beyond the int range are
                // kept.
                stateBean.setTs(getLongValue(jContent, "ts"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stateBean;
    }

    public static ArrayList<XueyuanBean> getXueyuanList(String content) {
        ArrayList<XueyuanBean> arrayList = new ArrayList<XueyuanBean>();
        try {
            // The argument must be a JSON array of objects; parsing stops at the first element
            // that is not an object, and earlier beans are kept.
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jContent = jsonArray.getJSONObject(i);
                arrayList.add(new XueyuanBean());
                if (jContent.has("id")) {
                    arrayList.get(i).setId(jContent.getString("id"));
                }
                if (jContent.has("account_no")) {
                    arrayList.get(i).setAccount_no(jContent.getString("account_no"));
                }
                if (jContent.has("nick_name")) {
                    arrayList.get(i).setNick_name(jContent.getString("nick_name"));
                }
                if (jContent.has("mobile")) {
                    arrayList.get(i).setMobile(jContent.getString("mobile"));
                }
                if (jContent.has("avatar")) {
                    arrayList.get(i).setAvatar(jContent.getString("avatar"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static String getNotice(String content) {
        String notice = "";
        try {
            // Reads "notice" from the top level; a missing key or unparsable text gives "".
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("notice")) {
                notice = jsonObject.getString("notice");
            }
            jsonObject.has("notice_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notice;
    }

    /**
     * 解析房间列表
     */
    public static ArrayList<FirstRoomBean> getFirstRooms(String content) {
        ArrayList<FirstRoomBean> firstRooms = new ArrayList<FirstRoomBean>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Same Gson approach as getRooms: each element's text is mapped onto
                // FirstRoomBean, and a Gson mapping error is not caught here.
                FirstRoomBean firstRoomBean = new Gson().fromJson(jsonArray.getString(i), FirstRoomBean.class);
                firstRooms.add(firstRoomBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return firstRooms;
    }

    public static ArrayList<CoachStatusBean> getCoachStatus(String content) {
        ArrayList<CoachStatusBean> coachstatus = new ArrayList<CoachStatusBean>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is mapped onto CoachStatusBean by Gson; the resulting list keeps
                // the order of the JSON array.
                CoachStatusBean coachStatusBean = new Gson().fromJson(jsonArray.getString(i),CoachStatusBean.class);
                coachstatus.add(coachStatusBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coachstatus;
    }

    public static String getUrl(String result) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The "url" value is read only from the top level of the given text, not from
            // "content" or "data".
            if (jsonObject.has("url")) {
                url = jsonObject.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }
}
