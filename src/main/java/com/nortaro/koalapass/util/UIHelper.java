/*
 * Central navigation: each public method starts one screen and passes the extras that screen
 * reads. Most methods go through open, which puts an optional integer display type under the
 * screen's type key, then string extras given as key, value pairs. my, member, tools and teacher
 * fix the target screen and its key. goMain is separate because it reuses the existing main screen
 * so that the main screen switches tabs instead of starting over.
 */
package com.nortaro.koalapass.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nortaro.koalapass.ui.CoursePlayerActivity;
import com.nortaro.koalapass.ui.EditActivity;
import com.nortaro.koalapass.ui.GiftGetActivity;
import com.nortaro.koalapass.ui.GiftStudyActivity;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.MemberServiceActivity;
import com.nortaro.koalapass.ui.MyActivity;
import com.nortaro.koalapass.ui.TeacherActivity;
import com.nortaro.koalapass.ui.ToolsActivity;
import com.nortaro.koalapass.ui.WebActivity;

/**
 * 界面跳转帮助类：每个方法打开对应的页面，并带上该页面读取的参数
 */
public class UIHelper {

	/** 打开页面；extras 为 键, 值 成对 */
	private static void open(Context context, Class<?> cls, String typeKey, int type, String... extras) {
		Intent intent = new Intent(context, cls);
		// A null typeKey means no type extra is added, and the type argument is ignored; login and
		// gift callers pass 0.
		if (typeKey != null) {
			intent.putExtra(typeKey, type);
		}
		// Reads pairs two at a time, and a trailing key with no value is dropped. Example: ("a",
		// "1", "b") puts only a=1. A null value is still stored under its key.
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Starting an activity from a non-Activity context, such as the application, needs a new
		// task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void my(Context context, int type, String... extras) {
		open(context, MyActivity.class, MyActivity.BUNDLE_KEY_DISPLAY_TYPE, type, extras);
	}

	private static void member(Context context, int type, String... extras) {
		open(context, MemberServiceActivity.class, MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, type, extras);
	}

	private static void tools(Context context, int type, String... extras) {
		open(context, ToolsActivity.class, ToolsActivity.BUNDLE_KEY_DISPLAY_TYPE, type, extras);
	}

	private static void teacher(Context context, int type, String... extras) {
		open(context, TeacherActivity.class, TeacherActivity.BUNDLE_KEY_DISPLAY_TYPE, type, extras);
	}

	// ---------------- 课程 ----------------

	public static void showCourseDetail(Context context, String courseId, String title) {
		open(context, CoursePlayerActivity.class, CoursePlayerActivity.BUNDLE_KEY_DISPLAY_TYPE,
				CoursePlayerActivity.DISPLAY_COURSE_DETAIL, "course_id", courseId, "course_title", title);
	}

	public static void showCourseDetail(Context context, String courseId, String sectionId, String title) {
		// Same display type as the three-argument form, plus outSectionID naming the section to
		// open.
		open(context, CoursePlayerActivity.class, CoursePlayerActivity.BUNDLE_KEY_DISPLAY_TYPE,
				CoursePlayerActivity.DISPLAY_COURSE_DETAIL, "course_id", courseId, "course_title", title,
				"outSectionID", sectionId);
	}

	/**
	 * Passes type_id rather than course_id, so the player lists courses of a type.
	 */
	public static void showTypeCourse(Context context, String typeId, String title) {
		open(context, CoursePlayerActivity.class, CoursePlayerActivity.BUNDLE_KEY_DISPLAY_TYPE,
				CoursePlayerActivity.DISPLAY_TYPE_COURSE, "type_id", typeId, "course_title", title);
	}

	public static void showNoteAdd(Context context, String courseId, String title, String sectionId) {
		open(context, EditActivity.class, EditActivity.BUNDLE_KEY_DISPLAY_TYPE, EditActivity.DISPLAY_NOTE,
				"course_id", courseId, "course_title", title, "section_id", sectionId);
	}

	/**
	 * Same extras as showNoteAdd; only the display type differs.
	 */
	public static void showDiscusAdd(Context context, String courseId, String title, String sectionId) {
		open(context, EditActivity.class, EditActivity.BUNDLE_KEY_DISPLAY_TYPE, EditActivity.DISPLAY_DISCUS,
				"course_id", courseId, "course_title", title, "section_id", sectionId);
	}

	public static void showH5Buy(Context context, String typeId, String title, String url) {
		// The shorter overloads pass null for course_id and shouye, so WebActivity still receives
		// those keys with null values.
		showH5Buy(context, typeId, title, url, null, null);
	}

