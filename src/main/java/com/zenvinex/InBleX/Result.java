package com.zenvinex.InBleX;

public class Result {

    private String code;

    private String msg;

    private Object object;

    private String method;

    public Result(String code, String msg, String method) {
        this.code = code;
        this.msg = msg;
        this.method = method;
    }

    public Result(String code, String msg, Object object,String method) {
        this.code = code;
        this.msg = msg;
        this.method = method;
        this.object = object;
    }

    @Override
    public String toString(){
        if(object != null){
            // Values go in without JSON escaping; data goes in raw as object.toString(), so it has
            // to be valid JSON on its own to keep the result parseable.
            return "{\"code\": \""+code+"\",\"msg\":\""+msg+"\",\"data\":"+object.toString()+",\"method\":\""+this.method+"\"}";
        }else {
            return "{\"code\": \""+code+"\",\"msg\":\""+msg+"\",\"method\":\""+this.method+"\"}";
        }
    }
}
