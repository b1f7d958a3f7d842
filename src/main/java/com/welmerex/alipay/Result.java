package com.welmerex.alipay;

/**
 * The payment SDK's reply, "resultStatus={9000};memo={...};result={...}", split into its
 * parts; a part that is missing stays "".
 */
public class Result {
	public String resultStatus = "";
	public String memo = "";
	public String result = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = value(part, "memo");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			}
		}
	}

	private static String value(String part, String key) {
		String prefix = key + "={";
		if (!part.startsWith(prefix)) {
			return "";
		}
		int end = part.lastIndexOf("}");
		return end >= prefix.length() ? part.substring(prefix.length(), end) : part.substring(prefix.length());
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
