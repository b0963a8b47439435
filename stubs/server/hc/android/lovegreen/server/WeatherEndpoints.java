package hc.android.lovegreen.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 替身：服务器的天气与空气接口 weather、alarm、amoni、getairrank
 * （由 HcHttpRequest 的 Weather、Warning、EnvAirNew、AllCityRank 解析）。
 * 回复由 data.properties 中的城市数据和当天日期算出；未知城市回 status 96（数据为空）。
 */
class WeatherEndpoints {
	/** AQI 分级：0-50、51-100、101-150、151-200、201-300、300 以上 */
	private static final int[] TOPS = {50, 100, 150, 200, 300};
	private static final String[] LEVELS = {"一级", "二级", "三级", "四级", "五级", "六级"};
	private static final String[] QUALITIES = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
	private static final String[] TIPS = {
		"空气质量令人满意，各类人群可正常活动。",
		"极少数异常敏感人群应减少户外活动。",
		"儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼。",
		"儿童、老年人及心脏病、呼吸系统疾病患者避免长时间、高强度的户外锻炼，一般人群适量减少户外运动。",
		"儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动。",
		"儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动。"
	};
	private static final String UNKNOWN = Json.object().put("status", 96).toString();

	private final StandInServer mServer;

	WeatherEndpoints(StandInServer server) {
		mServer = server;
		server.route("weather", q -> weather(q.get("cityid")));
		server.route("alarm", q -> alarm(q.get("cityid")));
		server.route("amoni", q -> amoni(q.get("cityid")));
		server.route("getairrank", q -> rank(Integer.parseInt(q.get("seq")), Integer.parseInt(q.get("num")),
				q.get("cityid"), Integer.parseInt(q.get("type"))));
	}

	private String weather(String cityId) {
		if (!known(cityId)) {
			return UNKNOWN;
		}
		String[] now = field(cityId, "now");
		long hour = hour(Calendar.getInstance());
		Json info = Json.object()
				.put("city", mServer.data("city." + cityId + ".name"))
				.put("cityid", cityId)
				.put("temp", now[0])
				.put("weather", now[1])
				.put("SD", now[2])
				.put("WD", now[3])
				.put("WSE", now[4])
				.put("zs_zwx", now[5])
				.put("fchh", hour)
				.put("dayupdatetime", String.valueOf(hour));
		String[] days = list(cityId, "days");
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < days.length; i++) {
			String[] d = days[i].split("\\|");
			info.put("date" + (i + 1), new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()))
					.put("tq" + (i + 1), d[0])
					.put("fx" + (i + 1), d[1])
					.put("temp" + (i + 1), d[2] + "℃~" + d[3] + "℃");
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return Json.object().put("status", 0).put("hbpinfo", info).toString();
	}

	private String alarm(String cityId) {
		if (!known(cityId)) {
			return UNKNOWN;
		}
		Json alarms = Json.array();
		for (String item : list(cityId, "alarms")) {
			String[] a = item.split("\\|");
			Calendar time = Calendar.getInstance();
			time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(a[2]));
			time.set(Calendar.MINUTE, 0);
			if (time.after(Calendar.getInstance())) {
				// 还没到今天的发布钟点：是昨天发布的
				time.add(Calendar.DAY_OF_MONTH, -1);
			}
			alarms.add(Json.object()
					.put("atype", a[0])
					.put("alevel", a[1])
					.put("pubdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime()))
					.put("title", a[3])
					.put("desc", a[4]));
		}
		return Json.object().put("hbpinfo", alarms).toString();
	}

	private String amoni(String cityId) {
		if (!known(cityId)) {
			return UNKNOWN;
		}
		String[] air = field(cityId, "air");
		int aqi = aqi(cityId, false);
		int band = band(aqi);
		Json sites = Json.array();
		for (String item : list(cityId, "sites")) {
			String[] s = item.split("\\|");
			int siteAqi = Integer.parseInt(s[4]);
			sites.add(Json.object()
					.put("id", s[0])
					.put("address", s[1])
					.put("latitude", s[2])
					.put("longitude", s[3])
					.put("aqi", siteAqi)
					.put("level", band(siteAqi) + 1)
					.put("level_desc", LEVELS[band(siteAqi)])
					.put("air_desc", QUALITIES[band(siteAqi)]));
		}
		Json info = Json.object()
				.put("aqi", aqi)
				.put("level", LEVELS[band])
				.put("desc", QUALITIES[band])
				.put("type", aqi > 50 ? air[0] : "无")
				.put("pmvalue", Double.valueOf(air[1]))
				.put("date", new SimpleDateFormat("yyyy-MM-dd HH:00").format(Calendar.getInstance().getTime()))
				.put("warm_tip", TIPS[band])
				.put("pm25", sites);
		return Json.object().put("status", 0).put("hbpinfo", info).toString();
	}

	/**
	 * 全国城市 AQI 排名，AQI 低者在前，seq 从 1 起。type 同站点接口：0 为日均，其他为实时。
	 * 回复从第 seq 名起的 num 个城市（num 不大于 0 时到末尾）；请求城市不在其中时附在最后。
	 */
	private String rank(int seq, int num, String cityId, final int type) {
		List<String> ids = new ArrayList<String>();
		Collections.addAll(ids, mServer.data("cities").split(";"));
		if (!ids.contains(cityId)) {
			return UNKNOWN;
		}
		Collections.sort(ids, Comparator.comparingInt(id -> aqi(id, type == 0)));
		int from = Math.max(seq, 1) - 1;
		int to = num > 0 ? Math.min(from + num, ids.size()) : ids.size();
		Json list = Json.array();
		for (int i = from; i < to; i++) {
			list.add(rankItem(ids, i, type));
		}
		int own = ids.indexOf(cityId);
		if (own < from || own >= to) {
			list.add(rankItem(ids, own, type));
		}
		return Json.object().put("hbpinfo", Json.object().put("cityranklist", list)).toString();
	}

	private Json rankItem(List<String> ids, int i, int type) {
		String id = ids.get(i);
		return Json.object()
				.put("seq", i + 1)
				.put("cityid", id)
				.put("cityname", mServer.data("city." + id + ".name"))
				.put("aqi", aqi(id, type == 0));
	}

	/** 城市 AQI：各站点实时或日均 AQI 的平均 */
	private int aqi(String cityId, boolean daily) {
		int sum = 0;
		String[] sites = list(cityId, "sites");
		for (String item : sites) {
			sum += Integer.parseInt(item.split("\\|")[daily ? 5 : 4]);
		}
		return Math.round((float) sum / sites.length);
	}

	private static int band(int aqi) {
		int i = 0;
		while (i < TOPS.length && aqi > TOPS[i]) {
			i++;
		}
		return i;
	}

	/** 当前整点的时刻（毫秒） */
	private static long hour(Calendar c) {
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private boolean known(String cityId) {
		return cityId != null && mServer.data("city." + cityId + ".name") != null;
	}

	private String[] field(String cityId, String key) {
		return mServer.data("city." + cityId + "." + key).split("\\|");
	}

	private String[] list(String cityId, String key) {
		String value = mServer.data("city." + cityId + "." + key);
		return value.isEmpty() ? new String[0] : value.split(";");
	}
}
