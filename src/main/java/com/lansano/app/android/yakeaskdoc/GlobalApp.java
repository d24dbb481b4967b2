/*
 * Acts as the app-wide Application object. onCreate opens the private "LOCATION" preferences,
 * initializes the Baidu map SDK, starts a location client that reports to the inner
 * LocationReceiver every 5 seconds, installs a crash handler, configures image loading and sets up
 * the social sharing service. LocationReceiver stores city, province and coordinates both in this
 * object's fields and in those preferences through the one shared editor, and stops the client
 * once a non-empty city arrives. Everything else is in-memory state that screens read and write
 * through getters and setters, and it is lost when the process ends.
 */
package com.lansano.app.android.yakeaskdoc;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.BitmapUtils;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;
import com.lansano.app.android.yakeaskdoc.util.CrashHandler;
import com.umeng.socialize.bean.l;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.m;

public class GlobalApp extends Application{
    private String userToken;

    /**
     * Opened in onCreate before the location client starts, because the receiver reads the last
     * saved city from it on every callback.
     */
    private SharedPreferences preferences;

    /**
     * One editor kept for the app's lifetime; the receiver's puts stay pending until its commit
     * call writes them together.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Public so other code can start or stop updates; the receiver stops it itself after a fix
     * with a non-empty city.
     */
    public LocationClient locationClient;

    public LocationReceiver locationListener;

    public Vibrator vibrator;

    public BitmapUtils bitmapUtils;

    private boolean leftForOutsideApp;

    public UMSocialService socialService;

    public final String wxAppId = "YOUR_WX_APP_ID";

    public final String wxAppSecret = "YOUR_WX_APP_SECRET";

    /**
     * 当前位置的省份
     */
    private String province;

    /**
     * 当前位置的城市
     */
    private String city;

    private String district;

    private String timestamp;

    private String street;

    /**
     * Boxed, so this stays null until its setter runs; unboxing it into an int before then throws
     * NullPointerException.
     */
    private Integer screenWidth;

    private Integer screenHeight;

    private String jumpTag;

    private String installationId;

    private String cityId;

    private String cityCode;

    private String street_number;

    private String districtCode;

    private String country;

    private String countryCode;

    /**
     * 当前位置的纬度
     */
    private double latitude = 0;

    /**
     * 当前位置的经度
     */
    private double longitude = 0;

    /**
     * Cleared by the home screen's first PIN check and by setting up a PIN.
     */
    private boolean pinCheckAtStart = true;

    private boolean pinScreenShown;

    /**
     * Stays 0 unless setAccuracy is called, because the location receiver never fills it.
     */
    private double accuracy = 0;

    /**
     * -1 marks "not set yet" for this, and "no row selected" for the two rows below, distinct
     * from row zero.
     */
    private int netState = -1;

    private int selectedCollectRow = -1;

    private int selectedRow = -1;

    private String provider;

    private String phoneNumber;

    private String selectedExpertId;

    private String selectedKeshi;

    private String selectedNewsId;

    private String poiAddress;

    private String votedCommentIds;

    private String floor;

    private String selectedJibingId;

    private String roadName;

    private String direction;

    private String keshi;

    private String groupId;

    private String newMessageFlag;

    private String selectedHistoryId;

    private String password;

    private String loginUserId;

    private String loginState;

    private String privatePwd;

    private String privatePwdOpen;

    private int regionChosen;

    private String selectedFavoriteId;

    private String screenInfo;

    private String userCity;

    private int userLevel;

    private String noticeFlag;

    private String commentFlag;

    private String commentListFlag;

    private String replyFlag;

    private String favoriteFlag;

    private boolean thirdPartyLogin;

    /**
     * Order matters here: preferences and editor are created first because the receiver uses both,
     * and the option is applied before start so the first request already follows it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // MODE_PRIVATE: the "LOCATION" file is readable only by this app.
        preferences = getSharedPreferences("LOCATION", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        SDKInitializer.initialize(this);

        locationClient = new LocationClient(getApplicationContext());
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);

        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // 5000 ms between requests, so until the receiver stops the client a callback arrives
        // about every 5 seconds; for example, 30 seconds without a city gives about six callbacks.
        option.setScanSpan(5000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setNeedDeviceDirect(true);//设置需要设备方向

        locationClient.setLocOption(option);
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        // From here on, results are delivered to LocationReceiver.onReceiveLocation.
        locationClient.start();

        // 以下用来捕获程序崩溃异常
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        initBitmapUtils();

        socialService = com.umeng.socialize.controller.a_2.a("share", l.SOCIAL);
        m ssoHandler = new m();
        socialService.c().a(ssoHandler);
    }

    /**
     * Configures the instance BitmapHelper returns, so every image loaded through bitmapUtils
     * shows no_photo while loading and also when loading fails.
     */
    public void initBitmapUtils() {
        bitmapUtils = BitmapHelper.getBitmapUtils(getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.no_photo);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_photo);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 image takes
        // 20,000 bytes instead of 40,000, at the cost of having no alpha channel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Whether the device supports a multi-touch screen.
     */
    public static boolean hasMultiTouchScreen(Context context) {
        // Asks the PackageManager for the multitouch feature name; devices that do not declare
        // this feature give false.
        if (context.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch")) {
            return true;
        }

        return false;
    }

