// Stand-in for android-easylocation (com.akhgupta:android-easylocation), which no registry here
// serves: asks for the location permission and delivers one location through Android's
// LocationManager, the next update or, once the fallback time has passed, the last known one.
package com.akhgupta.easylocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 7001;
    private final Handler handler = new Handler();
    private EasyLocationRequest request;
    private LocationManager manager;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stop();
            onLocationReceived(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public abstract void onLocationPermissionGranted();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    protected void requestSingleLocationFix(EasyLocationRequest request) {
        this.request = request;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            onPermissionResult();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            onPermissionResult();
        }
    }

    private void onPermissionResult() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionDenied();
            return;
        }
        onLocationPermissionGranted();
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        final String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            // With GPS and network both off, this stub only reports it and stops, where the real
            // library first shows a dialog asking the user to turn location on.
            onLocationProviderDisabled();
            return;
        }
        onLocationProviderEnabled();
        // Only the interval of the LocationRequest is read, and updates come straight from
        // LocationManager, where the real library hands the whole request, priority included, to
        // Google Play services' fused location provider.
        manager.requestLocationUpdates(provider, request.locationRequest.getInterval(), 0, listener);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Location last = manager.getLastKnownLocation(provider);
                // Without a last known location the next update is still awaited.
                if (last != null) {
                    stop();
                    onLocationReceived(last);
                }
            }
        }, request.fallBackToLastLocationTime);
    }

    private void stop() {
        manager.removeUpdates(listener);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            stop();
        }
    }
}
