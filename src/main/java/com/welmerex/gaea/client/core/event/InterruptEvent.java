/*
 * Identifies the transfer to interrupt by its transaction id; the delete-id and
 * remove-from-notification flags both default to false.
 */
package com.welmerex.gaea.client.core.event;

public class InterruptEvent extends EventObj//中断传输
{
    public int transId_;
    public boolean isdeleteTransId_;
    public boolean isRemoveFromNotify_;
    public InterruptEvent(int transid)
    {
        super(29);
        transId_=transid;
        
        isdeleteTransId_=false;
        isRemoveFromNotify_=false;
        
    }
}
