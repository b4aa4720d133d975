/*
 * Reports whether Wi-Fi or mobile data is connected, keeps the answer in the static chechkagain
 * flag, and on success wakes one thread waiting on the context's monitor.
 */
package com.CymeFen.NineCut.ninecutforinstagram;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetect {
	private Context context; 
	public static boolean chechkagain;
	public ConnectionDetect(Context context){
		this.context = context;
	}
	  
	public boolean isConnectingToInternet(){
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// connected when either wifi or mobile data is up
		if ((wifi != null && wifi.isConnected()) | (mobile != null && mobile.isConnected()))
		{
			chechkagain = true;
			// notify() is legal only while holding this context's monitor; without this block it
			// throws IllegalMonitorStateException.
			synchronized (context) { 
				context.notify();
			}
		}
		else
			chechkagain = false;
		return chechkagain;
	}
}
