/*
 * Receives Firebase data messages, parses their data map into JSON, takes the nested "message"
 * object and dispatches on its integer "type". Types 0, 1, 2 and 4 build a custom-layout
 * notification whose two text lines go through RandomUtils.fixNepaliTimeFormat, and post it under
 * id 1 only when the greetings setting is on, so a newer one replaces the one shown. Types 1 and 3
 * also write update details into the Setting and save it through SettingRepository. Types 5 and 6
 * start an activity at once without any notification, and any other type falls to
 * RandomUtils.setTodayCustomNotification.
 */
package com.ixnobex.gurkha.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torrorex.gurkha.data.models.Setting;
import com.torrorex.gurkha.data.repository.SettingRepository;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.utils.RandomUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessageReceiverService extends FirebaseMessagingService {

    /**
     * Opens the store page for the package id passed in url, trying the market scheme first and,
     * when no activity handles it, the https store page. FLAG_ACTIVITY_NEW_TASK is needed because
     * the activity is started from a service context, not from an activity.
     */
    private void ghatakPlaystoreNotification(String url) {
        try {
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + url));
            appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appStoreIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent webStoreIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + url));
            webStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If nothing handles the https link either, the exception from this call is not caught
            // here.
            startActivity(webStoreIntent);
        }
    }

    private void ghatakWebPageNotification(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package makes startActivity throw ActivityNotFoundException when Chrome is
        // absent, and that exception is what sends control to the catch below.
        i.setPackage("com.android.chrome");

        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed so allow user to
            // choose instead
            i.setPackage(null);
            startActivity(i);
        }
    }
    /**
     * Only firstLine and secondLine are drawn in the notification; header, message and imageUrl
     * travel only as extras on the intent that opens DashBoardActivity.
     */
    private void greetingNotification(String firstLine, String secondLine,
                                      Context context, String header, String message, String imageUrl) {

        final SettingRepository repository = new SettingRepository(context);
        Setting setting = repository.getSetting();

        final long currentTime = java.lang.System.currentTimeMillis();

        Notification notification = new Notification(R.drawable.ic_launcher,
                getString(R.string.app_name), currentTime);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.push_notification);
        contentView.setImageViewResource(R.id.imageGateBigPushNotif,
                R.drawable.ic_launcher);
        // The displayed lines go through fixNepaliTimeFormat, while the title and body extras
        // below carry the raw strings.
        contentView.setTextViewText(
                R.id.title_notification_first_line_push_notifiaction,
                RandomUtils.fixNepaliTimeFormat(firstLine));
        contentView.setTextViewText(
                R.id.title_notification_second_line_push_notification,
                RandomUtils.fixNepaliTimeFormat(secondLine));

        notification.contentView = contentView;

        Intent notificationIntent = new Intent(this, DashBoardActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("title", firstLine);
        notificationIntent.putExtra("body", secondLine);
        notificationIntent.putExtra("details_title", header);
        notificationIntent.putExtra("details_body", message);
        notificationIntent.putExtra("url", imageUrl);

        // Request code 1 keeps this PendingIntent apart from the code-0 ones, so its extras are
        // not mixed with theirs. ONE_SHOT lets a tap fire only once, and UPDATE_CURRENT gives a
        // still pending one this greeting's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = contentIntent;
        // AUTO_CANCEL clears the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // The setting is read before the notification is built but checked only here; when
        // greetings are off, the work above is discarded. Id 1 is shared with the other builders,
        // so this replaces whatever they showed.
        if (setting.isGreetingsNotification())
            notificationManager.notify(1, notification);

    }

    /**
     * Every opt call falls back instead of throwing: a missing string becomes "", a missing int 0
     * and a missing boolean false. So a message such as {"title":"Hi"} with no "type" takes case 0
     * and shows "Hi" over an empty second line.
     */
    private void handleNotification(JSONObject message) {
        String title, body, details_title, details_body, image_url;
        title = message.optString("title");
        body = message.optString("body");

        // Notification types sent in the "type" field of the message
        switch (message.optInt("type")) {
            case 0:
                normalNotification(title, body, getApplicationContext());
                break;
            case 1:
                boolean update_present = message.optBoolean("update_present");
                // The int code is widened to the long parameter of updateAvailableNotification.
                int app_code = message.optInt("app_code");
                updateAvailableNotification(title, body, getApplicationContext(),
                        update_present, app_code);
                break;
            case 2:
                details_title = message.optString("details_title");
                details_body = message.optString("detail_body");
                image_url = message.optString("image_url");
                greetingNotification(title, body, getApplicationContext(),
                        details_title, details_body, image_url);
                break;
            case 3:
                // Case 3 posts nothing; it only records whether a download is required and which
                // app code is obsolete.
                boolean must_download = message.optBoolean("must_download");
                int app_code2 = message.optInt("app_code");
                mustUpdateNotification(must_download, getApplicationContext(),
                        app_code2);
                break;
            case 4:
                // Only this case trims the url; cases 5 and 6 pass it as received.
                String url = message.optString("url").trim();
                openWebPageOnClickNotification(title, body,
                        getApplicationContext(), url);
                break;
            case 5:
                ghatakWebPageNotification(message.optString("url"));
                break;
            case 6:
                ghatakPlaystoreNotification(message.optString("url"));
                break;
            // Any type outside 0 to 6, negative numbers included, lands here.
            default:
                RandomUtils.setTodayCustomNotification(this);
                break;
        }

    }

    /**
     * Reads the whole Setting, changes two fields and saves it back through a second repository
     * instance; fields not set here keep the values just read.
     */
    private void mustUpdateNotification(boolean must_download, Context context,
                                         int app_code) {
        Setting setting = new SettingRepository(context).getSetting();

        setting.setMustDownloadNewUpdate(must_download);
        setting.setObsoleteVersion(app_code);

        new SettingRepository(context).saveSetting(setting);
    }

    /**
     * Uses the same layout and the same greetings check as greetingNotification, but a tap opens
     * DashBoardActivity with no extras, through request code 0 and without FLAG_UPDATE_CURRENT.
     */
    @SuppressWarnings("deprecation")
    private void normalNotification(String firstLine, String secondLine,
                                    Context context) {
        final SettingRepository repository = new SettingRepository(context);
        Setting setting = repository.getSetting();

        final long currentTime = java.lang.System.currentTimeMillis();

        Notification notification = new Notification(R.drawable.ic_launcher,
                getString(R.string.app_name), currentTime);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.push_notification);
        contentView.setImageViewResource(R.id.imageGateBigPushNotif,
                R.drawable.ic_launcher);
        contentView.setTextViewText(
                R.id.title_notification_first_line_push_notifiaction,
                RandomUtils.fixNepaliTimeFormat(firstLine));
        contentView.setTextViewText(
                R.id.title_notification_second_line_push_notification,
                RandomUtils.fixNepaliTimeFormat(secondLine));

        notification.contentView = contentView;

        Intent notificationIntent = new Intent(this, DashBoardActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        if (setting.isGreetingsNotification())
            notificationManager.notify(1, notification);

    }

    /**
     * A tap opens url in a view intent. Chrome is pinned only if it is installed when the
     * notification is built, not when it is tapped.
     */
    private void openWebPageOnClickNotification(String firstLine,
                                                String secondLine, Context context, String url) {

        final SettingRepository repository = new SettingRepository(context);
        Setting setting = repository.getSetting();

        final long currentTime = java.lang.System.currentTimeMillis();

        Notification notification = new Notification(R.drawable.ic_launcher,
                getString(R.string.app_name), currentTime);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.push_notification);
        contentView.setImageViewResource(R.id.imageGateBigPushNotif,
                R.drawable.ic_launcher);
        contentView.setTextViewText(
                R.id.title_notification_first_line_push_notifiaction,
                RandomUtils.fixNepaliTimeFormat(firstLine));
        contentView.setTextViewText(
                R.id.title_notification_second_line_push_notification,
                RandomUtils.fixNepaliTimeFormat(secondLine));

        notification.contentView = contentView;

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isPackageExisted("com.android.chrome"))
            notificationIntent.setPackage("com.android.chrome");

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        if (setting.isGreetingsNotification())
            notificationManager.notify(1, notification);
    }

    /**
     * Builds a notification whose tap opens this app's own store listing, then saves
     * update_present and app_code into the Setting. The save comes after the greetings check and
     * runs regardless of it, so the update info is kept even when nothing is shown.
     */
    private void updateAvailableNotification(String firstLine,
                                              String secondLine, Context context, boolean update_present,
                                              long app_code) {
        final long currentTime = java.lang.System.currentTimeMillis();

        Notification notification = new Notification(R.drawable.ic_launcher,
                getString(R.string.app_name), currentTime);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.push_notification);
        contentView.setImageViewResource(R.id.imageGateBigPushNotif,
                R.drawable.ic_launcher);
        contentView.setTextViewText(
                R.id.title_notification_first_line_push_notifiaction,
                RandomUtils.fixNepaliTimeFormat(firstLine));
        contentView.setTextViewText(
                R.id.title_notification_second_line_push_notification,
                RandomUtils.fixNepaliTimeFormat(secondLine));

        notification.contentView = contentView;

        final String appPackageName = getPackageName();
        Intent appStoreIntent;
        // Without an app for the market link, the store's web page is opened instead.
        try {

            appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + appPackageName));
            // The Intent constructor never throws, so this explicit throw is what moves control to
            // the catch when resolveActivity finds no handler for the market link.
            if (appStoreIntent.resolveActivity(getPackageManager()) == null)
                throw new android.content.ActivityNotFoundException();

        } catch (android.content.ActivityNotFoundException anfe) {
            appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + appPackageName));
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                appStoreIntent, PendingIntent.FLAG_ONE_SHOT);

        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        Setting setting = new SettingRepository(context).getSetting();

        if (setting.isGreetingsNotification())
            notificationManager.notify(1, notification);

        // update available and that boolean is driven from the firebase message
        setting.setCalendarUpdateAvailable(update_present);
        setting.setNewAppVersion(app_code);
        new SettingRepository(context).saveSetting(setting);

    }

    /**
     * Reports whether a package is installed: getPackageInfo throws NameNotFoundException for an
     * unknown name, which gives false, and any successful lookup gives true. GET_META_DATA only
     * widens what the lookup returns and does not change the answer.
     */
    public boolean isPackageExisted(String targetPackage) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(targetPackage,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data map's toString text has the form {key=value, ...}, not JSON, so it is passed
        // through fixFormatting before parsing; the result is run through fixFormatting once more
        // at the parse.
        String txt = remoteMessage.getData().toString();
        txt = RandomUtils.fixFormatting(txt);
        // Starting from an empty object means a parse failure leaves json empty. optJSONObject
        // then returns null, and the message is dropped after the stack trace is printed.
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(RandomUtils.fixFormatting(txt));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the nested "message" object is handled; other top-level keys are ignored, and a
        // "message" that is not a JSON object also gives null.
        json = json.optJSONObject("message");
        if (json != null)
            handleNotification(json);

    }

}
