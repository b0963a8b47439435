package hc.android.lovegreen.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 替身：服务器的账号、设置与系统消息接口 accountcheck、register、login、getuserinfo、updateuserinfo、
 * getlevelinfo、getscoreinfo、getscorerule、getlevelrule、advice、getsystemmsg（都带 .action；
 * 由 HcHttpRequest 的同名解析类读取，status 在 hbpinfo 内）。
 * 账号（密码存 MD5 十六进制串）、会话令牌、积分与反馈保存在内存里，起始数据来自 account.properties（键以 account. 开头）：
 * 已注册的账号再注册回 status 3，密码错或账号不存在回 2，令牌不是该账号的回 5，参数不对回 98。
 * 积分按 scorerules 增加（注册、反馈），等级按 levelrules 由积分算出；系统消息按 id 分页。
 */
class AccountEndpoints {
	private static final int OK = 0;
	private static final int AUTHENTICATION_FAILED = 2;
	private static final int ACCOUNT_EXISTS = 3;
	private static final int NOT_LOGIN = 5;
	private static final int COMMAND_ERROR = 98;

	private static class Account {
		String password, nickname, cityId, address = "", face = "", number;
		int score;
	}

	private final StandInServer mServer;
	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	/** 令牌 → 账号 */
	private final Map<String, String> mSessions = new HashMap<String, String>();
	/** 收到的意见反馈：账号、版本、机型、系统版本、内容 */
	private final List<String[]> mAdvices = new ArrayList<String[]>();

	AccountEndpoints(StandInServer server) {
		mServer = server;
		for (String item : list("accounts")) {
			String[] a = item.split("\\|");
			Account account = new Account();
			account.password = a[1];
			account.nickname = a[2];
			account.cityId = a[3];
			account.number = a[4];
			account.score = Integer.parseInt(a[5]);
			mAccounts.put(a[0], account);
		}
		server.route("accountcheck.action", q -> status(mAccounts.containsKey(q.get("account")) ? ACCOUNT_EXISTS : OK).toString());
		server.route("register.action", this::register);
		server.route("login.action", this::login);
		server.route("getuserinfo.action", this::userInfo);
		server.route("updateuserinfo.action", this::updateUserInfo);
		server.route("getlevelinfo.action", this::scoreInfo);
		server.route("getscoreinfo.action", this::scoreInfo);
		server.route("getscorerule.action", q -> scoreRules());
		server.route("getlevelrule.action", q -> levelRules());
		server.route("advice.action", this::advice);
		server.route("getsystemmsg.action", this::systemMessages);
	}

	private synchronized String register(Map<String, String> q) {
		String name = q.get("account");
		if (empty(name) || empty(q.get("password"))) {
			return status(COMMAND_ERROR).toString();
		}
		if (mAccounts.containsKey(name)) {
			return status(ACCOUNT_EXISTS).toString();
		}
		Account account = new Account();
		account.password = q.get("password");
		account.nickname = q.get("nickname");
		account.cityId = value(q.get("cityid"));
		account.address = value(q.get("address"));
		account.face = value(q.get("face"));
		account.number = "";
		account.score = points("register");
		mAccounts.put(name, account);
		return status(OK).toString();
	}

