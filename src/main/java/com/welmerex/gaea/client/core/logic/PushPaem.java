/*
 * Holds one key and value parameter pair for a push message, with empty strings as the default
 * values.
 */
package com.welmerex.gaea.client.core.logic;

/**
 * 推送消息参数
 *
 */
public class PushPaem {

    /**
     * 参数key
     */
    public String key_;

    /**
     * 参数值
     */
    public String name_;

    public PushPaem(){
        key_ = "";
        name_ = "";
    }

    public PushPaem(String key,String name){
        key_ = key;
        name_ = name;
    }

}
