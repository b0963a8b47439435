package hc.android.lovegreen.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 替身：服务器的点赞接口 newspraise?newsid=&type=（由 HcHttpRequest 的 GetZan、ToZan 解析成 ZanInfo）。
 * type 0 回存储的赞数，type 1 加一并回新赞数；赞数从 news.properties 的 praise.ID 起（没有的为 0），存在内存中。
 * 同一客户端（地址）再赞同一编号回 status 8（重复点赞），赞数不变。
 */
class NewsEndpoints {
	private final StandInServer mServer;
	private final Map<String, Integer> mCounts = new HashMap<String, Integer>();
	/** 已赞过的“客户端地址 编号” */
	private final Set<String> mLiked = new HashSet<String>();

	NewsEndpoints(StandInServer server) {
		mServer = server;
		server.routeRaw("newspraise", this::praise);
	}

	private synchronized void praise(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandInServer.query(exchange);
		String id = query.get("newsid");
		int count = count(id);
		int status = 0;
		if ("1".equals(query.get("type"))) {
			if (mLiked.add(exchange.getRemoteAddress().getAddress().getHostAddress() + " " + id)) {
				mCounts.put(id, ++count);
			} else {
				status = 8;
			}
		}
		String json = Json.object().put("hbpinfo", Json.object().put("status", status).put("num", count)).toString();
		StandInServer.send(exchange, 200, "application/json;charset=UTF-8", json.getBytes("UTF-8"));
	}

	private int count(String id) {
		Integer count = mCounts.get(id);
		if (count == null) {
			String stored = mServer.data("praise." + id);
			count = stored == null ? 0 : Integer.parseInt(stored);
		}
		return count;
	}
}
