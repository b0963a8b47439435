package hc.android.lovegreen.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 替身：服务器的环境监测接口。站点列表 drinkingwater、surfacewater、smoniwater、smonigas
 * （由 HcHttpRequest 的 EnvDrinkWater、EnvSurfaceWater、EnvWaterSource、EnvGasSource 解析；
 * 空气站点列表 amoni 在 WeatherEndpoints），站点详情 siteairinfo、sitedrinkingwater、sitewmoni、
 * sitesmoniwater、sitesmonigas（由 AirSiteNew、DrinkingWaterSiteNew、SurfaceWaterSiteNew、
 * WrastWaterSiteNew、GasSourceSiteNew 解析），历史图表页面（assets/tsGraph）的 history。
 * 站点来自 env.properties（空气站点来自 data.properties 的 city.ID.sites），监测值按 type 取日均（0）或实时（其他），
 * 是否超标由各监测项的限值算出。未知城市或站点回 status 96（数据为空）。
 */
class EnvEndpoints {
	private static final int[] TOPS = {50, 100, 150, 200, 300};
	private static final String UNKNOWN = Json.object().put("status", 96).toString();

	private final StandInServer mServer;

	EnvEndpoints(StandInServer server) {
		mServer = server;
		server.route("drinkingwater", q -> waters(q.get("cityid"), "drinking"));
		server.route("surfacewater", q -> waters(q.get("cityid"), "surface"));
		server.route("smoniwater", q -> sources(q.get("cityid"), "wastewater"));
		server.route("smonigas", q -> sources(q.get("cityid"), "wastegas"));
		server.route("siteairinfo", this::airSite);
		server.route("sitedrinkingwater", q -> waterSite(q, "drinking"));
		server.route("sitewmoni", q -> waterSite(q, "surface"));
		server.route("sitesmoniwater", q -> sourceSite(q, "wastewater"));
		server.route("sitesmonigas", q -> sourceSite(q, "wastegas"));
		server.route("history", this::history);
	}

