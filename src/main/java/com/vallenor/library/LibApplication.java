/*
 * Serves as the process-wide hub of the app: onCreate builds one shared instance of each loader,
 * settings object, helper and view model, stores itself in a static field for getInstance, and
 * registers three activity lifecycle callbacks. It then starts a background thread that opens the
 * database, initializes downloads and THub, and reloads the settings, and it broadcasts a success
 * or failure flag through LocalBroadcastManager. It also tracks the church on screen and stores
 * the home church id in private shared preferences, while IOUtils loads churches at the load level
 * each caller asks for. Unread badge counts are kept in memory per church id, and every change is
 * broadcast locally.
 */
package com.vallenor.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.fragment.alerts.AlertsNotificationUtils;
import com.vallenor.library.fragment.prayerwall.PrayerWallUtils;
import com.vallenor.library.gcm.GCMServerUtilities;
import com.vallenor.library.gcm.GCMSession;
import com.vallenor.library.media.exoplayer.ExoPlayerContext;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.multicampus.MulticampusUtils;
import com.vallenor.library.settings.SettingsUtils;
import com.vallenor.library.thub.THubUtils;
import com.vallenor.library.thub.UserProfileUtil;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.DeviceUuidFactory;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.PlayingPodcastViewModel;
import com.vallenor.library.viewmodel.UnreadAlertsViewModel;
import com.vallenor.library.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibApplication extends Application
{
    /**
     * Because this is a constant false, the Log.d call it guards in isValidHomeChurch never runs.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = LibApplication.class.getSimpleName();

    public static final String PREFS_USER_PROFILE_IMAGE_URL = "PREFS_USER_PROFILE_IMAGE_URL";
    public static final String PREFS_USER_PHONE_NUMER = "PREFS_USER_PHONE_NUMER";
    public static final String PREFS_ASK_FOR_LOGIN_COUNTER = "PREFS_ASK_FOR_LOGIN_COUNTER";
    public static final String PREFS_ASK_FOR_LOGIN_LAST_DATE = "PREFS_ASK_FOR_LOGIN_LAST_DATE";
    /**
     * These key templates take one argument through the %1$s placeholder, so each church id or
     * similar value gets its own preference key.
     */
    public static final String PREFS_PRAYERWALL_NAME_TEMPLATE = "PREFS_PRAYERWALL_NAME_%1$s";
    public static final String PREFS_PROFILE_USER_NAME_TEMPALTE = "PREFS_PROFILE_USER_NAME_%1$s";
    public static final String PREFS_SERMON_NOTES_EMAIL_TEMPLATE = "PREFS_SERMON_NOTES_EMAIL_%1$s";
    public static final String PREFS_PREFFERED_SERVICE_TEMPLATE = "PREFS_PREFFERED_SERVICE_%1$s";

    private static final String PREFS_HOME_ID = "HOME_CHURCH_ID";
    private static final String PREFS_NAME = "ValleNorPrefs";

    public static final String XTRA_INITIALIZED = "com.vallenor.library.XTRA_INITIALIZED";
    public static final String BROADCAST_INITIALIZED_ACTION = "com.vallenor.library.BROADCAST_INITIALIZED_ACTION";

    public static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    public static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";
    public static final String XTRA_CHURCH_LAST_UPDATED = "com.vallenor.XTRA_CHURCH_LAST_UPDATED";
    public static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";
    public static final String XTRA_ENTRY_INDEX = "com.vallenor.XTRA_ENTRY_INDEX";
    public static final String XTRA_NEW_BADGET_CHURCH_ID = "com.vallenor.XTRA_NEW_BADGET_CHURCH_ID";
    public static final String XTRA_NEW_BADGET_COUNT = "com.vallenor.XTRA_NEW_BADGET_COUNT";
    public static final String BROADCAST_NEW_BADGET_ACTION = "com.vallenor.BROADCAST_NEW_BADGET_ACTION";

    /**
     * Set at the start of onCreate, so getInstance returns null only before the Application has
     * been created.
     */
    private static LibApplication instance;

    /**
     * The church on screen. It can be null until setCurrentChurch runs, and getAlertMessageParts
     * fills it lazily.
     */
    protected Church currentChurch;
    private List<Church> searchResults;
    /**
     * Maps a church id to its unread badge count. newBadgeCountBroadcastMessage removes an entry
     * instead of storing zero or less, so every stored value is positive.
     */
    private final Map<String,Integer> badgets = new HashMap<String, Integer>();

    private String mDeviceId;
    private String mDeviceIdHash;

    private IOUtils mLoader;
    private Config mConfig;

    private DownloadManager downloadManager;
    private SettingsUtils settingsUtils;
    private PrayerWallUtils prayerWallUtils;
    private MulticampusUtils multicampusUtils;
    private GCMServerUtilities gcmServerUtilities;
    private PlayingPodcastViewModel playingPodcastViewModel;
    private UnreadAlertsViewModel unreadAlertsViewModel;
    private UserViewModel userViewModel;
    private Stats stats;
    private ExoPlayerContext exoPlayerContext;
    protected SharedPreferences prefs;
    private THubUtils tHubUtils;
    protected ChurchAreaBuilder churchAreaBuilder;
    private UserSessionActivityCallback mUserSessionActivityCallback;
    private AudioPlayerActivityCallback mAudioPlayerActivityCallback;

    /**
     * Has three states: null while the background initialization is still running, then true or
     * false once broadcastInitializationResult has run.
     */
    private Boolean asyncInitializedSucessfully = null;
    private AlertsNotificationUtils alertsNotificationUtils;

    public static LibApplication getInstance()
    {
        return instance;
    }

    public void clearBadgetCount(final String churchId)
    {
        // Does nothing when the local count is already zero. With badgets {"A":3},
        // clearBadgetCount("A") starts the server call and then broadcasts count 0 for "A".
        if (getBadgetCount(churchId) > 0)
        {
            // The server reset runs on its own thread, and a failure there is only logged. The
            // local count is cleared and broadcast right away, without waiting for the server.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        final String token = GCMSession.getRegistrationToken(LibApplication.this);
                        if (StringUtils.isNotBlank(token))
                        {
                            gcmServerUtilities.clearBadgetCount(token);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.w(TAG, "ClearBadgetsCount() Exception clearing badgets!!", e);
                    }
                }
            }).start();
            newBadgeCountBroadcastMessage(churchId, 0);
        }
    }

    public void clearChurchCache()
    {
        churchAreaBuilder.clearChurchCache();
    }

    public Church createChurch(String churchId)
    {
        return churchAreaBuilder.createChurch(churchId);
    }

    public int getActivityCount()
    {
        return mUserSessionActivityCallback.getActivityCount();
    }

    /**
     * Returns {church name, text}. As a side effect it may set currentChurch to the home church,
     * fully loaded from the cache (download mode -1). If loading returns null, the name part is an
     * empty string.
     */
    public String[] getAlertMessageParts(String text)
    {
        if (currentChurch == null)
        {
            currentChurch = createChurch(getHomeChurchId());
            // Only churches that are not loaded go through loadMainChurch, which can return null.
            // That is why the null check below is needed.
            if (!currentChurch.isLoaded())
            {
                currentChurch = loadMainChurch(currentChurch, -1);
            }
        }
        if (currentChurch != null) return new String[]{currentChurch.getName(), text};
        else return new String[]{"", text};
    }

    public AlertsNotificationUtils getAlertsNotificationUtils()
    {
        return alertsNotificationUtils;
    }

    /**
     * Uses the church's own download link when it is not blank, and otherwise the Play Store URL
     * built from this package name. getAppShareText makes the same choice and places the link in a
     * string resource.
     */
    public String getAppDownloadLink(Church church)
    {
        if (StringUtils.isNotBlank(church.getAppDownloadLink()))
        {
            return church.getAppDownloadLink();
        }
        else
        {
            return DeviceUtil.getPlayStoreAppUrl(getPackageName());
        }
    }

    public String getAppShareText(Church church)
    {
        if (StringUtils.isNotBlank(church.getAppDownloadLink()))
        {
            return getString(R.string.text_share_us_branch_link, church.getAppDownloadLink());
        }
        else
        {
            return getString(R.string.text_share_us_custom_app, DeviceUtil.getPlayStoreAppUrl(getPackageName()));
        }
    }

    /**
     * Returns 0 for an unknown church id, including null, since the HashMap lookup then yields
     * null.
     */
    public int getBadgetCount(String churchId)
    {
        final Integer val = badgets.get(churchId);
        return (val != null) ? val : 0;
    }

    public ChurchAreaBuilder getChurchAreaBuilder()
    {
        return churchAreaBuilder;
    }

    public Config getConfig()
    {
        return mConfig;
    }

    public LibAbstractActivity getCurrentActivity()
    {
        return mUserSessionActivityCallback.getCurrentActivity();
    }

    public Church getCurrentChurch()
    {
        return currentChurch;
    }

    public AppDatabase getDatabase()
    {
        return AppDatabase.get(this);
    }

    public String getDeviceUuid()
    {
        return mDeviceId;
    }

    public String getDeviceIdHash()
    {
        return mDeviceIdHash;
    }

    public DownloadManager getDownloadManager()
    {
        return downloadManager;
    }

    /**
     * Returns null here, so callers must handle a missing list.
     */
    public List<BasicClickTarget> getDrawerBottomListItems(ChurchActivity churchActivity)
    {
        return null;
    }

    /**
     * Returns null unless the church and the extras are present, the area id is not blank, the
     * area exists and is a basic feed area. Any exception, including a failed unchecked cast to T
     * when it is used, is logged and also yields null.
     */
    public <T extends Entry> T getEntryFromIntent(Church church, Bundle extras)
    {
        T result = null;
        try
        {
            if (church != null && extras != null)
            {
                final String areaId = extras.getString(LibApplication.XTRA_AREA_ID);
                if (StringUtils.isNotBlank(areaId))
                {
                    final AbstractArea area = church.getAreaById(areaId);
                    if (area != null)
                    {
                        final String entryId = extras.getString(LibApplication.XTRA_ENTRY_ID);
                        if (area instanceof AbstractBasicFeedArea)
                        {
                            final AbstractBasicFeedArea feedArea = (AbstractBasicFeedArea) area;
                            // Loads the feed's entries on demand, on the calling thread, so that
                            // getEntryById can find the entry.
                            if (!feedArea.isLoaded())
                            {
                                feedArea.loadEntries(0);
                            }
                            result = (T) feedArea.getEntryById(entryId);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.w(TAG, e);
        }
        return result;
    }

    /**
     * Created lazily on first use. The method is synchronized, so concurrent first callers share
     * one instance.
     */
    public synchronized ExoPlayerContext getExoPlayerContext()
    {
        if (exoPlayerContext == null)
        {
            exoPlayerContext = new ExoPlayerContext(this);
        }
        return exoPlayerContext;
    }

    /**
     * The list holds only the home church id.
     */
    public List<String> getFavoritesIds()
    {
        List<String> result = new ArrayList<>();
        result.add(getHomeChurchId());
        return result;
    }

    public GCMServerUtilities getGcmServerUtilities()
    {
        return gcmServerUtilities;
    }

    public String getHomeChurchId()
    {
        // Falls back to the config_churchId string resource when no home church has been saved.
        // prefs must already have been set by onCreate.
        return prefs.getString(PREFS_HOME_ID, getString(R.string.config_churchId));
    }

    public IOUtils getLoader()
    {
        return mLoader;
    }

    /**
     * Uses the current church's master campus id, or the configured church id when no church is
     * current.
     */
    public String getMasterChurchId()
    {
        if (currentChurch != null)
        {
            return currentChurch.getMasterCampusId();
        }
        else
        {
            return getString(R.string.config_churchId);
        }
    }

    public MulticampusUtils getMulticampusUtils()
    {
        return multicampusUtils;
    }

    public PlayingPodcastViewModel getPlayingPodcastViewModel()
    {
        return playingPodcastViewModel;
    }

    public PrayerWallUtils getPrayerWallUtils()
    {
        return prayerWallUtils;
    }

    public List<Church> getSearchResults()
    {
        return searchResults;
    }

    public SharedPreferences getSettings()
    {
        return prefs;
    }

    public SettingsUtils getSettingsUtils()
    {
        return settingsUtils;
    }

    public Stats getStats()
    {
        return stats;
    }

    public THubUtils getTHubUtils()
    {
        return tHubUtils;
    }

    public UnreadAlertsViewModel getUnreadAlertsViewModel()
    {
        return unreadAlertsViewModel;
    }

    public UserViewModel getUserViewModel() {
        return userViewModel;
    }

    protected ChurchAreaBuilder createChurchAreaBuilder()
    {
        return new ChurchAreaBuilder(this);
    }

    public Boolean isAsyncInitializedSucessfully()
    {
        return asyncInitializedSucessfully;
    }

    public boolean isExited()
    {
        return mUserSessionActivityCallback.isExited();
    }

    /**
     * Only the home church id counts here, so any other id, or null, gives false.
     */
    public boolean isHomeOrFavorite(String churchId)
    {
        return getHomeChurchId().equals(churchId);
    }

    /**
     * The home church is valid. Another id is valid only when the home church has a "multicampus"
     * area and lists that id among its campus members. Everything else, including a null churchId
     * when the home id is set, gives false.
     */
    public boolean isValidHomeChurch(String churchId)
    {
        if (DEBUG) Log.d(TAG, "isValidHomeChurch() churchId: " + churchId);

        final String homeChurchId = getHomeChurchId();
        // A null home id falls through to the else branch and accepts any churchId.
        if (homeChurchId != null && !homeChurchId.equals(churchId))
        {
            final Church church = createChurch(homeChurchId);
            MultiCampusArea area = (MultiCampusArea) church.getAreaByType("multicampus");
            if (area != null)
            {
                for (Church.MultiCampusMember member: church.getMembers())
                {
                    if (member.getChurchId().equals(churchId))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    protected GCMServerUtilities createGcmServerUtilities()
    {
        return new GCMServerUtilities(this);
    }

    protected UserSessionActivityCallback createUserSessionActivityCallback()
    {
        return new UserSessionActivityCallback(this);
    }

    /**
     * Loads only the basic info, and only when the church is still NOT_LOADED. A church already
     * loaded at any level comes back as the same object with no I/O.
     */
    public Church loadBasicChurch(Church church, int downloadMode)
    {
        if (church.getLoadLevel() == Church.LOAD_LEVEL.NOT_LOADED)
        {
            church = mLoader.loadChurch(church, downloadMode, Church.LOAD_LEVEL.ONLY_INFO);
        }
        return church;
    }

    /**
     * Blocks while Glide fetches the logo, so this must not be called on the main thread;
     * ChurchLogoLoadingTask calls it from doInBackground. If the church is missing, the URL is
     * blank or the fetch fails, it returns the notification icon drawable.
     */
    public Bitmap loadChurchLogoBitmap(String churchId)
    {
        final String currentChurchId = currentChurch != null ? currentChurch.getId() : null;
        // Reuses currentChurch when the ids match, which avoids a second load. Any other id is
        // loaded at basic level from the cache (download mode -1).
        final Church church = (churchId.equals(currentChurchId)) ? currentChurch : loadBasicChurch(createChurch(churchId), -1);
        if (church != null && StringUtils.isNotBlank(church.getLogoURL()))
        {
            try
            {
                return Glide.with(this).asBitmap().load(church.getLogoURL()).submit().get();
            }
            catch (Exception ignored)
            {
            }
        }

        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_icon);
    }

    public Bitmap loadChurchNotificationIconBitmap(String churchId)
    {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_icon);
    }

    /**
     * Does a full load through IOUtils. On success it enables notifications for the church and
     * starts Stats with the church's analytics key. stats is assigned in onCreate, so this must
     * not run before onCreate.
     */
    public Church loadMainChurch(Church church, int downloadMode)
    {
        final Church loadedChurch = mLoader.loadChurch(church, downloadMode, Church.LOAD_LEVEL.FULL_LOADED);
        if (loadedChurch != null)
        {
            loadedChurch.setEnabledNotifications(true);
            getStats().init(loadedChurch.getFlurryAPIKey());
            Stats.logHomeChurch(church);
        }
        return loadedChurch;
    }

    /**
     * Unlike loadBasicChurch, this always calls the loader, whatever the current load level.
     */
    public Church loadSimpleChurch(Church church, int downloadMode)
    {
        return mLoader.loadChurch(church, downloadMode, Church.LOAD_LEVEL.ONLY_INFO);
    }

    /**
     * Builds a centered toast with a custom layout, shows it, and returns it. A non-null text wins
     * over textId, and the icon is set only when iconId is positive.
     */
    public Toast makeToast(LibAbstractActivity activity, int textId, String text, int iconId, int duration)
    {
        final LayoutInflater inflater = activity.getLayoutInflater();
        // The root layout is passed only so the inflated view gets layout parameters. The false
        // flag keeps the view detached, since the Toast holds it.
        final View toastRoot = inflater.inflate(R.layout.toast_with_icon, activity.getRootLayout(), false);
        if (iconId > 0)
        {
            final ImageView image = toastRoot.findViewById(R.id.toastIcon);
            image.setImageResource(iconId);
        }
        final TextView textView = toastRoot.findViewById(R.id.toastTitle);
        if (text != null)
        {
            textView.setText(text);
        }
        else
        {
            textView.setText(textId);
        }
        final Toast result = new Toast(activity);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);
        result.setView(toastRoot);
        result.show();
        return result;
    }

    /**
     * A count of zero or less removes the entry, so 0 or -1 both clear the badge. The broadcast
     * below still carries the count exactly as passed.
     */
    public void newBadgeCountBroadcastMessage(String churchId, int count)
    {
        if (count > 0)
        {
            badgets.put(churchId, count);
        }
        else
        {
            badgets.remove(churchId);
        }
        // getBadgetCount never returns a negative value, so a broadcast goes out on every call,
        // including the zero that clearBadgetCount sends.
        if (getBadgetCount(churchId) >= 0)
        {
            final Intent intent = new Intent(LibApplication.BROADCAST_NEW_BADGET_ACTION);
            intent.putExtra(LibApplication.XTRA_NEW_BADGET_CHURCH_ID, churchId);
            intent.putExtra(LibApplication.XTRA_NEW_BADGET_COUNT, count);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Published first so that helpers built below, and callers of getInstance, can reach the
        // application during construction.
        instance = this;
        final DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        mDeviceId = deviceUuidFactory.getDeviceUuid().toString();
        mDeviceIdHash = deviceUuidFactory.getDeviceUuidHashWithHmac256();
        mLoader = new IOUtils(this);
        mConfig = new Config(this);
        // prefs, mLoader, mConfig, downloadManager, tHubUtils and gcmServerUtilities are all
        // assigned before asyncInitialization, because its background thread reads every one of
        // them.
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settingsUtils = new SettingsUtils(this);
        playingPodcastViewModel = new PlayingPodcastViewModel(this);
        unreadAlertsViewModel = new UnreadAlertsViewModel(this);
        userViewModel = new UserViewModel(this);
        gcmServerUtilities = createGcmServerUtilities();
        alertsNotificationUtils = new AlertsNotificationUtils(this);
        prayerWallUtils = new PrayerWallUtils(this);
        multicampusUtils = new MulticampusUtils(this);
        downloadManager = new DownloadManager(this);
        tHubUtils = new THubUtils(this);
        churchAreaBuilder = createChurchAreaBuilder();
        asyncInitialization();
        // Stats is created after the background thread starts, so code on that thread must not
        // call getStats.
        stats = new Stats(this);
        registerActivityLifecycleCallbacks(stats);
        mUserSessionActivityCallback = createUserSessionActivityCallback();
        registerActivityLifecycleCallbacks(mUserSessionActivityCallback);
        mAudioPlayerActivityCallback = new AudioPlayerActivityCallback(this);
        registerActivityLifecycleCallbacks(mAudioPlayerActivityCallback);
    }

    /**
     * Runs on a new thread. It pings the push server only when a registration token exists, but
     * saves the app data to the server whether or not one exists.
     */
    public void reportHomeOrFavoritesChanges()
    {
        final Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final String token = GCMSession.getRegistrationToken(LibApplication.this);
                if (StringUtils.isNotBlank(token))
                {
                    gcmServerUtilities.ping(token);
                }
                final UserProfileUtil userProfileUtil = new UserProfileUtil(LibApplication.getInstance());
                userProfileUtil.saveAppDataToServer();
            }
        });
        t.start();
    }

    /**
     * Only writes the key into the editor. The caller must apply or commit the editor for the
     * change to persist.
     */
    public void saveHomeChurch(SharedPreferences.Editor editor, Church church)
    {
        editor.putString(PREFS_HOME_ID, church.getId());
    }

    /**
     * Persists the id with apply, which writes asynchronously, then tells the download manager to
     * switch to that church.
     */
    public void saveHomeChurch(Church church)
    {
        final SharedPreferences.Editor editor = prefs.edit();
        saveHomeChurch(editor, church);
        editor.apply();
        downloadManager.setCurrentChurch(church.getId());
    }

    /**
     * Saves the church as home only when its id differs from the stored home id. Passing null
     * clears currentChurch and leaves the preferences unchanged.
     */
    public void setCurrentChurch(Church church)
    {
        final String homeID = getHomeChurchId();
        currentChurch = church;
        if (currentChurch != null && !currentChurch.getId().equals(homeID))
        {
            saveHomeChurch(church);
        }
    }

    public void setExited()
    {
        mUserSessionActivityCallback.setExited();
    }

    public void setFavoriteIds(List<String> favoriteIds)
    {
    }

    public void setSearchResults(List<Church> searchResults)
    {
        this.searchResults = searchResults;
    }

    /**
     * Replaces the calling activity with OfflineActivity by starting it and finishing the caller.
     */
    public void showOfflineDialog(LibAbstractActivity activity)
    {
        activity.startActivity(new Intent(this, OfflineActivity.class));
        activity.finish();
    }

    /**
     * Runs the audio callback's resume logic by hand, so the player UI syncs without a lifecycle
     * event.
     */
    public void syncAudioPlayer(LibAbstractActivity activity)
    {
        mAudioPlayerActivityCallback.onActivityResumed(activity);
    }

    private void asyncInitialization()
    {
        final Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // initialize database connection off the main thread
                    getDatabase();

                    downloadManager.init(getHomeChurchId());
                    tHubUtils.init();

                    // Fetches the settings with download mode 0 when the device is online and -1
                    // when it is offline, then replaces mConfig with the result.
                    mConfig = mLoader.loadSettings(mConfig, DeviceUtil.isOnline(getApplicationContext()) ? 0 : -1);

                    // clear the badget
                    try
                    {
                        final String token = GCMSession.getRegistrationToken(LibApplication.this);
                        if (StringUtils.isNotBlank(token))
                        {
                            gcmServerUtilities.clearBadgetCount(token);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.w(TAG, "Exception clearing badgets", e);
                    }

                    broadcastInitializationResult(true);
                }
                catch (Exception e)
                {
                    Log.w(TAG, "Exception initializing", e);
                    broadcastInitializationResult(false);
                }
            }
        });
        thread.start();
    }

    private void broadcastInitializationResult(boolean result)
    {
        // The flag is set before the broadcast, so a receiver that calls
        // isAsyncInitializedSucessfully already sees the final value.
        asyncInitializedSucessfully = result;
        // broadcast
        final Intent intent = new Intent(BROADCAST_INITIALIZED_ACTION);
        intent.putExtra(XTRA_INITIALIZED, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Loads a church logo in the background from a single church id. The class is abstract, so a
     * subclass is needed to run it and to handle the bitmap.
     */
    public abstract static class ChurchLogoLoadingTask extends AsyncTask<String, Void, Bitmap>
    {
        @Override
        protected Bitmap doInBackground(String[] ids)
        {
            try
            {
                // Any number of ids other than exactly one, or any exception, makes the result
                // null rather than the fallback icon.
                if (ids.length == 1)
                {
                    return LibApplication.getInstance().loadChurchLogoBitmap(ids[0]);
                }
            }
            catch (Exception ignored)
            {
            }
            return null;
        }
    }
}
