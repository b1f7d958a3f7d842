package com.welmerex.gaea.client.core.logic;

import com.welmerex.gaea.client.core.event.Module;

public class LogicManagerModule extends Module
{
}
