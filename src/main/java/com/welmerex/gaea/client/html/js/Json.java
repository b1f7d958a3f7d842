package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.mozilla.javascript.ScriptableObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Script-side JSON object wrapping an org.json JSONObject, exposed to scripts as "Json".
 */
public class Json extends ScriptableObject
{
	private static final long serialVersionUID = 7605811341100817561L;

	public Json()
	{
		super();
	}

	/**
	 * Leaves json null. jsConstructor, setJosn or a successful parse must run before the other
	 * methods, or they fail on the missing object.
	 */
	public Json(JSWindowValue window, Object[] args)
	{
	}
	
	private JSONObject json;
	
	/**
	 * Called when a script constructs Json. It starts with an empty object.
	 */
	public void jsConstructor()
	{
		json = new JSONObject();
	}
	
	public void setJosn(JSONObject o)
	{
		json=o;
	}

	/**
	 * Replaces the wrapped object only on success. When the text is not valid JSON, the previous
	 * object is kept and the result is false.
	 */
	public boolean jsFunction_parse(String jsonstr)
	{
		boolean isSuccess = true;
		try
		{
			json=new JSONObject(jsonstr);
		} catch (JSONException e)
		{
			Log.e(e.getMessage());
			isSuccess =false;
		}
		return isSuccess;
	}

	/**
	 * org.json throws when the key is missing or its value is not an object, so both cases return
	 * null here. The child wraps the same JSONObject, so puts on the child also change this
	 * object.
	 */
	public Object jsFunction_getchildObject(String name)
	{
		Object obj = null;
		try
		{
			JSONObject o=json.getJSONObject(name);
			if(o==null){
				return null;
			}
			obj = new Json();
			((Json)obj).setJosn(o);
		} catch (JSONException e)
		{
			Log.e(e.getMessage());
			obj = null;
		}
		return obj;
	}

	public void jsFunction_put(String key,Object value)
	{
		try
		{
			// With org.json, putting a null value removes the key instead of storing null.
			json.put(key, value);
		} catch (JSONException e)
		{
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * A missing key makes org.json throw, so it returns null. A stored JSON null comes back as
	 * JSONObject.NULL, not as null.
	 */
	public Object jsFunction_get(String name)
	{
		Object obj=null;
		try
		{
			obj=json.get(name);
		} catch (JSONException e)
		{
			Log.e(e.getMessage());
			obj = null;
		}
		return obj;
	}
	
	/**
	 * Does not throw for a missing key, unlike get and getchildObject.
	 */
	public boolean jsFunction_has(String name)
	{
		return json.has(name);
	}
	
	@Override
	public String getClassName()
	{
		return "Json";
	}
	
	/**
	 * Script-facing text writes a string value that holds a JSON array or object (such as a nested
	 * Json) as that raw JSON, with its quotes and one level of escapes removed, so {"a":"[1,2]"}
	 * becomes {"a":[1,2]}; the loop repeats for JSON nested deeper. Other strings keep their
	 * escapes, and "a\/b" prints as "a/b".
	 */
	public String jsFunction_toString()
	{
		String str = json.toString().replace("\\/", "/"), last;
		do
		{
			last = str;
			Matcher m = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*+\"").matcher(str);
			StringBuffer sb = new StringBuffer();
			while (m.find())
			{
				String value = m.group();
				try
				{
					String text = (String) new JSONTokener(value).nextValue();
					if (text.matches("(?s)\\{.*\\}|\\[.*\\]"))
						value = text;
				} catch (JSONException e)
				{
					// not reached: the match is a whole JSON string
				}
				m.appendReplacement(sb, Matcher.quoteReplacement(value));
			}
			str = m.appendTail(sb).toString();
		} while (!str.equals(last));
		return str;
	}

	@Override
	public String toString() {
		// Only the escape of '/' is removed here, so "a\/b" prints as "a/b". Other escapes and the
		// quotes around nested JSON strings stay.
		String str = json.toString();
		str = str.replace("\\/", "/");
		return str;
	}
}