	/**
	 * 历史图表：kind 类站点（air、surface、wastewater、wastegas）的项目 item（items.KIND 各项的第四段，空气的 "0" 为 AQI）
	 * 近几天的日均值，由今天的日均值乘 history.shares 算出；siteid 为空时为城市各空气站点的平均。
	 * 未知的城市、站点或项目回空序列。
	 */
	private String history(Map<String, String> q) {
		String kind = q.get("kind");
		String cityId = q.get("cityid");
		String siteId = q.get("siteid") == null ? "" : q.get("siteid");
		String[] def = {"AQI", ""};
		int index = -1;
		if (!"air".equals(kind) || !"0".equals(q.get("item"))) {
			def = null;
			String defs = mServer.data("items." + kind);
			String[] all = defs == null ? new String[0] : defs.split(";");
			for (int i = 0; i < all.length; i++) {
				String[] d = all[i].split("\\|", -1);
				if (d.length > 3 && d[3].equals(q.get("item"))) {
					def = d;
					index = i;
				}
			}
		}
		List<BigDecimal> today = new ArrayList<BigDecimal>();
		if (def != null && known(cityId)) {
			for (String item : list(cityId, "air".equals(kind) ? "sites" : kind)) {
				String[] s = item.split("\\|");
				if (siteId.isEmpty() ? "air".equals(kind) : s[0].equals(siteId)) {
					today.add(new BigDecimal(index < 0 ? s[5] : values(s[0], 0)[index]));
				}
			}
		}
		Json points = Json.array();
		if (!today.isEmpty()) {
			BigDecimal sum = BigDecimal.ZERO;
			int scale = 0;
			for (BigDecimal value : today) {
				sum = sum.add(value);
				scale = Math.max(scale, value.scale());
			}
			BigDecimal mean = sum.divide(BigDecimal.valueOf(today.size()), 6, RoundingMode.HALF_UP);
			String[] shares = mServer.data("history.shares").split(";");
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(time(0));
			day.add(Calendar.DAY_OF_MONTH, 1 - shares.length);
			for (String share : shares) {
				points.add(Json.object()
						.put("date", String.valueOf(day.getTimeInMillis()))
						.put("value", mean.multiply(new BigDecimal(share)).setScale(scale, RoundingMode.HALF_UP).toPlainString()));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		Json info = Json.object().put("name", def == null ? "" : def[0]).put("unit", def == null ? "" : def[1]).put("points", points);
		return Json.object().put("status", 0).put("hbpinfo", info).toString();
	}

	/** 饮用水源地或地表水断面列表；pollutant 为实时超标的项目 */
	private String waters(String cityId, String kind) {
		if (!known(cityId)) {
			return UNKNOWN;
		}
		Json points = Json.array();
		for (String item : list(cityId, kind)) {
			String[] s = item.split("\\|");
			points.add(Json.object()
					.put("id", s[0])
					.put("address", s[1])
					.put("area", s[2])
					.put("latitude", s[3])
					.put("longitude", s[4])
					.put("type", s[5])
					.put("pollutant", over(kind, s[0], 1)));
		}
		return Json.object().put("status", 0).put("hbpinfo", Json.object().put("pionts", points)).toString();
	}

	/** 废水、废气排放源列表；type 为实时排放的等级：1 达标，2 超标 */
	private String sources(String cityId, String kind) {
		if (!known(cityId)) {
			return UNKNOWN;
		}
		Json points = Json.array();
		for (String item : list(cityId, kind)) {
			String[] s = item.split("\\|");
			points.add(Json.object()
					.put("id", s[0])
					.put("address", s[1])
					.put("latitude", s[2])
					.put("longitude", s[3])
					.put("type", "无".equals(over(kind, s[0], 1)) ? 1 : 2));
		}
		return Json.object().put("status", 0).put("hbpinfo", Json.object().put("pionts", points)).toString();
	}

	private String airSite(Map<String, String> q) {
		String[] s = site(q.get("cityid"), "sites", q.get("siteid"));
		if (s == null) {
			return UNKNOWN;
		}
		int type = type(q);
		int aqi = Integer.parseInt(s[type == 0 ? 5 : 4]);
		Json info = Json.object()
				.put("id", s[0])
				.put("address", s[1])
				.put("date", String.valueOf(time(type)))
				.put("aqi", String.valueOf(aqi))
				.put("level", String.valueOf(band(aqi) + 1))
				.put("main_pol", aqi > 50 ? main("air", s[0], type) : "无")
				.put("items", items("air", s[0], type));
		return Json.object().put("status", 0).put("hbpinfo", info).toString();
	}

	private String waterSite(Map<String, String> q, String kind) {
		String[] s = site(q.get("cityid"), kind, q.get("siteid"));
		if (s == null) {
			return UNKNOWN;
		}
		int type = type(q);
		Json info = Json.object()
				.put("id", s[0])
				.put("address", s[1])
				.put("date", String.valueOf(time(type)))
				.put("type", Integer.valueOf(s[5]))
				.put("pollutant", over(kind, s[0], type))
				.put("items", items(kind, s[0], type));
		return Json.object().put("status", 0).put("hbpinfo", info).toString();
	}

	private String sourceSite(Map<String, String> q, String kind) {
		String[] s = site(q.get("cityid"), kind, q.get("siteid"));
		if (s == null) {
			return UNKNOWN;
		}
		int type = type(q);
		Json info = Json.object()
				.put("id", s[0])
				.put("address", s[1])
				.put("date", String.valueOf(time(type)))
				.put("type", "无".equals(over(kind, s[0], type)) ? "达标排放" : "超标排放")
				.put("items", items(kind, s[0], type));
		return Json.object().put("status", 0).put("hbpinfo", info).toString();
	}

	/** 站点的监测项：名称、带单位的值、达标或超标 */
	private Json items(String kind, String siteId, int type) {
		Json items = Json.array();
		String[] defs = mServer.data("items." + kind).split(";");
		String[] values = values(siteId, type);
		for (int i = 0; i < defs.length; i++) {
			String[] d = defs[i].split("\\|", -1);
			items.add(Json.object()
					.put("name", d[0])
					.put("nd", values[i] + d[1])
					.put("standard", within(values[i], d[2]) ? "达标" : "超标"));
		}
		return items;
	}

	/** 超标的项目名，以"、"相连；都达标时为"无" */
	private String over(String kind, String siteId, int type) {
		List<String> names = new ArrayList<String>();
		String[] defs = mServer.data("items." + kind).split(";");
		String[] values = values(siteId, type);
		for (int i = 0; i < defs.length; i++) {
			String[] d = defs[i].split("\\|", -1);
			if (!within(values[i], d[2])) {
				names.add(d[0]);
			}
		}
		return names.isEmpty() ? "无" : String.join("、", names);
	}

	/** 首要污染物：值与上限之比最大的项目 */
	private String main(String kind, String siteId, int type) {
		String[] defs = mServer.data("items." + kind).split(";");
		String[] values = values(siteId, type);
		String name = "无";
		double most = 0;
		for (int i = 0; i < defs.length; i++) {
			String[] d = defs[i].split("\\|", -1);
			double ratio = Double.parseDouble(values[i]) / Double.parseDouble(d[2].substring(d[2].indexOf('~') + 1));
			if (ratio > most) {
				most = ratio;
				name = d[0];
			}
		}
		return name;
	}

	/** 值是否在限值 lo~hi 内（缺的一边不限） */
	private static boolean within(String value, String limit) {
		double v = Double.parseDouble(value);
		String[] r = limit.split("~", -1);
		return (r[0].isEmpty() || v >= Double.parseDouble(r[0])) && (r[1].isEmpty() || v <= Double.parseDouble(r[1]));
	}

	/** 各监测项的日均（type 0）或实时值 */
	private String[] values(String siteId, int type) {
		String[] items = mServer.data("site." + siteId + ".values").split(";");
		String[] values = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			values[i] = items[i].split("/")[type == 0 ? 0 : 1];
		}
		return values;
	}

	/** 城市 cityId 的某类站点中编号为 siteId 的一条（字段数组），没有时为 null */
	private String[] site(String cityId, String kind, String siteId) {
		if (!known(cityId) || siteId == null) {
			return null;
		}
		for (String item : list(cityId, kind)) {
			String[] s = item.split("\\|");
			if (s[0].equals(siteId)) {
				return s;
			}
		}
		return null;
	}

	private static int type(Map<String, String> q) {
		return "0".equals(q.get("type")) ? 0 : 1;
	}

	/** 数据时刻（毫秒）：日均为今天零点，实时为当前整点 */
	private static long time(int type) {
		Calendar c = Calendar.getInstance();
		if (type == 0) {
			c.set(Calendar.HOUR_OF_DAY, 0);
		}
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static int band(int aqi) {
		int i = 0;
		while (i < TOPS.length && aqi > TOPS[i]) {
			i++;
		}
		return i;
	}

	private boolean known(String cityId) {
		return cityId != null && mServer.data("city." + cityId + ".name") != null;
	}

	private String[] list(String cityId, String kind) {
		String value = mServer.data("city." + cityId + "." + kind);
		return value == null || value.isEmpty() ? new String[0] : value.split(";");
	}
}
