package com.lansato.blesdk.api;

import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The authorisation lists of the sync: an entry that does not parse fails the whole response.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthListResponseTest {

    @Test
    public void ownershipEntryMissingAFieldFailsTheParse() throws Exception {
        assertNull(OwnershipListResponse.parse(new JSONObject(
                "{\"status\":1,\"result\":\"ok\",\"data\":[{\"serialNumber\":\"S1\"}]}")));
    }

    @Test
    public void managerAuthEntryMissingAFieldFailsTheParse() throws Exception {
        assertNull(ManagerAuthListResponse.parse(new JSONObject(
                "{\"status\":1,\"result\":\"ok\",\"data\":[{\"serialNumber\":\"S1\"}]}")));
    }
}
