/*
 * Main screen of the widget app: tapping a widget tile records its type in itemWidget, runs any
 * permission check the type needs, stores a routing code in clickFor and asks the interstitial ad
 * helper to run. Every outcome of that ad helper reaches manageAction, which reads clickFor and
 * opens the matching setup screen through mStartActivity, passing itemWidget as JSON. When the
 * activity is launched with an app widget id, the setup screen is started for a result, and
 * onActivityResult hands the widget id back to the host and finishes. A search mode hides the main
 * scroll view and shows a search fragment instead. Back either leaves search mode or starts the
 * exit ad, whose flag makes manageAction open the exit screen.
 */
package com.torteno;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torteno.W_analog_clock.AnalogClockActivity;
import com.torteno.W_calendar.CalendarSetupActivity;
import com.torteno.W_clock.ClockSetupActivity;
import com.torteno.W_color_clock.ColorClockActivity;
import com.torteno.W_contact.ContactSetupActivity;
import com.torteno.W_count_down.CountDownActivity;
import com.torteno.W_daycounter.DaysCounterActivity;
import com.torteno.W_digital_clock.DigitClockSetupActivity;
import com.torteno.W_note.NoteSetupActivity;
import com.torteno.W_photo.PhotoSetupActivity;
import com.torteno.W_photo.utils.UtilsPhoto;
import com.torteno.W_pin.PinSetupActivity;
import com.torteno.W_quote.QuoteSetupActivity;
import com.torteno.W_weather.WeatherSetupActivity;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.exit.ExitHelper;
import com.torteno.adshelper.utils.middle.MiddleFullAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.base.BaseActivity;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.base.permissionhelper.PermissionHelperActivity;
import com.torteno.fragment.SearchFragment;
import com.torteno.item.ItemWidget;
import com.torteno.library.miguelcatalan.materialsearchview.MaterialSearchView;
import com.torteno.app.MyApplication;
import com.torteno.service.MyService;
import com.torteno.utils.Global;
import com.google.android.material.card.MaterialCardView;
import com.yandex.metrica.IReporter;
import com.yandex.metrica.YandexMetrica;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

public class MainActivity extends BaseActivity {

    /**
     * Card views that wrap the background native ad slots; initView hides all five when there is
     * no network.
     */
    public MaterialCardView mMCardView;
    public MaterialCardView mMCardView1;
    public MaterialCardView mMCardView2;
    public MaterialCardView mMCardView3;
    public MaterialCardView mMCardView4;
    /**
     * Routing codes kept in clickFor until an ad outcome arrives, then read by manageAction; 1 to
     * 13 match the ids OnMainClick passes to mGetNextAct, while 14 is set only by onSetting.
     */
    public static final int CLICK_FOR_1 = 1;
    public static final int CLICK_FOR_2 = 2;
    public static final int CLICK_FOR_3 = 3;
    public static final int CLICK_FOR_4 = 4;
    public static final int CLICK_FOR_5 = 5;
    public static final int CLICK_FOR_6 = 6;
    public static final int CLICK_FOR_7 = 7;
    public static final int CLICK_FOR_8 = 8;
    public static final int CLICK_FOR_9 = 9;
    public static final int CLICK_FOR_10 = 10;
    public static final int CLICK_FOR_11 = 11;
    public static final int CLICK_FOR_12 = 12;
    public static final int CLICK_FOR_13 = 13;
    public static final int CLICK_FOR_14 = 14;
    /**
     * Static reference assigned in onCreate; it stays null until the first onCreate.
     */
    public static MainActivity mainActivity;
    /**
     * Starts at -1, which matches no case in manageAction, so an ad callback before any selection
     * only does the exit-ad check.
     */
    public int clickFor = -1;
    /**
     * Assigned in onCreate after setContentView; getNextActivity3, 8 and 13 build their intents
     * with it, so they depend on onCreate having run.
     */
    public Context context;

    /**
     * Null until search mode is first shown; the query and search-view listeners check it before
     * forwarding anything.
     */
    public SearchFragment searchFragment;
    public MaterialSearchView mSearchView;
    public RelativeLayout mRlSearch;
    public ScrollView mSVMain;
    public FrameLayout mFrameContainer;