	private synchronized String login(Map<String, String> q) {
		Account account = mAccounts.get(q.get("account"));
		if (account == null || !account.password.equalsIgnoreCase(value(q.get("password")))) {
			return status(AUTHENTICATION_FAILED).toString();
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		mSessions.put(token, q.get("account"));
		return Json.object().put("hbpinfo", info(OK)
				.put("sessiontoken", token)
				.put("userinfo", Json.object()
						.put("account", q.get("account"))
						.put("nickname", account.nickname)
						.put("cityid", account.cityId))).toString();
	}

	private synchronized String userInfo(Map<String, String> q) {
		Account account = session(q);
		if (account == null) {
			return status(NOT_LOGIN).toString();
		}
		return Json.object().put("hbpinfo", info(OK).put("userinfo", Json.object()
				.put("account", q.get("account"))
				.put("nickname", account.nickname)
				.put("number", account.number)
				.put("cityid", account.cityId)
				.put("address", account.address)
				.put("face", account.face)
				.put("score", String.valueOf(account.score))
				.put("level", level(account.score)))).toString();
	}

	/** 令牌认出账号；account 与会话账号不同时改名（新名已被占用回 3）。空的字段保留原值 */
	private synchronized String updateUserInfo(Map<String, String> q) {
		String token = q.get("token");
		String old = token == null ? null : mSessions.get(token);
		String name = q.get("account");
		if (old == null) {
			return status(NOT_LOGIN).toString();
		}
		if (empty(name)) {
			return status(COMMAND_ERROR).toString();
		}
		Account account = mAccounts.get(old);
		if (!name.equals(old)) {
			if (mAccounts.containsKey(name)) {
				return status(ACCOUNT_EXISTS).toString();
			}
			mAccounts.remove(old);
			mAccounts.put(name, account);
			for (Map.Entry<String, String> s : mSessions.entrySet()) {
				if (s.getValue().equals(old)) {
					s.setValue(name);
				}
			}
		}
		account.nickname = keep(q.get("nickname"), account.nickname);
		account.number = keep(q.get("number"), account.number);
		account.cityId = keep(q.get("cityid"), account.cityId);
		account.address = keep(q.get("address"), account.address);
		account.face = keep(q.get("face"), account.face);
		return status(OK).toString();
	}

	/** getlevelinfo 与 getscoreinfo：积分和由积分算出的等级 */
	private synchronized String scoreInfo(Map<String, String> q) {
		Account account = session(q);
		if (account == null) {
			return status(NOT_LOGIN).toString();
		}
		return Json.object().put("hbpinfo", info(OK)
				.put("score", String.valueOf(account.score))
				.put("level", level(account.score))).toString();
	}

	private String scoreRules() {
		Json rules = Json.array();
		for (String item : list("scorerules")) {
			String[] r = item.split("\\|");
			rules.add(Json.object().put("action", r[0]).put("desc", r[1]).put("score", Integer.parseInt(r[2])));
		}
		return Json.object().put("hbpinfo", info(OK).put("rules", rules)).toString();
	}

	private String levelRules() {
		Json levels = Json.array();
		for (String item : list("levelrules")) {
			String[] r = item.split("\\|");
			levels.add(Json.object().put("score", Integer.parseInt(r[0])).put("title", r[1]));
		}
		return Json.object().put("hbpinfo", info(OK).put("levels", levels)).toString();
	}

	/** 存下反馈；account 是已有账号时按规则加分 */
	private synchronized String advice(Map<String, String> q) {
		if (empty(q.get("body"))) {
			return status(COMMAND_ERROR).toString();
		}
		String name = value(q.get("account"));
		mAdvices.add(new String[] {name, q.get("appver"), q.get("agenttype"), q.get("sysver"), q.get("body")});
		Account account = mAccounts.get(name);
		if (account != null) {
			account.score += points("advice");
		}
		return status(OK).toString();
	}

	/**
	 * 系统消息，id 从新到旧。type 0：比 referid 新的最新 num 条；type 1：比 referid 旧的 num 条；
	 * referid 不大于 0 时不设界。没有消息时不带 messagelist。
	 */
	private String systemMessages(Map<String, String> q) {
		int type, num, referId;
		try {
			type = Integer.parseInt(q.get("type"));
			num = Integer.parseInt(q.get("num"));
			referId = Integer.parseInt(q.get("referid"));
		} catch (NumberFormatException e) {
			return status(COMMAND_ERROR).toString();
		}
		if (type != 0 && type != 1) {
			return status(COMMAND_ERROR).toString();
		}
		String[] messages = list("messages");
		Json list = Json.array();
		int count = 0;
		for (int i = messages.length - 1; i >= 0 && count < num; i--) {
			String[] m = messages[i].split("\\|");
			int id = Integer.parseInt(m[0]);
			if (referId <= 0 || (type == 0 ? id > referId : id < referId)) {
				list.add(Json.object().put("id", id).put("time", m[1]).put("type", Integer.parseInt(m[2])).put("content", m[3]));
				count++;
			}
		}
		Json info = info(OK);
		if (count > 0) {
			info.put("messagelist", list);
		}
		return Json.object().put("hbpinfo", info).toString();
	}

	/** 令牌所属的账号，且须是参数 account 那个；否则 null */
	private Account session(Map<String, String> q) {
		String token = q.get("token");
		String name = q.get("account");
		if (token == null || name == null || !name.equals(mSessions.get(token))) {
			return null;
		}
		return mAccounts.get(name);
	}

	private String level(int score) {
		String title = "";
		for (String item : list("levelrules")) {
			String[] r = item.split("\\|");
			if (score >= Integer.parseInt(r[0])) {
				title = r[1];
			}
		}
		return title;
	}

	private int points(String action) {
		for (String item : list("scorerules")) {
			String[] r = item.split("\\|");
			if (r[0].equals(action)) {
				return Integer.parseInt(r[2]);
			}
		}
		return 0;
	}

	private static Json info(int status) {
		return Json.object().put("status", status);
	}

	private static Json status(int status) {
		return Json.object().put("hbpinfo", info(status));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}

	private static String keep(String sent, String stored) {
		return empty(sent) ? stored : sent;
	}

	private String[] list(String key) {
		String value = mServer.data("account." + key);
		return value == null || value.isEmpty() ? new String[0] : value.split(";");
	}
}
