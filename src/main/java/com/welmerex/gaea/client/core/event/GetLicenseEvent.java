package com.welmerex.gaea.client.core.event;

public class GetLicenseEvent extends EventObj
{
    public GetLicenseEvent()
    {
        super(117);
    }
}
