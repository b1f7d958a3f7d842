package com.zenvinex.InBleX;

import static org.junit.Assert.assertEquals;

import com.zenvinex.InBleX.stub.Component;
import com.zenvinex.InBleX.stub.ComponentContext;
import com.zenvinex.ScriptRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InBleComponentTest {

    @Test
    public void openBeforeInitAnswers20002ThroughTheCallback() {
        ScriptRecorder host = new ScriptRecorder();
        Component component = new ComponentFactory().createComponent("InBleX");
        component._sys_initComponent(new ComponentContext(host, "app", RuntimeEnvironment.getApplication()));

        component.call("Open", "All", null, null, null, null, null, null);

        assertEquals(1, host.scripts.size());
        assertEquals("InBleResult( '{\"code\": \"20002\",\"msg\":\"inOpenManager can't be null. make sure u have init the component\",\"method\":\"Open\"}' )"
                .replace("can't", "can\\'t"), host.scripts.get(0));
    }
}
