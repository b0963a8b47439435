package hc.android.lovegreen.server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 替身：服务器的环保活动接口 getactivities、signup、cancelled
 * （由 HcHttpRequest 的 GetCharityInfos、SignCharity、CharitySignCancel 解析）。
 * 活动来自 charity.properties。报名按活动和手机号记在内存里：报名的人数加到活动的人数上，
 * 同一手机号再报名回 status 9；取消去掉这个手机号的报名，没有这个报名回 status 9。
 * 列表里活动的 status 为 1 表示发请求的设备（deviceid）报过名。未知城市或活动回 status 96。
 */
class CharityEndpoints {
	private static final String UNKNOWN = status(96);

	private final StandInServer mServer;
	/** 活动 id → 手机号 → {设备 id, 人数} */
	private final Map<String, Map<String, String[]>> mSigns = new HashMap<String, Map<String, String[]>>();

	CharityEndpoints(StandInServer server) {
		mServer = server;
		server.route("getactivities.action", this::activities);
		server.route("signup.action", this::signUp);
		server.route("cancelled.action", this::cancel);
	}

	/** 城市的进行中（activitytype=0）或已结束（1）的活动，最多 num 个 */
	private synchronized String activities(Map<String, String> q) {
		String cityId = q.get("cityid");
		if (cityId == null || mServer.data("city." + cityId + ".name") == null) {
			return UNKNOWN;
		}
		int num = Integer.parseInt(q.get("num"));
		Json list = Json.array();
		for (String id : mServer.data("activities").split(";")) {
			String[] a = activity(id);
			if (num > 0 && a[0].equals(cityId) && a[1].equals(q.get("activitytype"))) {
				Calendar day = Calendar.getInstance();
				day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(a[3]));
				int count = Integer.parseInt(a[7]);
				int signed = 0;
				for (String[] sign : signs(id).values()) {
					count += Integer.parseInt(sign[1]);
					if (sign[0].equals(q.get("deviceid"))) {
						signed = 1;
					}
				}
				list.add(Json.object()
						.put("id", Integer.parseInt(id))
						.put("title", a[2])
						.put("time", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + a[4])
						.put("address", a[5])
						.put("host", a[6])
						.put("count", String.valueOf(count))
						.put("content", a[8])
						.put("activityType", Integer.parseInt(a[1]))
						.put("status", signed));
				num--;
			}
		}
		return Json.object().put("hbpinfo", Json.object().put("status", 0).put("activities", list)).toString();
	}

	private synchronized String signUp(Map<String, String> q) {
		String id = q.get("activityid");
		if (activity(id) == null) {
			return UNKNOWN;
		}
		if (signs(id).containsKey(q.get("number"))) {
			return status(9);
		}
		signs(id).put(q.get("number"), new String[] {q.get("deviceid"), q.get("count")});
		return status(0);
	}

	private synchronized String cancel(Map<String, String> q) {
		String id = q.get("activityid");
		if (activity(id) == null) {
			return UNKNOWN;
		}
		return status(signs(id).remove(q.get("number")) == null ? 9 : 0);
	}

	private String[] activity(String id) {
		String value = mServer.data("activity." + id);
		return value == null ? null : value.split("\\|");
	}

	private Map<String, String[]> signs(String id) {
		Map<String, String[]> signs = mSigns.get(id);
		if (signs == null) {
			signs = new HashMap<String, String[]>();
			mSigns.put(id, signs);
		}
		return signs;
	}

	private static String status(int status) {
		return Json.object().put("hbpinfo", Json.object().put("status", status)).toString();
	}
}
