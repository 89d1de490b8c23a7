/*
 * Sends the app's analytics events to both Firebase Analytics and the Facebook app-events logger
 * through one shared instance. The two-argument getInstance builds that instance on its first
 * call, and the no-argument form only returns what was stored. handleWebViewEvent reads a web view
 * URL, picks at most one page event, and passes any ids it pulled out to a log method. Each log
 * method writes the same event name and parameters to both loggers, first Firebase and then
 * Facebook. Registration events follow the same two-logger pattern.
 */
package com.lormenix.realclass_classic.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormenix.realclass_classic.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalyticsUtils {

    /**
     * The single shared instance, set by the first two-argument getInstance call and never reset
     * here.
     */
    private static AnalyticsUtils INSTANCE;
    private Context mContext;

    /**
     * setUserId and setDeviceId skip their Firebase call when this is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFacebookLogger;

    /**
     * These event names are shared by both loggers, so a page shows up under the same name in
     * Firebase and Facebook.
     */
    private final String COURSES_EVENT_NAME = "CoursesPage";
    private final String COURSE_DETAIL_EVENT_NAME = "CourseDetail";
    private final String PURCHASE_LIST_EVENT_NAME = "PurchaseList";
    private final String PURCHASE_DELIVERY_EVENT_NAME ="PurchaseDelivery";
    private final String PURCHASE_PAYMENT_EVENT_NAME = "PurchasePayment";
    private final String PURCHASE_SUCCESS_EVENT_NAME = "PurchaseSuccess";


    /**
     * 싱글톤 생성
     *
     * @param context
     * @param firebaseAnalytics
     * @return
     */

    public static AnalyticsUtils getInstance(Context context, FirebaseAnalytics firebaseAnalytics) {
        // Once an instance exists, the context and FirebaseAnalytics passed to later calls are
        // ignored and the first ones stay in use.
        if (INSTANCE == null) {
            INSTANCE = new AnalyticsUtils(context, firebaseAnalytics);
        }
        return INSTANCE;
    }

    /**
     * Returns null until the two-argument getInstance has run at least once.
     */
    public static AnalyticsUtils getInstance() {
        return INSTANCE;
    }


    private AnalyticsUtils(Context context, FirebaseAnalytics firebaseAnalytics) {
        mContext = context;
        mFirebaseAnalytics = firebaseAnalytics;
        // The Facebook logger is created once from the stored context and reused for every
        // Facebook event.
        mFacebookLogger = AppEventsLogger.newLogger(mContext);
    }

    public void setUserId(String userId) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserId(userId);
        }
    }

    public void setDeviceId() {
        // The advertising id is read from the User singleton each time this is called and stored
        // on Firebase as the "deviceId" user property.
        String gaid = User.getInstance().getGAID();

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty("deviceId", gaid);
        }
    }

    public void logRegisterEvent() {
        JLog.d("Register Event Logging");
        // The registration method is always the Android OS type constant, "ANDROID".
        firebaseLogRegisterEvent(mFirebaseAnalytics, Constants.OS_TYPE_ANDROID);
        facebookLogRegisterEvent(mFacebookLogger, Constants.OS_TYPE_ANDROID);
    }

    private void firebaseLogRegisterEvent(FirebaseAnalytics firebaseAnalytics, String method) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    private void facebookLogRegisterEvent(AppEventsLogger facebookAnalytics, String method) {
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        facebookAnalytics.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
    }

    /**
     * Logs only to Firebase, as "EVENT_CLEAR_INFO", and the three values go in under keys with the
     * same names.
     */
    public void postClearInfoEvent(String LOCATION, String CODE, String MESSAGE) {
        Bundle bundle = new Bundle();
        bundle.putString("LOCATION", LOCATION);
        bundle.putString("CODE", CODE);
        bundle.putString("MESSAGE", MESSAGE);
        mFirebaseAnalytics.logEvent("EVENT_CLEAR_INFO", bundle);
    }

    /**
     * Course WebView Event 설정
     *
     * @param url
     */
    public void handleWebViewEvent(String url) {
        // purchaseId 추출
        String path;
        // Only the prefix branches use the parsed path; the three regexes below run on the whole
        // URL string, including host and query.
        Uri uri = Uri.parse(url);
        path = uri.getPath();

        // /purchase/{purchaseId}
        Pattern purchaseListPattern = Pattern.compile("/purchase/([0-9]+)$");
        Matcher purchaseListMatcher = purchaseListPattern.matcher(url);

        // /purchase/{purchaseId}/product
        Pattern purchaseShippingPattern = Pattern.compile("/purchase/([0-9]+)/product");
        // There is no end anchor, so "/purchase/12/product" matches anywhere in the URL, including
        // inside longer paths such as "/purchase/12/products".
        Matcher purchaseShippingMatcher = purchaseShippingPattern.matcher(url);

        // /purchase/{purchaseId}/payment?products=
        Pattern purchaseOrderPattern = Pattern.compile("/purchase/([0-9]+)/payment\\?products=([^=?/]+)$");
        // The products value must end the URL and contain no '=', '?' or '/'; for example
        // ".../purchase/12/payment?products=34" gives 12 and "34", while adding "&a=b" brings in
        // an '=' and the match fails.
        Matcher purchaseOrderMatcher = purchaseOrderPattern.matcher(url);

        // The branches are tried in order and the first match wins, so "/course" and "/class"
        // prefixes are checked before any purchase pattern.
        if(path == null) {
            return;
        }

        else if(path.startsWith("/course")) { // 코스 페이지
            logCoursesEvent();
        }

        else if(path.startsWith("/class")) { //클래스 상엎 페이지
            // A missing cId skips logging. A non-numeric cId also skips logging.
            if(uri.getQueryParameter("cId") == null) {
                return;
            }
            int classId;
            try {
                classId = Integer.parseInt(uri.getQueryParameter("cId"));
            } catch (NumberFormatException e) {
                return;
            }
            // The type parameter may be absent, and then null is put into both bundles as
            // ClassType.
            String classType = uri.getQueryParameter("type");
            logClassDetailEvent(classId, classType);
        }

        else if(purchaseListMatcher.find()) { // 구매 리스트 페이지
            if(purchaseListMatcher.group(1) == null) {
                return;
            }
            // The captured group contains only digits, and it is parsed into the int sent as
            // PurchaseItemId.
            int purchaseItemId = Integer.parseInt(purchaseListMatcher.group(1));
            logPurcahseListEvent(purchaseItemId);
        }

        else if(purchaseShippingMatcher.find()) { // 배송 페이지
            if(purchaseShippingMatcher.group(1) == null) {
                return;
            }
            int purchaseItemId = Integer.parseInt(purchaseShippingMatcher.group(1));
            JLog.d(String.valueOf(purchaseItemId));
            logPurchaseDeliveryEvent(purchaseItemId);

        }

        else if(purchaseOrderMatcher.find()) { // 결제 페이지
            if(purchaseOrderMatcher.group(1) == null || purchaseOrderMatcher.group(2) == null) {
                return;
            }
            int purchaseItemId = Integer.parseInt(purchaseOrderMatcher.group(1));
            // The products value is passed on as raw text and is not parsed.
            String productId = purchaseOrderMatcher.group(2);
            logPurchasePaymentEvent(purchaseItemId, productId);
        }

        else if(path.startsWith("/purchase/lgdacom/payResponse")) {
            logPurchaseSuccessEvent();
        }

    }



    // 코스 페이지 Event 로깅
    private void logCoursesEvent() {
        // Every page-event helper below follows this shape: a debug log line, then Firebase, then
        // Facebook.
        JLog.d("LogCoursesEvent");
        firebaseLogCoursesEvent(mFirebaseAnalytics);
        facebookLogCoursesEvent(mFacebookLogger);
    }

    private void firebaseLogCoursesEvent(FirebaseAnalytics firebaseAnalytics) {
        // Null parameters log the event with no extra values.
        firebaseAnalytics.logEvent(COURSES_EVENT_NAME, null);
    }

    private void facebookLogCoursesEvent(AppEventsLogger facebookLogger) {
        facebookLogger.logEvent(COURSES_EVENT_NAME, null);
    }

    //클래스 상엎 페이지 Event 로깅
    private void logClassDetailEvent(int classId, String classType) {
        // Class detail pages are logged under COURSE_DETAIL_EVENT_NAME ("CourseDetail"), with
        // ClassId as an int and ClassType as a string.
        JLog.d("LogCoursesDetail");
        firebaseLogClassDetailEvent(mFirebaseAnalytics, classId, classType);
        facebookLogClassDetailEvent(mFacebookLogger, classId, classType);
    }

    private void firebaseLogClassDetailEvent(FirebaseAnalytics firebaseAnalytics, int classId, String classType) {
        Bundle params = new Bundle();
        params.putInt("ClassId", classId);
        params.putString("ClassType", classType);
        firebaseAnalytics.logEvent(COURSE_DETAIL_EVENT_NAME, params);
    }

    private void facebookLogClassDetailEvent(AppEventsLogger facebookLogger, int classId, String classType) {
        Bundle params = new Bundle();
        params.putInt("ClassId", classId);
        params.putString("ClassType", classType);
        facebookLogger.logEvent(COURSE_DETAIL_EVENT_NAME, params);
    }



    // 구매 리스트 페이지 Event 로깅
    private void logPurcahseListEvent(int purchaseItemId) {
        JLog.d("LogPurchaseList");
        firebaseLogPurchaseListEvent(mFirebaseAnalytics, purchaseItemId);
        facebookLogPurchaseListEvent(mFacebookLogger, purchaseItemId);
    }

    private void firebaseLogPurchaseListEvent(FirebaseAnalytics firebaseAnalytics, int purchaseItemId) {
        Bundle params = new Bundle();
        params.putInt("PurchaseItemId", purchaseItemId);
        firebaseAnalytics.logEvent(PURCHASE_LIST_EVENT_NAME, params);
    }

    private void facebookLogPurchaseListEvent(AppEventsLogger facebookLogger, int purchaseItemId) {
        Bundle params = new Bundle();
        params.putInt("PurchaseItemId", purchaseItemId);
        facebookLogger.logEvent(PURCHASE_LIST_EVENT_NAME, params);
    }



    // 배송 페이지 Event 로깅
    private void logPurchaseDeliveryEvent(int purchaseItemId) {
        JLog.d("LogPurchaseDelivery");
        firebaseLogPurchaseDeliveryEvent(mFirebaseAnalytics, purchaseItemId);
        facebookLogPurchaseDeliveryEvent(mFacebookLogger, purchaseItemId);
    }

    private void firebaseLogPurchaseDeliveryEvent(FirebaseAnalytics firebaseAnalytics, int purchaseItemId) {
        Bundle params = new Bundle();
        params.putInt("PurchaseItemId", purchaseItemId);
        firebaseAnalytics.logEvent(PURCHASE_DELIVERY_EVENT_NAME, params);
    }

    private void facebookLogPurchaseDeliveryEvent(AppEventsLogger facebookLogger, int purchaseItemId) {
        Bundle params = new Bundle();
        params.putInt("PurchaseItemId", purchaseItemId);
        facebookLogger.logEvent(PURCHASE_DELIVERY_EVENT_NAME, params);
    }


    // 결제 페이지 Event 로깅
    private void logPurchasePaymentEvent(int purchaseItemId, String productId) {
        // The payment event carries both the purchase id and the product string, under the same
        // keys in both loggers.
        JLog.d("LogPurchasePayment");
        firebaseLogPurchasePaymentEvent(mFirebaseAnalytics, purchaseItemId, productId);
        facebookLogPurchasePaymentEvent(mFacebookLogger, purchaseItemId, productId);
    }

    private void firebaseLogPurchasePaymentEvent(FirebaseAnalytics firebaseAnalytics, int purchaseItemId, String productId) {
        Bundle params = new Bundle();
        params.putInt("PurchaseItemId", purchaseItemId);
        params.putString("ProductId", productId);
        firebaseAnalytics.logEvent(PURCHASE_PAYMENT_EVENT_NAME, params);
    }

    private void facebookLogPurchasePaymentEvent(AppEventsLogger facebookLogger, int purchaseItemId, String productId) {
        Bundle params = new Bundle();
        params.putInt("PurchaseItemId", purchaseItemId);
        params.putString("ProductId", productId);
        facebookLogger.logEvent(PURCHASE_PAYMENT_EVENT_NAME, params);
    }


    // 결제 성공 페이지 Event 로깅
    private void logPurchaseSuccessEvent() {
        JLog.d("LogPurchaseSuccessEvent");
        // The payment success event carries no parameters, so only the page visit is recorded.
        firebaseLogPurchaseSuccessEvent(mFirebaseAnalytics);
        facebookLogPurchaseSuccessEvent(mFacebookLogger);
    }

    private void firebaseLogPurchaseSuccessEvent(FirebaseAnalytics firebaseAnalytics) {
        firebaseAnalytics.logEvent(PURCHASE_SUCCESS_EVENT_NAME, null);
    }

    private void facebookLogPurchaseSuccessEvent(AppEventsLogger facebookLogger) {
        facebookLogger.logEvent(PURCHASE_SUCCESS_EVENT_NAME, null);
    }


}
