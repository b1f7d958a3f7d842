/*
 * Renders a code, message, method and optional data as a JSON-like string; data comes from
 * object.toString() unquoted, so it must already be JSON text. For example, code "0", msg "ok" and
 * method "open" give {"code": "0","msg":"ok","method":"open"}.
 */
package com.zenvinex.InComponent;

public class Result
{
	private String code;
	
	private String msg;//和code对应
	private String method;
	private Object object;
	
	public Result(String code, String msg, String method)
	{
		super();
		this.code = code;
		this.msg = msg;
		this.method = method;
		
	}
	public Result(String code, String msg, Object object,String method)
	{
		super();
		this.code = code;
		this.msg = msg;
		this.method = method;
		this.object = object;
	}
	@Override
	public String toString()
	{
		if(object!=null){
			return "{\"code\": "
			+ "\"" + code + "\""
			+ ",\"msg\":"
			+ "\"" + msg + "\""
			+ ",\"data\":" + object.toString()
				+ ",\"method\":" + "\""
				+ method + "\""
			+ "}";
		}
		else
		{
			return "{\"code\": "
			+ "\"" + code + "\""
			+ ",\"msg\":"
				+ "\"" + msg + "\""
				+ ",\"method\":" + "\""
				+ method + "\""
				+ "}";
		}
	}
	
	
	
}