    /**
     * Inner (non-static) class, so it reads and writes this GlobalApp's fields, preferences,
     * editor and locationClient directly.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result is ignored, and the client keeps running for the next scan.
            if (bdLocation != null) {

                String city = bdLocation.getCity();
                // A fix with no city skips all storing, including the coordinates.
                if (city != null) {
                    String oldCity = preferences.getString("city", "");
                    // The in-memory city and province are only assigned when the city differs from
                    // the saved one (default ""). So if the saved city is "A" and the fix also
                    // says "A", these fields keep whatever values they already had.
                    if (!TextUtils.equals(oldCity, city)) {
                        GlobalApp.this.city = city;
                        GlobalApp.this.province = bdLocation.getProvince();
                        preferencesEditor.putString("city", city);
                        preferencesEditor.putString("province", GlobalApp.this.province);
                    }

                    // Coordinates are saved on every fix that has a city, as strings made by
                    // Double.toString; for example, 39.9 is stored as "39.9".
                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();
                    GlobalApp.this.setLatitude(latitude);
                    GlobalApp.this.setLongitude(longitude);
                    preferencesEditor.putString("latitude", Double.toString(latitude));
                    preferencesEditor.putString("longitude", Double.toString(longitude));
                    // commit writes synchronously and also flushes the city and province puts made
                    // above in the same callback.
                    preferencesEditor.commit();
                }

                // An empty city "" passed the null check above and was stored, but it does not
                // stop the client. Updates then continue every 5 seconds until a fix with a
                // non-empty city arrives.
                if (city != null && !TextUtils.equals("", city)) {
                    locationClient.stop();
                }
            }
        }
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public Integer getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(Integer screenWidth) {
        this.screenWidth = screenWidth;
    }

    public Integer getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(Integer screenHeight) {
        this.screenHeight = screenHeight;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getStreetNumber() {
        return street_number;
    }

    public void setStreetNumber(String street_number) {
        this.street_number = street_number;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    private String address;

    public int getRegionChosen() {
        return regionChosen;
    }

    public void setRegionChosen(int regionChosen) {
        this.regionChosen = regionChosen;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSelectedFavoriteId() {
        return selectedFavoriteId;
    }

    public void setSelectedFavoriteId(String selectedFavoriteId) {
        this.selectedFavoriteId = selectedFavoriteId;
    }

    public String getSelectedHistoryId() {
        return selectedHistoryId;
    }

    public void setSelectedHistoryId(String selectedHistoryId) {
        this.selectedHistoryId = selectedHistoryId;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginState() {
        return loginState;
    }

    public void setLoginState(String loginState) {
        this.loginState = loginState;
    }

    public String getPrivatePwd() {
        return privatePwd;
    }

    public void setPrivatePwd(String privatePwd) {
        this.privatePwd = privatePwd;
    }

    public String getPrivatePwdOpen() {
        return privatePwdOpen;
    }

    public void setPrivatePwdOpen(String privatePwdOpen) {
        this.privatePwdOpen = privatePwdOpen;
    }

    public boolean getPinCheckAtStart() {
        return pinCheckAtStart;
    }

    public void setPinCheckAtStart(boolean pinCheckAtStart) {
        this.pinCheckAtStart = pinCheckAtStart;
    }

    public boolean getPinScreenShown() {
        return pinScreenShown;
    }

    public void setPinScreenShown(boolean pinScreenShown) {
        this.pinScreenShown = pinScreenShown;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public int getSelectedCollectRow() {
        return selectedCollectRow;
    }

    public void setSelectedCollectRow(int selectedCollectRow) {
        this.selectedCollectRow = selectedCollectRow;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getSelectedKeshi() {
        return selectedKeshi;
    }

    public void setSelectedKeshi(String selectedKeshi) {
        this.selectedKeshi = selectedKeshi;
    }

    public String getSelectedExpertId() {
        return selectedExpertId;
    }

    public void setSelectedExpertId(String selectedExpertId) {
        this.selectedExpertId = selectedExpertId;
    }

    public String getSelectedNewsId() {
        return selectedNewsId;
    }

    public void setSelectedNewsId(String selectedNewsId) {
        this.selectedNewsId = selectedNewsId;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public String getVotedCommentIds() {
        return votedCommentIds;
    }

    public void setVotedCommentIds(String votedCommentIds) {
        this.votedCommentIds = votedCommentIds;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getSelectedJibingId() {
        return selectedJibingId;
    }

    public void setSelectedJibingId(String selectedJibingId) {
        this.selectedJibingId = selectedJibingId;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getNewMessageFlag() {
        return newMessageFlag;
    }

    public void setNewMessageFlag(String newMessageFlag) {
        this.newMessageFlag = newMessageFlag;
    }

    /**
     * Like the other accessors below, this is a plain in-memory value that is never written to
     * preferences, so it resets to false when the process restarts.
     */
    public boolean getLeftForOutsideApp() {
        return leftForOutsideApp;
    }

    public void setLeftForOutsideApp(boolean leftForOutsideApp) {
        this.leftForOutsideApp = leftForOutsideApp;
    }

    public String getKeshi() {
        return keshi;
    }

    public void setKeshi(String keshi) {
        this.keshi = keshi;
    }


    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getJumpTag() {
        return jumpTag;
    }

    public void setJumpTag(String jumpTag) {
        this.jumpTag = jumpTag;
    }

    public String getScreenInfo() {
        return screenInfo;
    }

    public void setScreenInfo(String screenInfo) {
        this.screenInfo = screenInfo;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    /**
     * The setters from here to the end only store the value in its field; none of them writes to
     * preferences.
     */
    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setNoticeFlag(String noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public void setCommentListFlag(String commentListFlag) {
        this.commentListFlag = commentListFlag;
    }

    public void setReplyFlag(String replyFlag) {
        this.replyFlag = replyFlag;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public void setThirdPartyLogin(boolean thirdPartyLogin) {
        this.thirdPartyLogin = thirdPartyLogin;
    }
}
