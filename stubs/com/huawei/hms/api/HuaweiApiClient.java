/* Stand-in for Huawei Mobile Services (com.huawei.hms.api.HuaweiApiClient). PushManager only looks the
 * class up by name to see that the HMS SDK is there; no member is used. */
package com.huawei.hms.api;

public class HuaweiApiClient {
}
