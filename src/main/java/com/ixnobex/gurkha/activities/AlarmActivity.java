/*
 * Shows the current time full screen over the lock screen and lets the user stop or snooze an
 * alarm handled by AlarmService. onCreate binds to the service, and the connection callback stores
 * it and sets mBound. Every action then routes into disableAlarm or snoozeAlarm: a button tap, a
 * hardware key, or an intent carrying an action code. Those two methods call the service only
 * while bound, then unbind and finish. Back is swallowed, so the screen can only be left through
 * those actions.
 */
package com.ixnobex.gurkha.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.schedules.AlarmService;
import com.ixnobex.gurkha.utils.RandomUtils;

import java.util.Calendar;

public class AlarmActivity extends AppCompatActivity implements View.OnClickListener {

    private AlarmService alarmService;
    /**
     * Set true only once onServiceConnected has delivered the service; every call on alarmService
     * is guarded by it.
     */
    private boolean mBound = false;
    /** True from bindService until unbindService, connected or not. */
    private boolean mBinding = false;
    private static final String NOTIFICATION_ACTION = "action_notification";

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AlarmService.LocalBinder binder = (AlarmService.LocalBinder) service;
            alarmService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            // If the service goes away the activity closes, since its buttons would otherwise do
            // nothing.
            finish();
        }
    };

    private void disableAlarm() {
        if (mBound) {
            alarmService.disableAlarm();
            // Cleared before unbinding so onDestroy does not unbind a second time.
            mBound = mBinding = false;
            unbindService(mConnection);
        }
        finish();
    }

    private void snoozeAlarm() {
        if (mBound) {
            alarmService.snoozeAlarm();
            mBound = mBinding = false;
            unbindService(mConnection);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // do nothing, just prevent back button
    }

    @Override
    public void onClick(View view) {
        // Taps arriving before the service connects are ignored, not queued.
        if (mBound) {
            switch (view.getId()) {
                case R.id.wakeup: {
                    disableAlarm();
                    break;
                }
                case R.id.snooze: {
                    snoozeAlarm();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        Intent intent = new Intent(this, AlarmService.class);
        mBinding = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        TextView time = findViewById(R.id.time);

        findViewById(R.id.wakeup).setOnClickListener(this);
        findViewById(R.id.snooze).setOnClickListener(this);

        final Calendar calendar = Calendar.getInstance();

        // Calendar.HOUR is the 12-hour field, 0 to 11, so noon and midnight are both passed as 0.
        time.setText(RandomUtils.formattedTime(calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBinding) {
            unbindService(mConnection);
            mBound = mBinding = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume and power keys snooze, and every key event, these or any other, is reported as
        // handled by returning true.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_POWER)) {
            snoozeAlarm();
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The extra picks the action: 1 snoozes, 2 disables, and a missing extra defaults to 0,
        // which does nothing.
        int button = intent.getIntExtra(NOTIFICATION_ACTION, 0);

        switch (button) {
            case 1: {
                snoozeAlarm();
                break;
            }
            case 2: {
                disableAlarm();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window window = getWindow();
        // Added on every resume so the window wakes the screen and shows above the keyguard;
        // FLAG_SECURE also blocks screenshots and display on non-secure screens.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
