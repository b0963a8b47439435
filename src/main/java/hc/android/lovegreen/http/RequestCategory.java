package hc.android.lovegreen.http;

/**
 * 请求操作类型
 */
public enum RequestCategory {
	// 默认
	NONE,

	// 请求语音平台数据
	SPEECH,

	// 请求天气信息
	WEATHER,

	// 请求生活提示
	LIVING,

	// 气象预警信息
	WARNING,

	// 空气点位经纬度
	AIR_POINTS,

	// 饮用水点位经纬度
	DRINK_WATER_POINTS,

	// 地表水点位经纬度
	SURFACE_WATER_POINTS,
	
	//老的重点污染源
	WRAST_SOURCE,

	// 瓶装液化气点位
	GAS_SOURCE,

	// 空气站
	GET_AIR_SITE,

	// 饮用水站
	GET_DRINK_WATER_SITE,

	// 地表水
	GET_SURFACE_WATER_SITE,

	// 重点污染源
	GET_WRAST_SOURCE_SITE,

	// 液化气
	GET_GAS_SOURCE_SITE,

	// 登录
	LOGIN,

	// 忘记密码
	FORGET_PW,

	// 注册
	SIGN,

	// 账号检测
	ACCOUNT_CHECK,

	// 修改密码
	CHANGE_PW,

	// 设置界面反馈
	SETTING_FEEDBACK,

	// 系统消息
	SYSTEM_MESSAGE,

	// 获取个人积分
	GET_USER_INTEGRAL,

	// 获取个人等级
	GET_USER_LEVEL,
	
	// 请求获取个人信息
	GET_USER_INFOS,

	// 请求修改个人信息
	CHANGE_USER_INFOS,

	// 慈善签名
	CHARITY_SIGN,

	// 慈善谢绝
	CHARITY_SIGN_CANCEL,

	// 全国污染等级
	GET_ALL_CITY_RANK,
	
	//新的重点污染源
	POLLUTION_NEW,

	// 城市联系方式
	GET_CITY_GEOCODE,

	// 获取本地的联系方式
	GET_LOCATION_GEOCODE,

	// 检查版本更新
	UPDATE_DOWNLOAD,

	// 下载文件请求
	GET_APK,

	// 获取点赞数
	GET_ZAN,

	// 点赞
	TO_ZAN,
}
