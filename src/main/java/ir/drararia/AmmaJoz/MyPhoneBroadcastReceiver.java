/*
 * Pauses all players in G.player when the phone starts ringing or a call goes off-hook, and
 * resumes them when the call state returns to idle; any exception from these calls, such as
 * G.player being null, is ignored.
 */
package ir.drararia.AmmaJoz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class MyPhoneBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        String strState= intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if(strState.equals(TelephonyManager.EXTRA_STATE_RINGING)){
        	try{G.player.pauseAllPlayer();}catch(Exception exc){}
        }else if(strState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
        	try{G.player.pauseAllPlayer();}catch(Exception exc){}
        }else if(strState.equals(TelephonyManager.EXTRA_STATE_IDLE)){
        	try{G.player.resumeAllPlayer();}catch(Exception exc){}
        }
    }

}