	public static void showH5Buy(Context context, String typeId, String title, String url, String courseId) {
		showH5Buy(context, typeId, title, url, courseId, null);
	}

	public static void showH5Buy(Context context, String typeId, String title, String url, String courseId,
			String shouye) {
		// Every H5 purchase page uses the slider display type. The key here is typeId, unlike
		// type_id in the other methods.
		open(context, WebActivity.class, WebActivity.BUNDLE_KEY_DISPLAY_TYPE, WebActivity.DISPLAY_SLIDER,
				"typeId", typeId, "ad_title", title, "url", url, "course_id", courseId, "shouye", shouye);
	}

	// ---------------- 名师 ----------------

	public static void showBestTeacher(Context context) {
		teacher(context, TeacherActivity.DISPLAY_TEACHER_BEST);
	}

	public static void showTeacher(Context context) {
		// Opens the same screen as showBestTeacher.
		showBestTeacher(context);
	}

	public static void showTeacherDetail(Context context, int teacherId) {
		// The int id is converted to text, so both overloads put teacher_id as a String.
		showTeacherDetail(context, String.valueOf(teacherId));
	}

	public static void showTeacherDetail(Context context, String teacherId) {
		teacher(context, TeacherActivity.DISPLAY_TEACHER, "teacher_id", teacherId);
	}

	public static void showTeacherCourse(Context context, String teacherId) {
		teacher(context, TeacherActivity.DISPLAY_TEACHER_COURSE, "teacher_id", teacherId);
	}

	// ---------------- 会员服务 ----------------

	public static void showAllTeacher(Context context, String typeId) {
		member(context, MemberServiceActivity.MEMBER_COURSE, "type_id", typeId);
	}

	public static void showData(Context context) {
		member(context, MemberServiceActivity.MEMBER_DATA);
	}

	public static void showOpen(Context context, String typeId) {
		member(context, MemberServiceActivity.MEMBER_OPEN, "type_id", typeId);
	}

	public static void showMyStudy(Context context, String typeId) {
		// Opens the same screen with the same extras as showOpen.
		showOpen(context, typeId);
	}

	public static void showExperience(Context context, String startTime, String endTime) {
		// The start and end times are passed through as given, without parsing.
		member(context, MemberServiceActivity.MEMBER_EXPERIENCE, "start_time", startTime, "end_time", endTime);
	}

	public static void showNoticeContent(Context context, String url) {
		member(context, MemberServiceActivity.MEMBER_NOTICE_CONTENT, "url", url);
	}

	public static void showPaySuccess(Context context, String typeId, String orderSn) {
		member(context, MemberServiceActivity.MEMBER_PAY_SUCCESS, "type_id", typeId, "order_sn", orderSn);
	}

	public static void showPayFail(Context context) {
		member(context, MemberServiceActivity.MEMBER_PAY_FAIL);
	}

	// ---------------- 登录、首页 ----------------

	public static void showLoginActivity(Context context) {
		// The caller's simple class name becomes the from extra; a call from MainActivity passes
		// "MainActivity".
		showLoginActivity(context, context.getClass().getSimpleName());
	}

	public static void showLoginActivity(Context context, String from) {
		// There is no display type here, only string extras.
		open(context, LoginActivity.class, null, 0, "from", from);
	}

	public static void showLoginActivity(Context context, String from, String typeId) {
		open(context, LoginActivity.class, null, 0, "from", from, "typeId", typeId);
	}

	public static void showLoginActivity(Context context, String from, String courseId, String courseTitle) {
		open(context, LoginActivity.class, null, 0, "from", from, "course_id", courseId, "course_title", courseTitle);
	}

