/*
 * Resolves a position from cell tower and Wi-Fi data by posting a JSON request to a remote
 * location service and parsing the reply into an Android Location. getLocationByCellId is the
 * entry point: for a CDMA first tower it fills any zero coordinate from the tower's own values,
 * otherwise it returns the service result as is. getLocationByCellId1 builds the request and arms
 * a timer whose task aborts the shared post if the call runs past timeout. It records the outcome
 * in status and address, which getStatus and getAddress read afterwards. post, timer and task are
 * fields shared across calls.
 */
package com.welmerex.xloc.location;

import android.location.Location;
import android.location.LocationManager;

import com.welmerex.gaea.client.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {

  /**
   * Assigned by each request so task can abort it.
   */
  public HttpPost post;

  public Timer     timer;

  /**
   * Aborting the post makes the blocked execute call fail, which lands in the catch blocks below
   * and returns null with status 0.
   */
  public TimerTask task = new TimerTask() {
                          @Override
                          public void run() {
                            if (post != null) {
                              post.abort();
                              com.welmerex.xloc.location.Log.debugMessageLoc("网络请求超时");
                            }
                          }
                        };

  /**
   * In ms; used as the HTTP connect and read timeouts and as the abort delay, 1500 * 60 = 90000 ms
   * by default.
   */
  private long          timeout  = 1500 * 60;

  /**
   * -1 before any lookup, 0 on failure or empty input, 1 after the CDMA path, 2 after a parsed
   * service reply.
   */
  private int           status   = -1;

  /**
   * Replaced on each successful reply, becoming null when the reply has no address; failed calls
   * leave it unchanged.
   */
  private JSONObject    address  = null; 

  /**
   * 
   * 从WIFI基站获取经纬度
   * 
   */

  public Location getLocationByCellId(ArrayList<WifiInfo> wifi, ArrayList<CellIDInfo> cellID) {

    Location l = null;
    // A null or empty tower list sends no request and returns null.
    if (cellID == null || cellID.size() == 0) {
      status = 0;
    } else {
      CellIDInfo cellTower = cellID.get(0);
      if (cellTower != null && "cdma".equalsIgnoreCase(cellTower.radioType)) {
        // l1 is the fallback when the request fails, so the CDMA path never returns null.
        Location l1 = new Location(LocationManager.NETWORK_PROVIDER);
        l = getLocationByCellId1(wifi, cellID);
        if (l == null) {
          l = l1;
        }
        // A zero coordinate is replaced by the tower's value divided by 14400. status is then set
        // to 1 whatever the request produced.
        if (l != null && l.getLatitude() == 0) {
          l.setLatitude(cellTower.Latitude / 14400L);
        }
        if (l != null && l.getLongitude() == 0) {
          l.setLongitude(cellTower.Longitude / 14400L);
        }
        status = 1;

      } else {
        l = getLocationByCellId1(wifi, cellID);
        
      }

    }
    return l;
  }

  public Location getLocationByCellId1(ArrayList<WifiInfo> wifi, ArrayList<CellIDInfo> cellID) {

    HttpParams httpParameters = new BasicHttpParams();

    HttpConnectionParams.setConnectionTimeout(httpParameters, (int) timeout);
    HttpConnectionParams.setSoTimeout(httpParameters, (int) timeout);
    HttpConnectionParams.setSocketBufferSize(httpParameters, 1024);
    DefaultHttpClient client = new DefaultHttpClient(httpParameters);

    post = new HttpPost("http://www.google.com/loc/json");
    JSONObject holder = new JSONObject();

    Location l = null;
    JSONObject locationData;
    try {
      holder.put("version", "1.1.0");
      holder.put("host", "maps.google.com");

      // Home codes come from the first tower, parsed with a fallback argument of 0.
      holder.put("home_mobile_country_code", Utils.parseToInt( cellID.get(0).mobileCountryCode, 0));
      holder.put("home_mobile_network_code", Utils.parseToInt( cellID.get(0).mobileNetworkCode, 0));
      holder.put("radio_type", cellID.get(0).radioType);
      holder.put("request_address", true);
      // A country code of "460" or an empty one selects zh_CN for the returned address; anything
      // else selects en_US.
      if ("460".equals(cellID.get(0).mobileCountryCode) || "".equals(cellID.get(0).mobileCountryCode)){
        holder.put("address_language", "zh_CN");    	  
      }else{
        holder.put("address_language", "en_US");
      }
      JSONArray array = new JSONArray();
      JSONObject current_data = new JSONObject();

      current_data.put("cell_id", "" + cellID.get(0).cellId);
      current_data.put("mobile_country_code", Utils.parseToInt( cellID.get(0).mobileCountryCode, 0));
      current_data.put("mobile_network_code",  Utils.parseToInt( cellID.get(0).mobileNetworkCode, 0));
      current_data.put("location_area_code", cellID.get(0).locationAreaCode);
      current_data.put("age", 0);
      array.put(current_data);
      // Neighbour towers are added only when the list has more than two entries. Each takes its
      // own cell id but the first tower's area and network codes. Example: three towers give a
      // cell_towers array of three entries, while two towers give one.
      if (cellID.size() > 2) {
        for (int i = 1; i < cellID.size(); i++) {
          JSONObject data = new JSONObject();
          data.put("cell_id", "" + cellID.get(i).cellId);
          data.put("location_area_code", cellID.get(0).locationAreaCode);
          data.put("mobile_country_code", Utils.parseToInt( cellID.get(0).mobileCountryCode, 0));
          data.put("mobile_network_code",Utils.parseToInt( cellID.get(0).mobileNetworkCode, 0));
          data.put("age", 0);
          array.put(data);
        }
      }

      holder.put("cell_towers", array);
      // Only the first Wi-Fi entry is sent, with a fixed signal strength of 8.
      if (wifi != null && wifi.size() > 0) {
        if (wifi.get(0) != null && wifi.get(0).mac != null) {
          JSONObject data = new JSONObject();
          data.put("mac_address", "" + wifi.get(0).mac);
          data.put("signal_strength", 8);
          data.put("age", 0);
          JSONArray wifi_array = new JSONArray();
          wifi_array.put(data);
          holder.put("wifi_towers", wifi_array);
        }
      }

      StringEntity se = new StringEntity(holder.toString());
      post.setEntity(se);
      com.welmerex.xloc.location.Log.debugMessageLoc("开始请求经纬度,超时时间：" + timeout);
      try {
        // Armed just before execute, so the abort delay covers the whole request and response.
        timer = new Timer();
        timer.schedule(task, timeout);
      } catch (Exception e) {
        com.welmerex.xloc.location.Log.debugMessageLoc("Timer task 异常:" + e.toString());
      }

      HttpResponse resp = client.execute(post);
      com.welmerex.xloc.location.Log.debugMessageLoc("请求经纬度结束");
      HttpEntity entity = resp.getEntity();

      BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
      StringBuffer sb = new StringBuffer();
      String result = br.readLine();

      while (result != null) {
        sb.append(result);
        result = br.readLine();
      }
      JSONObject responseJson = new JSONObject(sb.toString());

      // A reply without a location key makes get throw JSONException, which ends in the shared
      // failure path below.
      locationData = (JSONObject) responseJson.get("location");
      if (locationData == null) {
        status = 0;
        return null;
      }
      l = new Location(LocationManager.NETWORK_PROVIDER);

      try {
        if (null != l) {
          l.setTime(System.currentTimeMillis());
          // The casts require the coordinates to be decimals. Any cast or parse failure cancels
          // the timer and returns null, leaving status as it was.
          l.setLatitude((Double) locationData.get("latitude"));
          l.setLongitude((Double) locationData.get("longitude"));
          l.setAccuracy(Float.parseFloat(locationData.get("accuracy").toString()));
         
        }
      } catch (Exception e2) {
        com.welmerex.xloc.location.Log.debugMessageLoc(e2.toString());
          if (timer != null) {
          timer.cancel();
          timer = null;
          }
        return null;
      }
      address = locationData.optJSONObject("address");
      
      status = 2;
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
      return l;
    } catch (JSONException e) {
      com.welmerex.xloc.location.Log.debugMessageLoc(e.toString());
    } catch (UnsupportedEncodingException e) {
      com.welmerex.xloc.location.Log.debugMessageLoc(e.toString());
    } catch (ClientProtocolException e) {
      com.welmerex.xloc.location.Log.debugMessageLoc(e.toString());
    } catch (SocketTimeoutException e) {
      com.welmerex.xloc.location.Log.debugMessageLoc(e.toString());
    } catch (IOException e) {
      com.welmerex.xloc.location.Log.debugMessageLoc(e.toString());
    } catch (Exception e) {
      com.welmerex.xloc.location.Log.debugMessageLoc(e.toString());
    }
    // Every caught exception falls through to here: status 0, timer cancelled, null returned.
    status = 0;
    if (timer != null) {
      timer.cancel();
      timer = null;
    }

    return null;
  }

  public void setTimeout(long time) {
    this.timeout = time;
  }

  public int getStatus() {
    return status;
  }
  /**
   * Concatenates country, region, city, street and street number with no separators. A missing key
   * makes get throw, and the catch returns the parts read before it; if city is absent, only
   * country and region appear.
   */
  public String getAddress(){
	  if(address==null){
		  return "";
	  }else{
		  String country = "";
		  String region = "";
		  String city = "";
		  String street = "";
		  String street_number = "";
		  try {
			country = (String) address.get("country");
			region = (String) address.get("region");
			city = (String) address.get("city");
			street = (String) address.get("street");
			street_number = (String) address.get("street_number");
			if(country==null){
				country = "";
			}
			if(region==null){
				region = "";
			}
			if(city==null){
				city = "";
			}
			if(street==null){
				street = "";
			}
			if(street_number==null){
				street_number = "";
			}
			return String.format("%s%s%s%s%s", country,region,city,street,street_number);
		
		} catch (Exception e) {
			return String.format("%s%s%s%s%s", country,region,city,street,street_number);
		}
	  }
  }
}
