/*
 * Names the app and the unique page identifier of an HTML page to close.
 */
package com.welmerex.gaea.client.core.event;

public class CloseHtmlPageEvent extends EventObj
{
    public String appid_;
    public String htmlPageUniqueIdentifier_;
    
    public CloseHtmlPageEvent(String appid,String htmlPageUniqueIdentifier)
    {
        super(36);
        // Both arguments are optional: a null app id or page identifier is stored as an empty
        // string, so readers never see null here.
        if (appid != null) {
        	appid_ = appid;
		}else {
			appid_ = "";
		}
		if (htmlPageUniqueIdentifier != null) {
			htmlPageUniqueIdentifier_ = htmlPageUniqueIdentifier;
		}else {
			htmlPageUniqueIdentifier_ = "";
		}
    }
    
}
