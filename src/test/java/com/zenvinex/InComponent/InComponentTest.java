package com.zenvinex.InComponent;

import static org.junit.Assert.assertEquals;

import com.zenvinex.InComponent.stub.Component;
import com.zenvinex.InComponent.stub.ComponentContext;
import com.zenvinex.ScriptRecorder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InComponentTest {

    @Test
    public void loginBeforeInitAnswers20002ThroughTheCallback() throws Exception {
        ScriptRecorder host = new ScriptRecorder();
        Component component = new ComponentFactory().createComponent("InComponent");
        component._sys_initComponent(new ComponentContext(host, "app", RuntimeEnvironment.getApplication()));

        component.call("Login", "user", "secret", null, null, null, null, null);

        assertEquals(1, host.scripts.size());
        String script = host.scripts.get(0);
        assertEquals("HDTResult( '", script.substring(0, 12));
        JSONObject result = new JSONObject(script.substring(12, script.length() - 3).replace("\\\"", "\"").replace("\\'", "'"));
        assertEquals("20002", result.getString("code"));
        assertEquals("Login", result.getString("method"));
    }
}