    /**
     * Built by initItemWidget, given its type by mGetNextAct, and serialized into each setup
     * intent that mStartActivity sends.
     */
    public ItemWidget itemWidget;
    /**
     * Holds the last intent that mStartActivity launched.
     */
    public Intent launchIntent;


    /**
     * One shared listener for interstitial and exit ads. All three outcomes call manageAction, so
     * navigation goes on whether the ad is closed, fails to load or is not needed.
     */
    public MiddleHelper.MyMiddleAdsListner middleAdsListner = new MiddleHelper.MyMiddleAdsListner() {
        @Override
        public void onAdclosed() {
            manageAction();
        }

        @Override
        public void onAdFailedToLoad() {
            manageAction();
        }

        @Override
        public void onNoNeedToShow() {
            manageAction();
        }
    };

    /**
     * replace removes whatever fragment is in the container before adding the new one; commit only
     * schedules the transaction, so it runs later on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.mFrameContainer, fragment, null);
        transaction.commit();
    }

    /**
     * widgetId starts at AppWidgetManager.INVALID_APPWIDGET_ID, so a missing
     * bundle behaves like a missing extra. Either way the item has no widget id and later setup
     * screens are started without waiting for a result.
     */
    private void initItemWidget() {
        Bundle bundle = getIntent().getExtras();
        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (bundle != null) {
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            itemWidget = new ItemWidget();
        } else {
            itemWidget = new ItemWidget();
            itemWidget.setIdWidget(widgetId);
            // Setting RESULT_CANCELED up front means that if the user leaves without finishing
            // setup, the widget host gets a cancel and does not place the widget; onActivityResult
            // replaces it with RESULT_OK on success.
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * Returns whichever instance ran onCreate last, or null if none has.
     */
    public static MainActivity getInstance() {
        return mainActivity;
    }

    private void initView() {

        mMCardView = findViewById(R.id.mMCardView);
        mMCardView1 = findViewById(R.id.mMCardView1);
        mMCardView2 = findViewById(R.id.mMCardView2);
        mMCardView3 = findViewById(R.id.mMCardView3);
        mMCardView4 = findViewById(R.id.mMCardView4);


        // Native ads load into the five frames only when the network is available; offline, the
        // wrapping card views are hidden instead.
        if (Global.isNetworkAvailable(this)) {
            FrameLayout flBgNative = findViewById(R.id.mFlBgNative);
            BannerNativeAdUtils.loadBgNativeAd(this, flBgNative);
            FrameLayout flBgNative1 = findViewById(R.id.mFlBgNative1);
            BannerNativeAdUtils.loadBgNativeAd(this, flBgNative1);
            FrameLayout flBgNative2 = findViewById(R.id.mFlBgNative2);
            BannerNativeAdUtils.loadBgNativeAd(this, flBgNative2);
            FrameLayout flBgNative3 = findViewById(R.id.mFlBgNative3);
            BannerNativeAdUtils.loadBgNativeAd(this, flBgNative3);
            FrameLayout flBgNative4 = findViewById(R.id.mFlBgNative4);
            BannerNativeAdUtils.loadBgNativeAd(this, flBgNative4);
        } else {
            mMCardView.setVisibility(View.GONE);
            mMCardView1.setVisibility(View.GONE);
            mMCardView2.setVisibility(View.GONE);
            mMCardView3.setVisibility(View.GONE);
            mMCardView4.setVisibility(View.GONE);
        }
        mSearchView = findViewById(R.id.mSearchView);
        mRlSearch = findViewById(R.id.mRlSearch);
        mSVMain = findViewById(R.id.mSVMain);
        mFrameContainer = findViewById(R.id.mFrameContainer);
        // post runs setUpSearchView after the search view has been laid out; mShowSearchView calls
        // it again each time search mode opens.
        mSearchView.post(new Runnable() {
            @Override
            public void run() {
                setUpSearchView();
            }
        });

        // Tapping the search bar opens search mode.
        mRlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowSearchView();
            }
        });
    }

    /**
     * When READ_CONTACTS is already granted, or once the prompt is granted, sets code 13 and asks
     * for the interstitial. A denial of either kind shows a toast and finishes the activity,
     * closing the main screen.
     */
    private void mCheckContactPermission(){
        String[] PERMISSIONS = {READ_CONTACTS};


        if (isPermissionsGranted(this, PERMISSIONS)) {
            clickFor = CLICK_FOR_13;
            MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
        } else {
            askCompactPermissions(PERMISSIONS, new PermissionHelperActivity.PermissionResult() {
                @Override
                public void permissionGranted() {
                    clickFor = CLICK_FOR_13;
                    MiddleHelper.getSharedInstance().checkNShowInterstitialAd(MainActivity.this, middleAdsListner);
                }

                @Override
                public void permissionDenied() {
                    showToast(MainActivity.this, "Permission Denied..!");
                    finish();
                }

                @Override
                public void permissionForeverDenied() {
                    showToast(MainActivity.this, "Permission Forever Denied..!");
                    finish();
                }
            });
        }
        // Set on every call, whatever the branch, including while the permission prompt is still
        // open.
        AppOpenManager.isAnyOtherFullAdShowing = true;
    }

    /**
     * Same flow as the contacts check, but for READ_CALENDAR and routing code 3.
     */
    private void mCheckCalendarPermission(){
        String[] PERMISSIONS = {READ_CALENDAR};


        if (isPermissionsGranted(this, PERMISSIONS)) {
            clickFor = CLICK_FOR_3;
            MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
        } else {
            askCompactPermissions(PERMISSIONS, new PermissionHelperActivity.PermissionResult() {
                @Override
                public void permissionGranted() {
                    clickFor = CLICK_FOR_3;
                    MiddleHelper.getSharedInstance().checkNShowInterstitialAd(MainActivity.this, middleAdsListner);
                }

                @Override
                public void permissionDenied() {
                    showToast(MainActivity.this, "Permission Denied..!");
                    finish();
                }

                @Override
                public void permissionForeverDenied() {
                    showToast(MainActivity.this, "Permission Forever Denied..!");
                    finish();
                }
            });
        }
        AppOpenManager.isAnyOtherFullAdShowing = true;
    }
    /**
     * UtilsPhoto.isLatestVersion decides whether only read access is requested or write access
     * too. A grant needs no further step here, but either kind of denial finishes the activity. It
     * is called from onCreate before the views are set up.
     */
    private void mCheckRWPermission(){
        String[] PERMISSIONS;
        if (UtilsPhoto.isLatestVersion()) {
            PERMISSIONS = new String[]{READ_EXTERNAL_STORAGE};
        } else {
            PERMISSIONS = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        }
        if (!isPermissionsGranted(this, PERMISSIONS)) {
            askCompactPermissions(PERMISSIONS, new PermissionHelperActivity.PermissionResult() {
                @Override
                public void permissionGranted() {
                }

                @Override
                public void permissionDenied() {
                    showToast(MainActivity.this, "Permission Denied..!");
                    finish();
                }

                @Override
                public void permissionForeverDenied() {
                    showToast(MainActivity.this, "Permission Forever Denied..!");
                    finish();
                }
            });
        }
    }
    /**
     * Unlike the calendar and contacts checks, a grant goes through mStartWeatherAct, which sets
     * code 8; both location permissions are requested together.
     */
    private void mCheckWeatherPermission() {
        String[] PERMISSIONS = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
        if (isPermissionsGranted(this, PERMISSIONS)) {
            mStartWeatherAct();
        } else {
            askCompactPermissions(PERMISSIONS, new PermissionHelperActivity.PermissionResult() {
                @Override
                public void permissionGranted() {
                    mStartWeatherAct();
                }

                @Override
                public void permissionDenied() {
                    showToast(MainActivity.this, "Permission Denied..!");
                    finish();
                }

                @Override
                public void permissionForeverDenied() {
                    showToast(MainActivity.this, "Permission Forever Denied..!");
                    finish();
                }
            });
        }

        AppOpenManager.isAnyOtherFullAdShowing = true;
    }

    /**
     * Reverses mShowSearchView: clears the query without submitting it, then brings back the main
     * scroll view and search bar.
     */
    private void mHideSearchView() {
        mSearchView.setQuery("", false);
        mFrameContainer.setVisibility(View.GONE);
        mSVMain.setVisibility(View.VISIBLE);
        mRlSearch.setVisibility(View.VISIBLE);
        mSearchView.setVisibility(View.GONE);
    }

    /**
     * A new SearchFragment replaces the old one on each call, so searchFragment always points at
     * the fragment in the container; the listeners are then registered again.
     */
    private void mShowSearchView() {
        mFrameContainer.setVisibility(View.VISIBLE);
        mSVMain.setVisibility(View.GONE);
        mRlSearch.setVisibility(View.GONE);
        mSearchView.setVisibility(View.VISIBLE);

        searchFragment = new SearchFragment();
        loadFragment(searchFragment);
        mSearchView.showSearch(true);
        setUpSearchView();
    }

    // Configuring an already placed widget waits for the setup screen's result.
    private void mStartActivity(Intent intent) {
        // The key data_item_widget is the same one onActivityResult reads the updated item from.
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        launchIntent = intent;
        // Without a widget id there is nothing to report back to a host, so the screen is simply
        // started; otherwise request code 1 is used, though onActivityResult does not check it.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            startActivity(launchIntent);
        } else {
            startActivityForResult(launchIntent, 1);
        }
    }

    /**
     * Used only after location permission is granted.
     */
    private void mStartWeatherAct() {
        clickFor = CLICK_FOR_8;
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
    }

    /**
     * The exit flag takes priority and is cleared before use, so the next callback routes
     * normally. Example: back pressed, then showExitAd sets the flag, then the ad closes, then
     * this method opens ExitActivity and finishes, ignoring clickFor.
     */
    private void manageAction() {
        if (MiddleFullAdUtils.isExitAd) {
            MiddleFullAdUtils.isExitAd = false;
            startActivity(new Intent(this, ExitActivity.class));
            finish();
        } else {
            // Values with no case, such as the starting -1, start nothing.
            switch (clickFor) {
                case CLICK_FOR_1:
                    getNextActivity1();
                    break;
                case CLICK_FOR_2:
                    getNextActivity2();
                    break;
                case CLICK_FOR_3:
                    getNextActivity3();
                    break;
                case CLICK_FOR_4:
                    getNextActivity4();
                    break;
                case CLICK_FOR_5:
                    getNextActivity5();
                    break;
                case CLICK_FOR_6:
                    getNextActivity6();
                    break;
                case CLICK_FOR_7:
                    getNextActivity7();
                    break;
                case CLICK_FOR_8:
                    getNextActivity8();
                    break;
                case CLICK_FOR_9:
                    getNextActivity9();
                    break;
                case CLICK_FOR_10:
                    getNextActivity10();
                    break;
                case CLICK_FOR_11:
                    getNextActivity11();
                    break;
                case CLICK_FOR_12:
                    getNextActivity12();
                    break;
                case CLICK_FOR_13:
                    getNextActivity13();
                    break;
                case CLICK_FOR_14:
                    getNextActivity14();
                    break;
            }
        }

    }

    /**
     * Submitting only hides the keyboard and returns true. Each text change is passed to the
     * fragment with false and returns false.
     */
    private void setUpSearchView() {

        mSearchView.setHint("Search");
        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Global.hideKeyboard(mSearchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (searchFragment != null) {
                    searchFragment.search(s, false);
                }
                return false;
            }
        });
        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            // Closing search sends the fragment a null query with true, then restores the main
            // layout; if no fragment exists yet, nothing happens.
            @Override
            public void onSearchViewClosed() {
                if (searchFragment != null) {
                    searchFragment.search(null, true);
                    mHideSearchView();
                }
            }

            @Override
            public void onSearchViewShown() {
                // Calls mShowSearchView only once a fragment exists, so search mode opened the
                // first time goes through the search bar tap.
                if (searchFragment != null) {
                    mShowSearchView();
                }
            }
        });

    }

    /**
     * The flag is set before the helper runs so that manageAction, reached through the shared
     * listener, takes the exit branch.
     */
    private void showExitAd() {
        MiddleFullAdUtils.isExitAd = true;
        ExitHelper.getSharedInstance().checkNShowExitAd(this, middleAdsListner);
    }


    /**
     * Each widget type has an image id and a button id that map to the same code; for example,
     * mIvWeather and mBtnWeather both pass 8.
     */
    public void OnMainClick(View view) {

        switch (view.getId()) {

            case R.id.mIvWorldC:
            case R.id.mBtnWorldC:
                mGetNextAct(1);
                break;

            case R.id.mIvBattery:
            case R.id.mBtnBattery:
                mGetNextAct(2);
                break;

            case R.id.mIvCalender:
            case R.id.mBtnCalender:
                mGetNextAct(3);
                break;

            case R.id.mIvPhoto:
            case R.id.mBtnPhoto:
                mGetNextAct(4);
                break;

            case R.id.mIvNote:
            case R.id.mBtnNote:
                mGetNextAct(5);
                break;

            case R.id.mIvQuote:
            case R.id.mBtnQuote:
                mGetNextAct(6);
                break;

            case R.id.mIvDigitalC:
            case R.id.mBtnDigitalC:
                mGetNextAct(7);
                break;

            case R.id.mIvWeather:
            case R.id.mBtnWeather:
                mGetNextAct(8);
                break;

            case R.id.mIvColorC:
            case R.id.mBtnColorC:
                mGetNextAct(9);
                break;

             case R.id.mIvcountDown:
             case R.id.mBtncountDown:
                 mGetNextAct(10);
                break;
             case R.id.mIvDayCounter:
            case R.id.mBtnDayCounter:
                 mGetNextAct(11);
                break;
            case R.id.mIvAnalogC:
            case R.id.mBtnAnalogC:
                mGetNextAct(12);
                break;

            case R.id.mIvContact:
            case R.id.mBtnContact:
                mGetNextAct(13);
                break;


        }
    }

    /**
     * The type is stored before routing, so the serialized item carries it. If search mode is open
     * it is closed first. Codes 3, 8 and 13 go through permission checks that set clickFor
     * themselves; the other codes set it directly. An id outside 1 to 13 only changes the type.
     */
    public void mGetNextAct(int id) {
        itemWidget.setType(id);

        if (mFrameContainer.getVisibility() == View.VISIBLE) {
            mHideSearchView();
        }
        switch (id) {
            case CLICK_FOR_1:
                clickFor = CLICK_FOR_1;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_2:
                clickFor = CLICK_FOR_2;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_3:
                mCheckCalendarPermission();
                break;
            case CLICK_FOR_4:
                clickFor = CLICK_FOR_4;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_5:
                clickFor = CLICK_FOR_5;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_6:
                clickFor = CLICK_FOR_6;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_7:
                clickFor = CLICK_FOR_7;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_8:
                mCheckWeatherPermission();
                break;
            case CLICK_FOR_9:
                clickFor = CLICK_FOR_9;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_10:
                clickFor = CLICK_FOR_10;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_11:
                clickFor = CLICK_FOR_11;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_12:
                clickFor = CLICK_FOR_12;
                MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
                break;
            case CLICK_FOR_13:
                mCheckContactPermission();
                break;
        }
    }

    /**
     * Bypasses mGetNextAct, so itemWidget keeps its previous type and search mode stays as it is.
     */
    public void onSetting(View view) {
        clickFor = CLICK_FOR_14;
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
    }

    public void getNextActivity1() {
        mStartActivity(new Intent(this, ClockSetupActivity.class));
    }

    public void getNextActivity2() {
        mStartActivity(new Intent(this, PinSetupActivity.class));
    }

    public void getNextActivity3() {
        mStartActivity(new Intent(context, CalendarSetupActivity.class));
    }

    public void getNextActivity4() {
        mStartActivity(new Intent(this, PhotoSetupActivity.class));
    }

    public void getNextActivity5() {
        mStartActivity(new Intent(this, NoteSetupActivity.class));
    }

    public void getNextActivity6() {
        mStartActivity(new Intent(this, QuoteSetupActivity.class));
    }

    public void getNextActivity7() {
        mStartActivity(new Intent(this, DigitClockSetupActivity.class));
    }

    public void getNextActivity8() {
        // The network is checked again at navigation time. If it is down, only a toast appears and
        // clickFor is left at 8.
        if (Global.isNetworkAvailable(this)) {
            mStartActivity(new Intent(context, WeatherSetupActivity.class));
        } else {
            Toast.makeText(context, "Turn on Network..!", Toast.LENGTH_SHORT).show();
        }
    }

    public void getNextActivity9() {
        mStartActivity(new Intent(this, ColorClockActivity.class));
    }

    public void getNextActivity10() {
        mStartActivity(new Intent(this, CountDownActivity.class));
    }

    public void getNextActivity11() {
        mStartActivity(new Intent(this, DaysCounterActivity.class));
    }

    public void getNextActivity12() {
        mStartActivity(new Intent(this, AnalogClockActivity.class));
    }

    public void getNextActivity13() {
        mStartActivity(new Intent(context, ContactSetupActivity.class));
    }

    /**
     * Started directly, not through mStartActivity, so it gets no item JSON and is never started
     * for a result.
     */
    public void getNextActivity14() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode; only from the main layout does it start the exit ad.
        if (mFrameContainer.getVisibility() == View.VISIBLE) {
            mHideSearchView();
        } else {
            showExitAd();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mainActivity and initItemWidget run before setContentView, while initView must come
        // after it because it looks up views in the layout.
        getWindow().setNavigationBarColor(Color.WHITE);
            mainActivity = this;
        initItemWidget();
        setContentView(R.layout.activity_main);

        // Reports the event each time the activity is created, using the Yandex Metrica reporter
        // for MyApplication.API_key.
        final IReporter reporter = YandexMetrica.getReporter(getApplicationContext(), MyApplication.API_key);
        reporter.reportEvent("MainActivity");
        context  = this;

        // The service is started only when Global reports notifications as enabled.
        if (Global.isNotificationEnabled(this)) {
            startService(new Intent(this, MyService.class));
        }
        // Runs before initView; a denial finishes the activity.
        mCheckRWPermission();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the reporter session before super.onPause; onResume resumes it, so the two calls
        // stay paired.
        YandexMetrica.getReporter(getApplicationContext(), MyApplication.API_key).pauseSession();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // When AdsHelper.isFromNativeAdClick is set on return to this screen, it is cleared and
        // manageAction runs, so the pending clickFor route goes on.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            manageAction();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Global.mSetBar(this);
        YandexMetrica.getReporter(getApplicationContext(), MyApplication.API_key).resumeSession();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK with data, whatever the request code, shows the toast and finishes, even
        // when the JSON is missing; a cancel or missing data leaves the screen open.
        if (resultCode == RESULT_OK && data != null) {
            Toast.makeText(this, getString(R.string.widget_added), Toast.LENGTH_SHORT).show();
            String json = data.getStringExtra("data_item_widget");

            if (json != null && !json.isEmpty()) {
                // The returned JSON, not the local field, supplies the widget id that is rendered
                // and handed back to the host.
                ItemWidget itemWidget = new Gson().fromJson(json, new ItemWidgetTypeToken(this).getType());
                if (itemWidget != null) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                    BaseProviderClass.startBitmapThread(this, appWidgetManager, itemWidget);

                    Intent intent = new Intent();
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, itemWidget.getIdWidget());
                    // Replaces the RESULT_CANCELED set in initItemWidget, so the host now places
                    // the widget with this id.
                    setResult(RESULT_OK, intent);
                }
            }
            finish();
        }
    }

    /**
     * Uses LENGTH_LONG, unlike the short toasts elsewhere in this class.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The close button behaves exactly like back, including the exit ad.
     */
    public void onCloseClick(View view) {
        onBackPressed();
    }

    // Type token used to deserialize an ItemWidget from JSON.
    public class ItemWidgetTypeToken extends com.google.gson.reflect.TypeToken<ItemWidget> {
        /**
         * The TypeToken subclass keeps ItemWidget as its type argument, which getType reads for
         * Gson; onActivityResult creates one for each result.
         */
        public ItemWidgetTypeToken(MainActivity activity) {
            super();
        }
    }

    public class NoOpRunnable implements Runnable {
        @Override
        public void run() {
        }
    }
}
