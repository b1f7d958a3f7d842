/*
 * Carries connection progress: a state code, error text, total and transferred byte counts, a
 * file-transfer flag and a transaction id.
 */
package com.welmerex.gaea.client.core.event;

public class ConnectStateEvent extends EventObj
{
    public short state_;
    public String error_;
    public int totalSize_;
    public int bytes_;
    public boolean isFileTransfer_;
    public int transactionid_;
    
    /**
     * Copies the state, error text, both byte counts and the file-transfer flag from other, which
     * must not be null.
     */
    public ConnectStateEvent(ConnectStateEvent other)
    {
        super(23);
        
        error_ = other.error_;
        totalSize_ = other.totalSize_;
        bytes_ = other.bytes_;
        isFileTransfer_ = other.isFileTransfer_;
        state_ = other.state_;
        
    }
    public ConnectStateEvent()
    {
        super(23);
        
        error_ = "";
        totalSize_ = 0;
        bytes_ = 0;
        isFileTransfer_ = false;
        // With no id given, -99999 is stored as the transaction id; the int overload below stores
        // the caller's id instead.
        transactionid_ = -99999;
        
    }
    public ConnectStateEvent(int transactionid)
    {
        super(23);
        
        error_ = "";
        totalSize_ = 0;
        bytes_ = 0;
        isFileTransfer_ = false;
        transactionid_ = transactionid;
        
    }
    
}
