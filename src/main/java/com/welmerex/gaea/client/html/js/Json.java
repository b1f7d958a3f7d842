package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.ScriptableObject;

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
	 * Script-facing text strips every backslash and the quotes that surround nested arrays and
	 * objects, so values stored as JSON strings print as raw JSON. For example, {"a":"[1,2]"}
	 * becomes {"a":[1,2]}. Strings with escaped quotes lose their escapes, so the output may no
	 * longer parse.
	 */
	public String jsFunction_toString()
	{
		String str = json.toString();
		str = str.replace("\\", "").replace("\"[", "[").replace("\"{", "{").replace("}\"", "}").replace("]\"", "]");
		return str;
	}

	@Override
	public String toString() {
		// Only backslashes are removed here, so "a\/b" prints as "a/b". Quotes around nested JSON
		// strings stay.
		String str = json.toString();
		str = str.replace("\\", "");
		return str;
	}
}