	public static void goMain(Context context, String tabItem) {
		// Built by hand because it needs CLEAR_TOP with SINGLE_TOP. If MainActivity is already in
		// the task, screens above it close and the existing instance gets this intent through
		// onNewIntent instead of being recreated.
		Intent intent = new Intent(context, MainActivity.class);
		// Must be a decimal tab index as text, because the main screen parses it with
		// Integer.parseInt; for example, "2" selects the third MainTab.
		intent.putExtra("tabItem", tabItem);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void visitHome(Context context) {
		// Index 0 is the first MainTab constant, HOME.
		goMain(context, "0");
	}

	public static void saveGoGift(Context context) {
		// Both gift screens receive no extras at all.
		open(context, GiftGetActivity.class, null, 0);
	}

	public static void getGift(Context context) {
		open(context, GiftStudyActivity.class, null, 0);
	}

	// ---------------- 我 ----------------

	public static void startStudy(Context context) {
		my(context, MyActivity.DISPLAY_MY_COURSE);
	}

	public static void showMyAvatar(Context context) {
		my(context, MyActivity.DISPLAY_MY_AVATAR);
	}

	public static void showMyCurriculum(Context context) {
		my(context, MyActivity.DISPLAY_MY_CHECKIN);
	}

	public static void showMyCourse(Context context) {
		// Opens the same page as startStudy.
		my(context, MyActivity.DISPLAY_MY_COURSE);
	}

	public static void showSetting(Context context) {
		// showSetting and showSign open the same DISPLAY_SIGN page. DISPLAY_MY_SETTING is reached
		// through showMySetting.
		my(context, MyActivity.DISPLAY_SIGN);
	}

	public static void showSign(Context context) {
		my(context, MyActivity.DISPLAY_SIGN);
	}

	public static void showMyOrder(Context context) {
		my(context, MyActivity.DISPLAY_MY_ORDER);
	}

	public static void showMyOrderDetails(Context context, String typeId) {
		my(context, MyActivity.DISPLAY_ORDER_DETAILS, "type_id", typeId);
	}

	public static void showMyFavorites(Context context) {
		my(context, MyActivity.DISPLAY_MY_FAVORITES);
	}

	public static void showMyInvite(Context context) {
		my(context, MyActivity.DISPLAY_MY_INVITE);
	}

	public static void showMyPartner(Context context) {
		my(context, MyActivity.DISPLAY_MY_PARTNER);
	}

	public static void showList(Context context) {
		my(context, MyActivity.DISPLAY_LIST);
	}

	public static void showExamine(Context context) {
		my(context, MyActivity.DISPLAY_EXAMINE);
	}

	public static void showSuccess(Context context) {
		my(context, MyActivity.DISPLAY_SUCCESS);
	}

	public static void showFail(Context context) {
		my(context, MyActivity.DISPLAY_FAIL);
	}

	public static void showMySetting(Context context) {
		my(context, MyActivity.DISPLAY_MY_SETTING);
	}

	public static void showMyAbout(Context context) {
		my(context, MyActivity.DISPLAY_MY_ABOUT);
	}

	public static void showMyFeedback(Context context) {
		my(context, MyActivity.DISPLAY_MY_FEEDBACK);
	}

	public static void showH5Follow(Context context, String url) {
		my(context, MyActivity.DISPLAY_FOLLOW, "url", url);
	}

	/** 消息详情：MyActivity 的默认页面（不属于任何显示类型） */
	public static void showMessageDetails(Context context, String msgId) {
		// msgId is the only extra besides the type.
		my(context, -1, "msgId", msgId);
	}

	// ---------------- 工具 ----------------

	public static void showCivilServiceInquiry(Context context) {
		tools(context, ToolsActivity.DISPLAY_CIVIL);
	}

	public static void showQuery(Context context) {
		tools(context, ToolsActivity.DISPLAY_QUERY);
	}

	public static void showCalendar(Context context) {
		tools(context, ToolsActivity.DISPLAY_CALENDER);
	}

	public static void showSchool(Context context, String name) {
		tools(context, ToolsActivity.DISPLAY_SCHOOL, "name", name);
	}

	public static void showMajor(Context context, String name) {
		tools(context, ToolsActivity.DISPLAY_MAJOR, "name", name);
	}

	public static void showUnitQuery(Context context, String major, String education, String page) {
		tools(context, ToolsActivity.DISPLAY_UNITQUERY, "major", major, "education", education);
	}

	public static void showSchoolMajor(Context context, String schoolId, String schoolName) {
		// Key spelling differs between screens: schoolname here, schoolName in Position, school_id
		// in PositionDetails. Each key must match what its screen reads.
		tools(context, ToolsActivity.DISPLAY_SCHOOL_MAJOR, "schoolId", schoolId, "schoolname", schoolName);
	}

	public static void showSchoolName(Context context, String proId, String proName, String proCode) {
		// The province id, name and code go under allproid, allproname and pronamecode.
		tools(context, ToolsActivity.DISPLAY_SCHOOL_NAME, "allproid", proId, "allproname", proName,
				"pronamecode", proCode);
	}

	public static void Position(Context context, String schoolId, String schoolName, String proId,
			String proName, String proCode) {
		// Five string extras, each argument paired with its key in order.
		tools(context, ToolsActivity.DISPLAY_POSITION, "schoolId", schoolId, "schoolName", schoolName,
				"proId", proId, "proName", proName, "proCode", proCode);
	}

	public static void PositionDetails(Context context, String id, String name) {
		tools(context, ToolsActivity.DISPLAY_POSITION_DETAILS, "school_id", id, "name", name);
	}
}
