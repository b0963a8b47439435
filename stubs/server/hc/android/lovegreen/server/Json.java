package hc.android.lovegreen.server;

/**
 * 替身服务器的一部分：拼写回复用的最小 JSON 构造器（对象或数组）。
 * 值为 null 的键不写出（应用的 hasValue 会把 JSON null 当作有值）。
 */
public class Json {
	private final StringBuilder mText = new StringBuilder();
	private final char mEnd;
	private boolean mEmpty = true;

	private Json(char start, char end) {
		mText.append(start);
		mEnd = end;
	}

	public static Json object() {
		return new Json('{', '}');
	}

	public static Json array() {
		return new Json('[', ']');
	}

	/** 数字、布尔原样写，Json 嵌入，其他按字符串写 */
	public Json put(String key, Object value) {
		if (value != null) {
			comma();
			quote(key);
			mText.append(':');
			value(value);
		}
		return this;
	}

	public Json add(Object value) {
		comma();
		value(value);
		return this;
	}

	@Override
	public String toString() {
		return mText.toString() + mEnd;
	}

	private void comma() {
		if (!mEmpty) {
			mText.append(',');
		}
		mEmpty = false;
	}

	private void value(Object value) {
		if (value instanceof Number || value instanceof Boolean || value instanceof Json) {
			mText.append(value);
		} else {
			quote(String.valueOf(value));
		}
	}

	private void quote(String s) {
		mText.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				mText.append('\\').append(c);
			} else if (c < 0x20) {
				mText.append(String.format("\\u%04x", (int) c));
			} else {
				mText.append(c);
			}
		}
		mText.append('"');
	}
}
