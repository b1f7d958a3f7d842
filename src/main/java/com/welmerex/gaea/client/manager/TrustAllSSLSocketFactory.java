package com.welmerex.gaea.client.manager;

/**
 * Socket factory type for the https connections. Http, DirectHttp and Ajax only declare a field
 * of this type and never create or call one, so it has no members; https goes through the
 * default trust checks.
 */
public class TrustAllSSLSocketFactory {
}
