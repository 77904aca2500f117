/*
 * Stateless helpers for the screens. They convert date text to and from server seconds, validate
 * phone numbers, names and ID numbers, and start system intents. They also check the current
 * process, size list views, and pick default or flagged entries out of server lists. Single-item
 * lookups return null for a null list and otherwise the first match in list order. getDefaultTruck
 * relies on getStatusType, and getBlackResons reads the user and reason lists held by
 * MuniuApplication.
 */
package com.cyrivel.muniu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrivel.muniu.BuildConfig;
import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.entity.BankInfo;
import com.cyrivel.muniu.entity.BlackResonInfo;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.MyRecordDetailInfo;
import com.cyrivel.muniu.entity.OrderCarrierInfo;
import com.cyrivel.muniu.entity.OrderSendorReceivorInfo;
import com.cyrivel.muniu.entity.TruckInfo;
import com.cyrivel.muniu.entity.TruckMarketInfo;
import com.cyrivel.muniu.entity.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CommonUtil {

	/** 车辆状态：未审核 */
	public static final int TRUCK_STATUS_UNAUDITED = 0;
	/** 车辆状态：已锁定 */
	public static final int TRUCK_STATUS_LOCKED = 1;
	/** 车辆状态：可用（已审核且未锁定） */
	public static final int TRUCK_STATUS_USABLE = 2;
	/** 车辆状态：审核未通过 */
	public static final int TRUCK_STATUS_AUDIT_FAILED = 3;

	/* ---------------- 时间（服务器时间均为秒） ---------------- */

	/**
	 * 秒 → yyyy-MM-dd
	 */
	public static String getDate(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/**
	 * 秒 → yyyy-MM-dd HH:mm
	 */
	public static String getDatetime(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	/**
	 * 秒 → yyyy-MM-dd HH；callers append "时", and parseDateHour reads it back.
	 */
	public static String getDateHour(long seconds) {
		return format("yyyy-MM-dd HH", seconds);
	}

	/**
	 * "yyyy-MM-dd HH" with or without the "时" suffix → 秒；0 when the text does not parse.
	 */
	public static int parseDateHour(String text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		try {
			// The 时 suffix is removed before parsing, and the text is read in the device's default
			// time zone. For example, 2016-04-21 08时 becomes 2016-04-21 08, which is the first
			// second of that hour.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).parse(text.replace("时", "").trim());
			return (int) (date.getTime() / 1000);
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String format(String pattern, long seconds) {
		// A new SimpleDateFormat is made on each call, since one shared instance is not
		// thread-safe. seconds is multiplied as a long, so large values do not overflow.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	/* ---------------- 校验 ---------------- */

	/**
	 * 11 位大陆手机号
	 */
	public static boolean isPhone(String phone) {
		// A 1, then a digit from 3 to 9, then nine more digits: exactly 11 digits, with no spaces
		// or country code.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 中文姓名：至少两个汉字，少数民族姓名可含间隔号"·"
	 */
	public static boolean isChineseName(String name) {
		// The length check rejects a single Han character, which the pattern alone would accept.
		// Han parts joined by single · marks match, but a leading, trailing or doubled · does not.
		return name != null && name.length() >= 2
				&& name.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
	}

	/**
	 * Weights for the first 17 digits, paired by index in the check-character sum.
	 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";
	private static final String[] ID_AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31",
			"32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };

	/**
	 * 身份证号校验（15 位或 18 位）。
	 *
	 * @return null 表示有效，否则为错误提示
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
			return "身份证号码长度应该为15位或18位";
		}
		String id17;
		if (idCard.length() == 18) {
			id17 = idCard.substring(0, 17);
		} else {
			// A 15-digit number is widened to the 17-digit body by inserting 19 after the 6-digit
			// area code. For example, 110105900101001 becomes 11010519900101001, with birth date
			// 19900101.
			id17 = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
		}
		// Only the 17-digit body has to be numeric; the 18th character is checked later against
		// the check code and may be X.
		if (!id17.matches("\\d+")) {
			return "身份证号码除最后一位外，都应为数字";
		}

		String birth = id17.substring(6, 14);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing makes an impossible date, such as month 13, throw ParseException out
		// of the method instead of returning a message.
		sdf.setLenient(false);
		Date birthday = sdf.parse(birth);
		int year = Integer.parseInt(birth.substring(0, 4));
		if (year < 1900 || birthday.after(new Date())) {
			return "身份证生日不在有效范围";
		}

		String area = id17.substring(0, 2);
		boolean areaOk = false;
		for (String code : ID_AREA_CODES) {
			if (code.equals(area)) {
				areaOk = true;
				break;
			}
		}
		if (!areaOk) {
			return "身份证地区编码错误";
		}

		// Only 18-digit numbers carry a check character. The weighted sum mod 11 selects it from
		// ID_CHECK_CODES, so a remainder of 2 selects X; a lower-case x in the input is accepted
		// through toUpperCase.
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id17.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			char check = ID_CHECK_CODES.charAt(sum % 11);
			if (Character.toUpperCase(idCard.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return null;
	}

	/* ---------------- 系统 ---------------- */

	/**
	 * 打开拨号界面
	 */
	public static void tel(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * 用浏览器打开链接
	 */
	public static void openLink(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	public static String getVersionName() {
		return BuildConfig.VERSION_NAME;
	}

	/**
	 * 当前进程是否为应用主进程（进程名等于包名）
	 */
	public static boolean isInMainProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses can return null, and that counts as not being the main process.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		int pid = Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == pid) {
				// The process with this pid must be named exactly as the package; if no entry has
				// this pid, the result is also false.
				return context.getPackageName().equals(info.processName);
			}
		}
		return false;
	}

	/**
	 * 让 ScrollView 中的 ListView 显示全部行：高度设为所有行高之和
	 */
	public static void updateHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a new view for every row. measure(0, 0)
			// passes UNSPECIFIED in both directions, so each row reports its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers lie only between rows: 4 rows of 50 px with a 2 px divider give 200 + 2 * 3 =
		// 206, and an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/* ---------------- 列表中的默认项 ---------------- */

	/**
	 * 默认专线（ml_is_default == 1）；没有时返回 null
	 */
	public static LineInfo getDefaultLine(List<LineInfo> lines) {
		if (lines == null) {
			return null;
		}
		for (LineInfo line : lines) {
			if (line.ml_is_default == 1) {
				return line;
			}
		}
		return null;
	}

	/**
	 * 第一辆可用车辆；没有时返回 null
	 */
	public static TruckInfo getDefaultTruck(List<TruckInfo> trucks) {
		if (trucks == null) {
			return null;
		}
		for (TruckInfo truck : trucks) {
			// Only a truck that is audited and not locked qualifies.
			if (getStatusType(truck) == TRUCK_STATUS_USABLE) {
				return truck;
			}
		}
		return null;
	}

	/**
	 * 默认银行卡（bc_is_default == 1）；没有时返回 null
	 */
	public static BankInfo getDefaultBank(List<BankInfo> banks) {
		if (banks == null) {
			return null;
		}
		for (BankInfo bank : banks) {
			if (bank.bc_is_default == 1) {
				return bank;
			}
		}
		return null;
	}

	/* ---------------- 车辆状态 ---------------- */

	/**
	 * t_isaudit 0 未审核；1 已审核，再按 ts_is_lock 分已锁定/可用；其它值为审核未通过
	 */
	public static int getStatusType(TruckInfo truck) {
		// For example, t_isaudit 1 gives LOCKED with ts_is_lock 1 and USABLE with any other
		// ts_is_lock, while t_isaudit 2 gives AUDIT_FAILED.
		if (truck.t_isaudit == 0) {
			return TRUCK_STATUS_UNAUDITED;
		}
		if (truck.t_isaudit == 1) {
			return truck.ts_is_lock == 1 ? TRUCK_STATUS_LOCKED : TRUCK_STATUS_USABLE;
		}
		return TRUCK_STATUS_AUDIT_FAILED;
	}

	public static String getStrByType(int type) {
		switch (type) {
		case TRUCK_STATUS_UNAUDITED:
			return "未审核";
		case TRUCK_STATUS_LOCKED:
			return "已锁定";
		case TRUCK_STATUS_USABLE:
			return "可用";
		default:
			return "审核未通过";
		}
	}

	/**
	 * 发布中的车源（tm_isdeal 为 "0"），按原顺序
	 */
	public static List<TruckMarketInfo> getPublishingTruckMarkets(List<TruckMarketInfo> list) {
		if (list == null) {
			return null;
		}
		List<TruckMarketInfo> publishing = new ArrayList<TruckMarketInfo>();
		for (TruckMarketInfo info : list) {
			if ("0".equals(info.tm_isdeal)) {
				publishing.add(info);
			}
		}
		return publishing;
	}

	/* ---------------- 订单 ---------------- */

	/**
	 * 发货人（osr_is_sendor == 1, as CompanyOrderInfoActivity reads it）
	 */
	public static OrderSendorReceivorInfo getSendor(List<OrderSendorReceivorInfo> list) {
		return getSendorReceivor(list, 1);
	}

	/**
	 * 收货人（osr_is_sendor == 0）
	 */
	public static OrderSendorReceivorInfo getReceivor(List<OrderSendorReceivorInfo> list) {
		return getSendorReceivor(list, 0);
	}

	private static OrderSendorReceivorInfo getSendorReceivor(List<OrderSendorReceivorInfo> list, int isSendor) {
		if (list == null) {
			return null;
		}
		for (OrderSendorReceivorInfo info : list) {
			// The first entry with the requested flag wins. The flag is compared exactly, so a
			// value other than 0 or 1 matches neither getter.
			if (info.osr_is_sendor == isSendor) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 主要负责人（oc_is_dealmaker == 1）
	 */
	public static OrderCarrierInfo getMainCarrier(List<OrderCarrierInfo> list) {
		if (list == null) {
			return null;
		}
		for (OrderCarrierInfo info : list) {
			if (info.oc_is_dealmaker == 1) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 主要负责人以外的承运人，按原顺序
	 */
	public static List<OrderCarrierInfo> getOtherCarriers(List<OrderCarrierInfo> list) {
		if (list == null) {
			return null;
		}
		List<OrderCarrierInfo> others = new ArrayList<OrderCarrierInfo>();
		for (OrderCarrierInfo info : list) {
			// Entries flagged 1 are left out, so nothing here overlaps getMainCarrier's pick; any
			// flagged entries after the first are in neither result.
			if (info.oc_is_dealmaker != 1) {
				others.add(info);
			}
		}
		return others;
	}

	/**
	 * 当前用户可选的拉黑原因：公司用户（u_type 1）用公司的原因，司机用车主的原因。Null until loaded.
	 */
	public static List<BlackResonInfo> getBlackResons() {
		MuniuApplication app = MuniuApplication.getInstance();
		UserInfo user = app.curUserInfo;
		// With no signed-in user, the driver reasons are returned.
		if (user != null && user.u_type == 1) {
			return app.allCompanyBlackResons;
		}
		return app.allDriverBlackResons;
	}

	/**
	 * 对账列表：同一个月只在第一行显示月份和合计。A month that continues on a later page gets its
	 * header again from MyRecordDetailInfo.convert; this clears the repeated ones.
	 */
	public static void filterData(List<MyRecordDetailInfo> list) {
		Set<String> months = new HashSet<String>();
		// The list must not be null. The first row of each month in list order keeps date and
		// total, and later rows with the same date lose both, so dates A, A, B, A become A, null,
		// B, null.
		for (MyRecordDetailInfo info : list) {
			if (info.date == null) {
				continue;
			}
			if (!months.add(info.date)) {
				info.date = null;
				info.total = null;
			}
		}
	}
}
