/*
 * Turns each server call into one static method that passes field names and values to post. post
 * builds form parameters, adds the saved token and sends a POST to the server address plus "/api/"
 * plus the call name. The response goes straight to the caller's handler; nothing here parses or
 * checks it. All requests share one AsyncHttpClient, built on first use, so AppContext must
 * already exist.
 */
package com.nortaro.koalapass.api.remote;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.api.ApiClientHelper;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.SyncBasicHttpContext;

/**
 * 考拉必过接口：每个方法向 服务器地址/api/方法名 发送一次请求，参数名即方法的参数名，并带上保存的 token
 */
public class KoalaApi {

	/**
	 * Shared by every request; it stays null until getClient builds it.
	 */
	private static AsyncHttpClient client;

	/**
	 * synchronized so that two threads making their first request at the same time cannot each
	 * build a client.
	 */
	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient() {
				// 每个请求各用一个 HttpContext: 共用的那个不是线程安全的, 并发请求会读到别的请求已释放的连接
				// ("Connection has been shut down")
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient c, HttpContext httpContext,
						HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
						Context context) {
					// The wrapper reads attributes from the shared context when it has none of its
					// own, but keeps whatever a request writes to itself, so requests running at
					// the same time no longer share that state.
					return super.newAsyncHttpRequest(c, new SyncBasicHttpContext(httpContext), uriRequest,
							contentType, responseHandler, context);
				}
			};
			// Set once at creation, using the AppContext instance, which must already exist by
			// then.
			client.setUserAgent(ApiClientHelper.getUserAgent(AppContext.getInstance()));
		}
		return client;
	}

	/** params 为 参数名, 值 成对 */
	private static void post(String name, AsyncHttpResponseHandler handler, Object... params) {
		RequestParams rp = new RequestParams();
		// Names and values alternate, and the loop stops at the last full pair, so a trailing name
		// without a value is dropped; for example ("page", 2, "pageSize", null) sends page=2 and
		// an empty pageSize.
		for (int i = 0; i + 1 < params.length; i += 2) {
			// Non-string values are sent as their String.valueOf text, so an int 20 becomes "20";
			// null becomes an empty string, so the field is still present.
			rp.put((String) params[i], params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
		}
		// Added after the caller's fields, so it replaces any "token" a caller passed; with no
		// saved token it is sent empty.
		rp.put("token", AppContext.get("token", ""));
		// With server address S, getHomeCourse posts to S + "/api/getHomeCourse"; the call name is
		// used exactly as written, capitals included.
		getClient().post(AppContext.getServer() + "/api/" + name, rp, handler);
	}

	// ---------------- 登录 ----------------

	public static void getToken(String version, String device, AsyncHttpResponseHandler handler) {
		// This can run before any token is saved, in which case post sends the token field empty.
		post("getToken", handler, "version", version, "device", device);
	}

	public static void getCheckCode(String mobile, AsyncHttpResponseHandler handler) {
		post("getCheckCode", handler, "mobile", mobile);
	}

	/**
	 * Same call as the one-argument overload plus a voice field; the shorter overload leaves voice
	 * out of the request instead of sending it empty.
	 */
	public static void getCheckCode(String mobile, String voice, AsyncHttpResponseHandler handler) {
		post("getCheckCode", handler, "mobile", mobile, "voice", voice);
	}

	public static void loginUser(String mobile, String checkCode, String pushId, String invitationCode,
			AsyncHttpResponseHandler handler) {
		post("loginUser", handler, "mobile", mobile, "checkCode", checkCode, "pushId", pushId,
				"invitationCode", invitationCode);
	}

	/**
	 * Adds uid to the fields of the overload above; everything else is the same.
	 */
	public static void loginUser(String mobile, String checkCode, String pushId, String invitationCode, String uid,
			AsyncHttpResponseHandler handler) {
		post("loginUser", handler, "mobile", mobile, "checkCode", checkCode, "pushId", pushId,
				"invitationCode", invitationCode, "uid", uid);
	}

	public static void getTypeEndTime(String typeId, AsyncHttpResponseHandler handler) {
		// typeId is sent under the snake_case name type_id, as in every type-scoped call below.
		post("getTypeEndTime", handler, "type_id", typeId);
	}

	// ---------------- 首页、课程 ----------------

	public static void getCircleStatus(AsyncHttpResponseHandler handler, String typeId) {
		post("getCircleStatus", handler, "type_id", typeId);
	}

	public static void getMemberList(AsyncHttpResponseHandler handler, String typeId) {
		post("getMemberList", handler, "type_id", typeId);
	}

	public static void getGuestList(AsyncHttpResponseHandler handler, String typeId) {
		post("getGuestList", handler, "type_id", typeId);
	}

	public static void getAnnounceList(AsyncHttpResponseHandler handler, String typeId) {
		post("getAnnounceList", handler, "type_id", typeId);
	}

	public static void getFreeCoupons(AsyncHttpResponseHandler handler, String typeId) {
		post("getFreeCoupons", handler, "type_id", typeId);
	}

	/**
	 * Calls with no fields of their own send only the token.
	 */
	public static void checkUpdate(AsyncHttpResponseHandler handler) {
		post("checkUpdate", handler);
	}

	public static void getFreeCoupon(AsyncHttpResponseHandler handler) {
		post("getFreeCoupon", handler);
	}

	public static void getFocusImage(AsyncHttpResponseHandler handler) {
		post("getFocusImage", handler);
	}

	public static void getHomeCourse(AsyncHttpResponseHandler handler) {
		post("getHomeCourse", handler);
	}

	public static void getHomeTeacher(AsyncHttpResponseHandler handler) {
		post("getHomeTeacher", handler);
	}

	public static void getType(AsyncHttpResponseHandler handler) {
		post("getType", handler);
	}

	/**
	 * Same endpoint as the no-argument getType, with type_id added.
	 */
	public static void getType(String typeId, AsyncHttpResponseHandler handler) {
		post("getType", handler, "type_id", typeId);
	}

	public static void getCourseList(String typeId, String sortType, String page, String pageSize,
			AsyncHttpResponseHandler handler) {
		// page and pageSize are sent as the given text; nothing here checks that they are numbers.
		post("getCourseList", handler, "type_id", typeId, "sort_type", sortType, "page", page, "pageSize", pageSize);
	}

	public static void getTypeList(AsyncHttpResponseHandler handler, String typeId) {
		post("getTypeList", handler, "type_id", typeId);
	}

	public static void getTypeInfo(AsyncHttpResponseHandler handler, String typeId) {
		post("getTypeInfo", handler, "type_id", typeId);
	}

	public static void getAllList(String typeId, String page, String pageSize, AsyncHttpResponseHandler handler) {
		post("getAllList", handler, "type_id", typeId, "page", page, "pageSize", pageSize);
	}

	/**
	 * Sends exactly the same request as the overload above; only the argument order differs, with
	 * the handler first.
	 */
	public static void getAllList(AsyncHttpResponseHandler handler, String typeId, String page, String pageSize) {
		post("getAllList", handler, "type_id", typeId, "page", page, "pageSize", pageSize);
	}

	public static void getExamGuideList(AsyncHttpResponseHandler handler, String typeId) {
		post("getExamGuideList", handler, "type_id", typeId);
	}

	public static void getQuestionList(AsyncHttpResponseHandler handler, String typeId, String year,
			String questionTypeId) {
		// questionTypeId is sent as question_type_id; a null year or type is sent empty, not left
		// out.
		post("getQuestionList", handler, "type_id", typeId, "year", year, "question_type_id", questionTypeId);
	}

	public static void getCourseDetail(String courseId, AsyncHttpResponseHandler handler) {
		post("getCourseDetail", handler, "course_id", courseId);
	}

	public static void getCourseChapter(String courseId, AsyncHttpResponseHandler handler) {
		// Course-scoped calls send courseId as course_id.
		post("getCourseChapter", handler, "course_id", courseId);
	}

	public static void addStudy(String courseId, String sectionId, AsyncHttpResponseHandler handler) {
		// Both ids are sent as given; sectionId is sent as section_id.
		post("addStudy", handler, "course_id", courseId, "section_id", sectionId);
	}

	public static void finishVideo(String courseId, String sectionId, String isFinish, String status,
			AsyncHttpResponseHandler handler) {
		// isFinish and status are sent as given, with no check of their values.
		post("finishVideo", handler, "course_id", courseId, "section_id", sectionId, "is_finish", isFinish,
				"status", status);
	}

	public static void getCourseNote(String courseId, String page, String pageSize, AsyncHttpResponseHandler handler) {
		post("getCourseNote", handler, "course_id", courseId, "page", page, "pageSize", pageSize);
	}

	public static void addNote(String courseId, String sectionId, String content, String isPrivate,
			AsyncHttpResponseHandler handler) {
		// isPrivate is sent as is_private, in whatever text the caller gives.
		post("addNote", handler, "course_id", courseId, "section_id", sectionId, "content", content,
				"is_private", isPrivate);
	}

	public static void getComment(String courseId, String page, String pageSize, AsyncHttpResponseHandler handler) {
		post("getComment", handler, "course_id", courseId, "page", page, "pageSize", pageSize);
	}

	public static void getCommentDetail(String courseId, String commentId, String page, String pageSize,
			AsyncHttpResponseHandler handler) {
		post("getCommentDetail", handler, "course_id", courseId, "comment_id", commentId, "page", page,
				"pageSize", pageSize);
	}

	public static void addComment(String courseId, String sectionId, String parentId, String replyId, String content,
			String isPrivate, AsyncHttpResponseHandler handler) {
		// All six fields are always sent; a null parentId or replyId arrives as an empty parent_id
		// or reply_id.
		post("addComment", handler, "course_id", courseId, "section_id", sectionId, "parent_id", parentId,
				"reply_id", replyId, "content", content, "is_private", isPrivate);
	}

	public static void showRetrieval(AsyncHttpResponseHandler handler, String keyword) {
		post("showRetrieval", handler, "keyword", keyword);
	}

	// ---------------- 名师 ----------------

	public static void getTeacherList(int typeId, int page, int pageSize, AsyncHttpResponseHandler handler) {
		// post turns the int arguments into decimal text, so this sends the same form as the
		// String overload below; for example typeId 3, page 1 and pageSize 10 are sent as 3, 1 and
		// 10.
		post("getTeacherList", handler, "type_id", typeId, "page", page, "pageSize", pageSize);
	}

	public static void getTeacherList(AsyncHttpResponseHandler handler, String typeId, String page, String pageSize) {
		post("getTeacherList", handler, "type_id", typeId, "page", page, "pageSize", pageSize);
	}

	public static void getTeacherDetail(int teacherId, AsyncHttpResponseHandler handler) {
		// teacherId is an int here and is sent as its decimal text.
		post("getTeacherDetail", handler, "teacher_id", teacherId);
	}

	public static void getTeacherCourse(String teacherId, String page, String pageSize,
			AsyncHttpResponseHandler handler) {
		post("getTeacherCourse", handler, "teacher_id", teacherId, "page", page, "pageSize", pageSize);
	}

	public static void reqTeacherCourseList(AsyncHttpResponseHandler handler, String teacherId, String page,
			String pageSize) {
		// Sends the same three fields as getTeacherCourse, but to a different endpoint.
		post("reqTeacherCourseList", handler, "teacher_id", teacherId, "page", page, "pageSize", pageSize);
	}

	// ---------------- 我 ----------------

	public static void information(AsyncHttpResponseHandler handler) {
		post("information", handler);
	}

	public static void editInformation(String nickname, AsyncHttpResponseHandler handler) {
		// Only the nickname field is sent; no other profile field is part of this call.
		post("editInformation", handler, "nickname", nickname);
	}

	public static void Judge(AsyncHttpResponseHandler handler) {
		post("Judge", handler);
	}

	/**
	 * Sends only status; the overload below adds cat_id to the same endpoint.
	 */
	public static void Curriculum(String status, AsyncHttpResponseHandler handler) {
		post("Curriculum", handler, "status", status);
	}

	public static void Curriculum(String catId, String status, AsyncHttpResponseHandler handler) {
		post("Curriculum", handler, "cat_id", catId, "status", status);
	}

	public static void Curriculum1(String status, AsyncHttpResponseHandler handler) {
		// Curriculum1 and Curriculum2 are separate endpoints that take the same status field.
		post("Curriculum1", handler, "status", status);
	}

	public static void Curriculum2(String status, AsyncHttpResponseHandler handler) {
		post("Curriculum2", handler, "status", status);
	}

	public static void Order(AsyncHttpResponseHandler handler) {
		post("Order", handler);
	}

	public static void OnOrder(String typeId, AsyncHttpResponseHandler handler) {
		post("OnOrder", handler, "type_id", typeId);
	}

	public static void Collection(String type, AsyncHttpResponseHandler handler) {
		// Collection and getUserCollect both send a single type field, but to different endpoints.
		post("Collection", handler, "type", type);
	}

	public static void getUserCollect(AsyncHttpResponseHandler handler, String type) {
		post("getUserCollect", handler, "type", type);
	}

	public static void addInterest(String interests, AsyncHttpResponseHandler handler) {
		post("addInterest", handler, "interests", interests);
	}

	public static void getUserCircle(AsyncHttpResponseHandler handler) {
		post("getUserCircle", handler);
	}

	public static void inviteFriends(AsyncHttpResponseHandler handler) {
		post("inviteFriends", handler);
	}

	public static void Campus(AsyncHttpResponseHandler handler) {
		post("Campus", handler);
	}

	public static void CampusPartner(AsyncHttpResponseHandler handler) {
		post("CampusPartner", handler);
	}

	public static void showUserInvitation(AsyncHttpResponseHandler handler) {
		post("showUserInvitation", handler);
	}

	public static void applyPartner(String name, String contact, String school, String idNumber,
			String introduction, AsyncHttpResponseHandler handler) {
		// idNumber is sent as id_number; all five fields are always sent.
		post("applyPartner", handler, "name", name, "contact", contact, "school", school, "id_number", idNumber,
				"introduction", introduction);
	}

	public static void Feedback(String device, String telephone, String content, AsyncHttpResponseHandler handler) {
		post("Feedback", handler, "device", device, "telephone", telephone, "content", content);
	}

	// ---------------- 消息、资讯、活动 ----------------

	public static void showMessage(AsyncHttpResponseHandler handler, String type) {
		// There are three overloads of showMessage; fields that a shorter overload lacks are left
		// out of the request entirely, not sent empty.
		post("showMessage", handler, "type", type);
	}

	public static void showMessage(AsyncHttpResponseHandler handler, String type, String pageSize) {
		post("showMessage", handler, "type", type, "pageSize", pageSize);
	}

	public static void showMessage(AsyncHttpResponseHandler handler, String type, String page, String pageSize) {
		post("showMessage", handler, "type", type, "page", page, "pageSize", pageSize);
	}

	public static void readMessage(AsyncHttpResponseHandler handler, String msgId) {
		post("readMessage", handler, "msg_id", msgId);
	}

	public static void deleteMessage(AsyncHttpResponseHandler handler, String msgId) {
		post("deleteMessage", handler, "msg_id", msgId);
	}

	public static void detailsMessage(AsyncHttpResponseHandler handler, String msgId) {
		post("detailsMessage", handler, "msg_id", msgId);
	}

	public static void newGetList(String typeId, int page, int pageSize, AsyncHttpResponseHandler handler) {
		// page and pageSize are ints here and are sent as decimal text.
		post("newGetList", handler, "type_id", typeId, "page", page, "pageSize", pageSize);
	}

	public static void newGetDesc(String id, AsyncHttpResponseHandler handler) {
		post("newGetDesc", handler, "id", id);
	}

	public static void newAtiveList(AsyncHttpResponseHandler handler, String typeId) {
		post("newAtiveList", handler, "type_id", typeId);
	}

	public static void getGroupBuyingInfo(String groupBuyingId, AsyncHttpResponseHandler handler) {
		post("getGroupBuyingInfo", handler, "group_buying_id", groupBuyingId);
	}

	public static void getRedEnvelopesDetail(AsyncHttpResponseHandler handler) {
		// The reward and red-envelope calls send no fields besides the token.
		post("getRedEnvelopesDetail", handler);
	}

	public static void getRedEnvelopesRules(AsyncHttpResponseHandler handler) {
		post("getRedEnvelopesRules", handler);
	}

	public static void getRewardDetail(AsyncHttpResponseHandler handler) {
		post("getRewardDetail", handler);
	}

	public static void payGroupBuying(String groupBuyingId, AsyncHttpResponseHandler handler) {
		// Uses the same group_buying_id field as getGroupBuyingInfo.
		post("payGroupBuying", handler, "group_buying_id", groupBuyingId);
	}

	// ---------------- 会员、支付 ----------------

	public static void getNoviceSpree(AsyncHttpResponseHandler handler) {
		post("getNoviceSpree", handler);
	}

	public static void getWalletList(String type, int page, int pageSize, AsyncHttpResponseHandler handler) {
		// type is text, while page and pageSize are ints that post turns into decimal text.
		post("getWalletList", handler, "type", type, "page", page, "pageSize", pageSize);
	}

	public static void getCouponList(AsyncHttpResponseHandler handler, String typeId, String months) {
		post("getCouponList", handler, "type_id", typeId, "months", months);
	}

	public static void getPriceList(AsyncHttpResponseHandler handler, String typeId) {
		post("getPriceList", handler, "type_id", typeId);
	}

	public static void addOrder(AsyncHttpResponseHandler handler, String typeId, String months, String userCouponId) {
		// A null userCouponId is sent as an empty user_coupon_id instead of being left out.
		post("addOrder", handler, "type_id", typeId, "months", months, "user_coupon_id", userCouponId);
	}

	public static void getReceiveLucky(String typeId, String orderSn, AsyncHttpResponseHandler handler) {
		post("getReceiveLucky", handler, "type_id", typeId, "order_sn", orderSn);
	}

	// ---------------- 工具 ----------------

	public static void PositionName(String major, String education, String area, String property, String nature,
			String page, AsyncHttpResponseHandler handler) {
		// All six filters are always sent; any null filter arrives as an empty field.
		post("PositionName", handler, "major", major, "education", education, "area", area, "property", property,
				"nature", nature, "page", page);
	}

	public static void DetailsName(String department, String major, String education,
			AsyncHttpResponseHandler handler) {
		// Sends department, major and education as given; null values become empty fields.
		post("DetailsName", handler, "department", department, "major", major, "education", education);
	}

	public static void PositionDetails(String id, AsyncHttpResponseHandler handler) {
		post("PositionDetails", handler, "id", id);
	}

	public static void MajorName(String name, AsyncHttpResponseHandler handler) {
		post("MajorName", handler, "name", name);
	}

	public static void SchoolName(String name, AsyncHttpResponseHandler handler) {
		post("SchoolName", handler, "name", name);
	}

	public static void MajorID(String id, AsyncHttpResponseHandler handler) {
		post("MajorID", handler, "id", id);
	}

	public static void SchoolMajorName(String id, AsyncHttpResponseHandler handler) {
		// MajorID and SchoolMajorName both send the id under the plain field name id.
		post("SchoolMajorName", handler, "id", id);
	}

	public static void Position(String proCode, String schoolId, AsyncHttpResponseHandler handler) {
		// proCode and schoolId are sent as pro_code and school_id.
		post("Position", handler, "pro_code", proCode, "school_id", schoolId);
	}

	public static void addCollect(String type, String schoolId, String schoolName, String proId, String proName,
			String proCode, AsyncHttpResponseHandler handler) {
		// addCollect and addCollect1 save two kinds of item with different field sets: school and
		// major fields here, position and department fields below.
		post("addCollect", handler, "type", type, "school_id", schoolId, "school_name", schoolName, "pro_id", proId,
				"pro_name", proName, "pro_code", proCode);
	}

	public static void addCollect1(String type, String positionId, String position, String departmentCode,
			String department, String code, AsyncHttpResponseHandler handler) {
		// departmentCode is sent as departmentcode, lowercase and without an underscore, unlike
		// the snake_case names elsewhere.
		post("addCollect1", handler, "type", type, "position_id", positionId, "position", position,
				"departmentcode", departmentCode, "department", department, "code", code);
	}

	public static void cancelCollect(String type, String schoolId, String schoolName, String proName, String proCode,
			AsyncHttpResponseHandler handler) {
		// Unlike addCollect, no pro_id is sent; the item is identified only by its school and
		// major fields.
		post("cancelCollect", handler, "type", type, "school_id", schoolId, "school_name", schoolName,
				"pro_name", proName, "pro_code", proCode);
	}

	public static void cancelCollect1(String type, String position, String departmentCode, String department,
			String code, AsyncHttpResponseHandler handler) {
		// Unlike addCollect1, no position_id is sent.
		post("cancelCollect1", handler, "type", type, "position", position, "departmentcode", departmentCode,
				"department", department, "code", code);
	}
}
