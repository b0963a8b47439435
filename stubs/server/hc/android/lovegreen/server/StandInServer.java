package hc.android.lovegreen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hc.android.lovegreen.http.HcHttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 替身：应用的服务器（HcHttpRequest.ACCOUNT_URL 下的 iserver 接口）。
 * 在 127.0.0.1 的空闲端口上用 JDK 的 HttpServer 应答；数据来自本目录的 *.properties（每个区域一个），
 * 每个区域的接口由一个小类（如 WeatherEndpoints）用 route 登记。
 */
public class StandInServer {
	/** 数据文件所在目录，相对于工程根目录（Maven 运行测试时的当前目录） */
	public static final File DATA_DIR = new File("stubs/server/hc/android/lovegreen/server");
	private static final String ROOT = "/iserver/";

	/** 一个接口：由请求参数算出 JSON 回复 */
	public interface Endpoint {
		String answer(Map<String, String> query);
	}

	private final HttpServer mServer;
	private final Properties mData = new Properties();
	private final Map<String, HttpHandler> mRoutes = new HashMap<String, HttpHandler>();

	private StandInServer() throws IOException {
		for (File file : DATA_DIR.listFiles()) {
			if (file.getName().endsWith(".properties")) {
				Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
				try {
					mData.load(in);
				} finally {
					in.close();
				}
			}
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext(ROOT, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				HttpHandler handler = mRoutes.get(exchange.getRequestURI().getPath().substring(ROOT.length()));
				if (handler == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					handler.handle(exchange);
				}
			}
		});
		new WeatherEndpoints(this);
		new UpdateEndpoints(this);
		new NewsEndpoints(this);
		new CharityEndpoints(this);
		new EnvEndpoints(this);
		new AccountEndpoints(this);
		new PollutionEndpoints(this);
	}

	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer();
		server.mServer.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + ROOT;
	}

	/** 让应用连到本服务器；须在测试（主）线程上调用，HcHttpRequest 第一次加载时要建 Handler */
	public void pointApp() {
		HcHttpRequest.ACCOUNT_URL = baseUrl();
		HcHttpRequest.POST_URL = baseUrl();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** 存储的数据（*.properties） */
	public String data(String key) {
		return mData.getProperty(key);
	}

	/** 登记一个返回 JSON 的接口，path 相对于 baseUrl()，如 "weather" */
	public void route(String path, final Endpoint endpoint) {
		mRoutes.put(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String json = endpoint.answer(query(exchange));
				// 历史图表页面在 file:// 下（来源为 null）请求，WebView 按 CORS 检查
				exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
				send(exchange, 200, "application/json;charset=UTF-8", json.getBytes("UTF-8"));
			}
		});
	}

	/** 登记一个自己写回复的接口（如文件下载） */
	public void routeRaw(String path, HttpHandler handler) {
		mRoutes.put(path, handler);
	}

	/** 查询串的参数，按 UTF-8 解码（"+" 为空格） */
	public static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i < 0) {
					map.put(URLDecoder.decode(pair, "UTF-8"), "");
				} else {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
							URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
