package com.gardanex;

/**
 * Error results that the recognizers return as JSON {"code", "result"} before any upload.
 */
public enum ErrorCode {
	PARAM_IS_ERROE("-1", "parameter is null"),
	IMAGE_DATA_IS_ERROE("-2", "image data could not be encoded"),
	IMAGE_DATA_SIZE_IS_ERROE("-3", "picture size required 50K ~ 1.2M"),
	IMAGE_SIZE_IS_ERROE("-4", "picture resolution is unexpected");

	private final String code;
	private final String result;

	ErrorCode(String code, String result) {
		this.code = code;
		this.result = result;
	}

	public String getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}
}
