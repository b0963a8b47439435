package hc.android.lovegreen.server;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * 替身：服务器的版本检查 vcheck（由 DownLoadHttp.LastVersion 解析）和新版本下载
 * download?appid=（vcheck 回复的 url，由 DownLoadHttp.DownloadApk 读取原始字节）。
 * 版本信息来自 data.properties 的 app.APPID.*；未知 appid：vcheck 回 status 96，下载回 404。
 */
class UpdateEndpoints {
	private final StandInServer mServer;

	UpdateEndpoints(StandInServer server) {
		mServer = server;
		server.route("vcheck", this::vcheck);
		server.routeRaw("download", exchange -> {
			File file = file(StandInServer.query(exchange).get("appid"));
			if (file == null) {
				StandInServer.send(exchange, 404, "text/plain", new byte[0]);
			} else {
				StandInServer.send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
			}
		});
	}

	private String vcheck(Map<String, String> query) {
		String appId = query.get("appid");
		File file = file(appId);
		if (file == null) {
			return Json.object().put("hbpinfo", Json.object().put("status", 96)).toString();
		}
		String version = mServer.data("app." + appId + ".version");
		Json info = Json.object()
				.put("flag", newer(version, query.get("appver")) ? 1 : 0)
				.put("version", version)
				.put("desc", mServer.data("app." + appId + ".desc"))
				.put("url", mServer.baseUrl() + "download?appid=" + appId)
				.put("size", file.length());
		return Json.object().put("hbpinfo", Json.object().put("status", 0).put("versioninfo", info)).toString();
	}

	private File file(String appId) {
		String name = mServer.data("app." + appId + ".file");
		return name == null ? null : new File(StandInServer.DATA_DIR, name);
	}

	/** 按点分的数字逐段比较；缺的段或非数字段算 0 */
	private static boolean newer(String version, String appVersion) {
		String[] a = version.split("\\.");
		String[] b = appVersion == null ? new String[0] : appVersion.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = number(a, i);
			int y = number(b, i);
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int number(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
	}
}
