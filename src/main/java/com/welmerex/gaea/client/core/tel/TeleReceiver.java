/*
 * Reacts to telephony broadcasts. For an outgoing-call action it stops any recording still running
 * in JSRecordWindowValue.recordwindowholder, then hands the intent to ExMobCallerSdkEngine. For
 * any other broadcast it reads the current call state from TelephonyManager and sends idle,
 * off-hook or ringing handling to the same engine. The static lastPhoneState carries the state
 * seen at the end of the previous non-outgoing broadcast, so the idle handler knows which state
 * came before the return to idle.
 */
package com.welmerex.gaea.client.core.tel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.html.js.JSRecordWindowValue;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.caller.ExMobCallerSdkEngine;

public class TeleReceiver extends BroadcastReceiver{
    /**
     * Static, so it is shared by every receiver instance. It starts at 0, the value of
     * TelephonyManager.CALL_STATE_IDLE, so before any state broadcast the previous state reads as
     * idle.
     */
    private static int lastPhoneState = 0;
    
    public TeleReceiver(){
        
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {                
        // The intent and its action are null-checked before equals, so a broadcast with no action
        // goes to the call-state branch instead of throwing.
        if((intent != null) && (intent.getAction()!=null) 
                && (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))){
            try {
                // Stopping the recording and calling the engine sit in separate try blocks, so a
                // failure to stop the recorder still lets the engine process the call.
                if(JSRecordWindowValue.recordwindowholder != null && JSRecordWindowValue.recordwindowholder.isRecord())
                    JSRecordWindowValue.recordwindowholder.stopRecord();
            } catch (Exception e) {
                Log.e("stoprecord error when record is working and a outcall.");
            }
            
            try {
                ExMobCallerSdkEngine.processCallOutStateRinging(context, intent);
            } catch (Exception e) {
                Log.e("processCallOutStateRinging fail.");
            }
        }
        else 
        {
                 
            // This branch does not read the call state from the broadcast's extras; it asks
            // TelephonyManager for the live state at the moment of receipt.
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                switch (tm.getCallState()) {
               case (TelephonyManager.CALL_STATE_IDLE) :
                      // Passes the state from the previous broadcast. For example, it passes
                      // CALL_STATE_OFFHOOK (2) after a call that was in progress ends, or
                      // CALL_STATE_RINGING (1) when ringing stops without an answer.
                      ExMobCallerSdkEngine.processCallStateIdle(context, lastPhoneState);                 
                      break;
                case (TelephonyManager.CALL_STATE_OFFHOOK) :
                      ExMobCallerSdkEngine.processCallStateOffhook(context);
                      break;
                case (TelephonyManager.CALL_STATE_RINGING) :
                      try {
                          if(JSRecordWindowValue.recordwindowholder != null && JSRecordWindowValue.recordwindowholder.isRecord())
                              JSRecordWindowValue.recordwindowholder.stopRecord();
                      } catch (Exception e) {                          
                          Log.e("stoprecord error when record is working and a incall.");
                      }
                      
                      try {
                          ExMobCallerSdkEngine.processCallStateRinging(context, intent);
                      } catch (Exception e) {
                          Log.e("processCallStateRinging fail.");
                      }
                      
                      break;  
                default:
                    break;
              }    
                // Saved after the switch so that the next broadcast's idle handler sees this state
                // as the one that came before.
                if(tm != null)
                    lastPhoneState = tm.getCallState();
        }    

        
    } 

}
