package hc.android.lovegreen.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 替身：服务器的污染举报接口。
 * - tip.action：按设备号存下一条举报（由 HcHttpRequest 的 SendPollution 解析）。
 * - getposttiplist.action（本设备提交的举报）与 getdisposedtiplist.action（已处理的举报）：从新到旧分页，
 *   type 0 为最新的 num 条，type 1 为编号小于 referid 的 num 条（GetPollutionCommited、GetPollutionList）。
 * - getposttipinfo.action 与 getdisposedtipinfo：按 id 的详情，已处理的带处理结果
 *   （GetPollutionCommitedDetail、GetPollutionDetail）。
 * - uploadhdfsresource：PostFile 的 multipart 上传（type 0 图片，1 语音），存下文件，回它的地址 files/N.jpg 或
 *   files/N.mp3，之后由本服务器提供该文件。
 * 已处理的举报来自 pollution.properties；未知 id 或缺参数时回 status 96。
 */
class PollutionEndpoints {
	private static final String ERROR = Json.object().put("hbpinfo", Json.object().put("status", 96)).toString();
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	private final StandInServer mServer;
	private final String[] mTypes;
	/** 提交的举报，按编号从小到大（编号即下标加 1） */
	private final List<Tip> mPosted = new ArrayList<Tip>();
	private final List<Tip> mDisposed = new ArrayList<Tip>();
	private int mUploads;

	/** 一条举报 */
	private static class Tip {
		int id;
		String deviceId;
		String time;
		String type;
		String people;
		String phone;
		String address;
		String content;
		String pictures = "";
		String radios = "";
		Json results;
	}

	PollutionEndpoints(StandInServer server) {
		mServer = server;
		mTypes = server.data("tip.types").split(";");
		for (String id : server.data("disposed").split(";")) {
			String[] t = server.data("disposed." + id + ".tip").split("\\|");
			Tip tip = new Tip();
			tip.id = Integer.parseInt(id);
			tip.time = time(t[0], t[1]);
			tip.type = mTypes[Integer.parseInt(t[2])];
			tip.people = t[3];
			tip.phone = t[4];
			tip.address = t[5];
			tip.content = t[6];
			tip.results = Json.array();
			for (String item : server.data("disposed." + id + ".results").split(";")) {
				String[] r = item.split("\\|");
				tip.results.add(Json.object().put("result", r[3]).put("source", r[2]).put("time", time(r[0], r[1])));
			}
			mDisposed.add(tip);
		}
		server.route("tip.action", this::tip);
		server.route("getposttiplist.action", q -> list(posted(q.get("deviceid")), q, "getposttipinfo.action"));
		server.route("getdisposedtiplist.action", q -> list(mDisposed, q, "getdisposedtipinfo"));
		server.route("getposttipinfo.action", q -> detail(find(mPosted, q.get("id"))));
		server.route("getdisposedtipinfo", q -> detail(find(mDisposed, q.get("id"))));
		server.routeRaw("uploadhdfsresource", this::upload);
	}

	private String tip(Map<String, String> q) {
		int type = number(q.get("type"));
		String deviceId = q.get("deviceid");
		if (type < 0 || type >= mTypes.length || deviceId == null || deviceId.isEmpty()) {
			return ERROR;
		}
		Tip tip = new Tip();
		tip.id = mPosted.size() + 1;
		tip.deviceId = deviceId;
		tip.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		tip.type = mTypes[type];
		tip.people = q.get("people");
		tip.phone = q.get("phone");
		tip.address = q.get("address");
		tip.content = q.get("content");
		tip.pictures = q.getOrDefault("piclist", "");
		// 应用把录音地址放在 noiseurl（voiceurl 为空）；两者都算录音
		for (String url : new String[] {q.get("voiceurl"), q.get("noiseurl")}) {
			if (url != null && !url.isEmpty()) {
				tip.radios += url + ";";
			}
		}
		mPosted.add(tip);
		return Json.object().put("hbpinfo", Json.object().put("status", 0)).toString();
	}

	private List<Tip> posted(String deviceId) {
		List<Tip> tips = new ArrayList<Tip>();
		for (Tip tip : mPosted) {
			if (tip.deviceId.equals(deviceId)) {
				tips.add(tip);
			}
		}
		return tips;
	}

	/** 从新到旧（编号从大到小）的一页 */
	private String list(List<Tip> tips, Map<String, String> q, String detailPath) {
		int type = number(q.get("type"));
		int num = number(q.get("num"));
		int referId = type == 1 ? number(q.get("referid")) : Integer.MAX_VALUE;
		if (type < 0 || type > 1 || num <= 0 || referId < 0) {
			return ERROR;
		}
		Json list = Json.array();
		for (int i = tips.size() - 1, n = 0; i >= 0 && n < num; i--) {
			Tip tip = tips.get(i);
			if (tip.id < referId) {
				list.add(Json.object()
						.put("id", tip.id)
						.put("time", tip.time)
						.put("title", tip.type)
						.put("url", mServer.baseUrl() + detailPath + "?id=" + tip.id)
						.put("content", tip.content));
				n++;
			}
		}
		return Json.object().put("hbpinfo", Json.object().put("status", 0).put("tiplist", list)).toString();
	}

	private static Tip find(List<Tip> tips, String id) {
		for (Tip tip : tips) {
			if (String.valueOf(tip.id).equals(id)) {
				return tip;
			}
		}
		return null;
	}

	private static String detail(Tip tip) {
		if (tip == null) {
			return ERROR;
		}
		Json info = Json.object()
				.put("status", 0)
				.put("id", tip.id)
				.put("type", tip.type)
				.put("people", tip.people)
				.put("phone", tip.phone)
				.put("address", tip.address)
				.put("content", tip.content)
				.put("pictures", tip.pictures)
				.put("radios", tip.radios)
				.put("time", tip.time)
				.put("results", tip.results);
		return Json.object().put("hbpinfo", info).toString();
	}

	/** multipart/form-data：字段 type（0 图片，1 语音）与文件 data */
	private void upload(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, byte[]> parts = parts(exchange.getRequestBody().readAllBytes(), contentType);
		String type = parts.containsKey("type") ? new String(parts.get("type"), StandardCharsets.UTF_8) : "";
		final byte[] data = parts.get("data");
		String json;
		if (data == null || !(type.equals("0") || type.equals("1"))) {
			json = ERROR;
		} else {
			String name = "files/" + (++mUploads) + (type.equals("0") ? ".jpg" : ".mp3");
			final String mime = type.equals("0") ? "image/jpeg" : "audio/mpeg";
			mServer.routeRaw(name, e -> StandInServer.send(e, 200, mime, data));
			json = Json.object().put("hbpinfo", Json.object().put("status", 0).put("url", mServer.baseUrl() + name))
					.toString();
		}
		StandInServer.send(exchange, 200, "application/json;charset=UTF-8", json.getBytes("UTF-8"));
	}

	/** 各部分的名字到内容；没有 boundary 时为空 */
	private static Map<String, byte[]> parts(byte[] body, String contentType) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int i = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (i < 0) {
			return parts;
		}
		// ISO-8859-1 把每个字节对应到一个字符，切分后原样还原成字节
		String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("\r\n--" + contentType.substring(i + 9)))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher m = NAME.matcher(part);
			if (end >= 0 && m.find() && m.start() < end) {
				parts.put(m.group(1), part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	/** 今天往前 days 天的 HH:mm */
	private static String time(String days, String hourMinute) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(days));
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + hourMinute;
	}

	private static int number(String value) {
		return value != null && value.matches("\\d+") ? Integer.parseInt(value) : -1;
	}
}
