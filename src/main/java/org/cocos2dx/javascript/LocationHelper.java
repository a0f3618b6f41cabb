/*
 * Singleton SDK plugin that tracks the device position and reports it as a "longitude/latitude"
 * string through getJNILocation. init stores the activity and calls getLocation. getLocation first
 * requires GPS and network providers to be on, showing a warning that leads to the location
 * settings if not. It then checks runtime permissions, registers for updates from both providers
 * and seeds the stored fix from the last known location. getLocation is re-entered from
 * onRequestPermissionsResult, from onActivityResult when settings return, and from
 * onProviderEnabled. Every non-null fix goes through getAddress, which closes any open warning and
 * overwrites pLocation.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.club.starsss.R;

import org.cocos2dx.javascript.service.SDKClass;

public class LocationHelper extends SDKClass implements LocationListener {

    private static LocationHelper mInstance = null;

    /**
     * Created on first call and reused afterwards, so pLocation survives across callers.
     */
    public  static LocationHelper getInstance(){
        if(mInstance==null){
            mInstance = new LocationHelper();
        }
        return mInstance;
    }
    /**
     * Static activity set in init; getLocation, the warning dialog, the settings launch and finish
     * all use it, so init must run before any of them.
     */
    private static  Activity mactivity = null;

    private LocationManager locationManager;

    private AlertDialog alertDialog1;

    /**
     * LOCATION_CODE marks the permission request and LOCATION_CODE2 the return from the location
     * settings screen, matched in the two result callbacks.
     */
    public final static  int LOCATION_CODE = 301;
    public final static int LOCATION_CODE2 = 302;
    /**
     * Latest non-null fix, null until the first one arrives.
     */
    public Location pLocation ;


    public String getApasdfsdfadfasdfpsFlyerUID() {
        return "asdfasdfdfasdf";
    }


    @Override
    public void init(Context context) {
        super.init(context);
        // The cast throws ClassCastException unless the plugin is initialised with an Activity.
        mactivity = (Activity)context;
        getLocation();
        
    }
    public String getApsdfasasdferUID() {
        return "asdfgfhjsdf";
    }

    private void getLocation() {
        locationManager = (LocationManager) mactivity.getSystemService(Context.LOCATION_SERVICE);

        // The provider check runs only while no fix is stored. If either GPS or network is off,
        // the warning is shown and nothing is registered.
        if (pLocation == null) {
            if(!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)
                || !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER) ) {
                // 提示开启GPS和网络定位
                showWARN();
                return;
            }
        }
        // Runtime checks apply from API 23; below that, permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mactivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mactivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // The flow resumes in onRequestPermissionsResult with request code LOCATION_CODE.
                ActivityCompat.requestPermissions(mactivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
                return;
            }
        }

        // Later setAccuracy calls override earlier ones, so the criteria end up with fine
        // accuracy, low power and cost allowed. getBestProvider with true considers only enabled
        // providers.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//GPS定位
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);

        criteria.setAccuracy(Criteria.ACCURACY_COARSE);/*粗略精度*/
        criteria.setAccuracy(Criteria.ACCURACY_FINE);/*设置为最大精度*/
        criteria.setCostAllowed(true);/*允许产生资费*/
        criteria.setPowerRequirement(Criteria.POWER_LOW);/*允许低功耗*/
        String provider = locationManager.getBestProvider(criteria, true);/*获取可以获取当前位置信息的provider*/

        // Updates come from both providers with 0 ms and 0 m minimums, so every fix from either
        // reaches onLocationChanged. The provider chosen above is used only for the last-known
        // seed.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

        // getBestProvider may return null when no enabled provider matches; the last-known lookup
        // is then skipped, and getAddress ignores the null fix.
        Location location = provider == null ? null : locationManager.getLastKnownLocation(provider) ;
        getAddress(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e("TAG", "11111111");
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Closes the warning and retries. Because getLocation needs both providers, enabling only
        // one brings the warning back while no fix is stored.
        if (alertDialog1 != null) {
            alertDialog1.dismiss();
            alertDialog1 = null;
        }
        getLocation();
    }

    /**
     * Fires for any provider being switched off, even after a fix is stored.
     */
    @Override
    public void onProviderDisabled(String provider) {
        // 当位置提供者被关闭时的回调
        showWARN();
    }

    //位置发生改变后的回调
    @Override
    public void onLocationChanged(Location location) {
        getAddress(location);

    }

    public void showWARN() {
        // Dismisses any earlier warning first so at most one is on screen.
        if (alertDialog1 != null) {
            alertDialog1.dismiss();
            alertDialog1 = null;
        }
        alertDialog1 = new AlertDialog.Builder(mactivity).setTitle("WARN")
                .setMessage("Please enable GPS and Internet access, refuse to normal game")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog1.dismiss();
                        // Clearing the field keeps later calls from dismissing a dialog that is
                        // already closed.
                        alertDialog1 = null;
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);//直接跳转到界面
                        // Started for a result so that returning from settings reaches
                        // onActivityResult with LOCATION_CODE2, which reruns getLocation.
                        mactivity.startActivityForResult(intent,LOCATION_CODE2);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog1.show();
        alertDialog1.setCanceledOnTouchOutside(false);//点击菜单以外的地方起不了作用
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_CODE:
                // Both fine and coarse must be granted, in the order they were requested; on
                // denial nothing is retried.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOCATION_CODE2://位置设置页返回
                getLocation();
                break;
        }
    }

    private void getAddress(Location location) {
        // Null fixes, such as a missing last-known location, leave the stored fix untouched.
        if (location == null)
            return;
        if (alertDialog1 != null) {
            alertDialog1.dismiss();
            alertDialog1 = null;
        }
        pLocation = location;
    }

    public String getJNILocation() {
        if(null != pLocation) {
            // Longitude comes first: longitude 2.5 and latitude 48.0 give "2.5/48.0"; an empty
            // string means no fix yet.
            return pLocation.getLongitude() +"/"+ pLocation.getLatitude();
        }
       return "";
    }

    @Override
    public void onDestroy() {
        // locationManager is assigned in getLocation, which init calls, so init must have run
        // before this.
        locationManager.removeUpdates(this);
    }

    

    private void finish() {
        // The Handler is bound to the calling thread's Looper, so this must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(  new Runnable() {
            @Override
            public void run() {
                mactivity.finish();
            }

        }, 500);
    }
}
