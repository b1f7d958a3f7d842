package com.lansato.blesdk.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    待审核访客列表响应类
 */
public class VisitorRecordListResponse {
    private int status;
    private ArrayList<VisitorRecord> visitors = new ArrayList<VisitorRecord>();

    /**
     * A JSONException stops parsing and leaves the visitors read so far.
     */
    public static VisitorRecordListResponse fromJson(JSONObject jsonObject) {
        VisitorRecordListResponse response = new VisitorRecordListResponse();
        try {
            response.status = jsonObject.getInt("status");
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject visitorObj = dataArray.getJSONObject(i);
                VisitorRecord visitor = new VisitorRecord();
                visitor.setVisitorUsername(visitorObj.getString("visitorUsername"));
                visitor.setStartTime(visitorObj.getLong("startTime"));
                visitor.setEndTime(visitorObj.getLong("endTime"));
                visitor.setNumberOfPeople(visitorObj.getInt("numberOfPeople"));
                visitor.setAddrType(visitorObj.getInt("addrType"));
                visitor.setAddr(visitorObj.getString("addr"));
                visitor.setRemark(visitorObj.getString("remark"));
                visitor.setTime(visitorObj.getLong("time"));
                response.visitors.add(visitor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<VisitorRecord> getVisitors() {
        return visitors;
    }
}
