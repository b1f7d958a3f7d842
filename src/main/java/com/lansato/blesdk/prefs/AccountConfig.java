/*
 * Singleton PrefsStore whose reads and writes go to the SharedPreferences file
 * "account_config_info"; getInstance creates the instance on its first call, without locking.
 */
package com.lansato.blesdk.prefs;

/*
 * 用户账号信息配置文件
 * */
public class AccountConfig extends PrefsStore {
    private static AccountConfig instance;

    public static AccountConfig getInstance() {
        if (instance == null) {
            instance = new AccountConfig();
        }
        return instance;
    }

    private AccountConfig() {
    }

    @Override
    public String prefsName() {
        return "account_config_info";
    }

}
