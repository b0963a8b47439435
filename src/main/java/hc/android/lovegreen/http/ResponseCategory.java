package hc.android.lovegreen.http;

/**
 * 响应处理类型
 */
public enum ResponseCategory {
	// 请求成功.
	SUCCESS,

	// 账号已存在
	ACCOUNT_INVALID,

	// 用户名或密码错误
	AUTHENTICATION_FAILED,

	// 账号不存在
	AUCCONT_EXISTS,

	// 没响应，session timeout
	SESSION_TIMEOUT,

	// 用户未登录
	USER_NOT_LOGIN,

	// 关闭活动或积分已使用完
	TASK_CLOSED,

	// 重复点赞
	REPEATED_PRAISE,

	SYSTEM_ERROR,
	
	// json解析错误
	PARSE_JSON_ERROR,
	
	/**
	 * JSON parse failures are split by data kind, air and weather, beside the general
	 * PARSE_JSON_ERROR.
	 */
	PARSE_JSON_AIR_ERROR,
	
	PARSE_JSON_WEATHER_ERROR,

	// 系统消息没有数据
	SYSTEM_MESSAGE_IS_NULL,

	// 城市联系方式号码为空
	GEOCODE_ERROR,

	// 链接超时
	SOCKEY_TIME_OUT,
}
