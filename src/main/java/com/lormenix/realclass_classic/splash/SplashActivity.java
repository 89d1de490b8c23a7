package com.lormenix.realclass_classic.splash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.GetAppUpdateResponse;
import com.lormenix.realclass_classic.data.UpdateAllowPushResponse;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.firebase.RealFirebaseMessagingService;
import com.lormenix.realclass_classic.util.AnalyticsUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 앱 시작 화면 (launcher), also opened by a tapped push notification.
 * It creates User and then AnalyticsUtils (AnalyticsUtils reads User when it is made), reports an
 * opened push, stores the app-version answer for the class tab, and opens MainActivity for members
 * and guests alike.
 */
public class SplashActivity extends AppCompatActivity {

    private UserRepository mRepository;
    private Disposable mUpdateDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        User.getInstance(context);
        AnalyticsUtils.getInstance(context, FirebaseAnalytics.getInstance(context));

        mRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance());

        // The notification's message id is reported as opened; guests have no keyed service, so
        // nothing is sent for them.
        int messageId = getIntent().getIntExtra(RealFirebaseMessagingService.NOTIFICATION_MESSAGE_ID, 0);
        if (messageId != 0 && !User.getInstance().isGuestUser()) {
            Single<UpdateAllowPushResponse> opened = mRepository.updateMessageOpened(messageId);
            if (opened != null) {
                opened.subscribeOn(Schedulers.io()).subscribe((response, e) -> { });
            }
        }

        getUpdate();
    }

    private void getUpdate() {
        mUpdateDisposable = mRepository.getUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetAppUpdateResponse>() {
                    @Override
                    public void onSuccess(GetAppUpdateResponse response) {
                        // HomeClassPresenter.setUpdateLayout shows the update bar from these two.
                        if (response.getCode().equals("200") && response.getResult() != null) {
                            User.getInstance().setUpdate(Boolean.TRUE.equals(response.getResult().getForceUpdate()));
                            User.getInstance().setUpdateLog(response.getResult().getMessage());
                        }
                        startMainActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without the version answer the app still opens.
                        startMainActivity();
                    }
                });
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));

        // A push of the show_open_browser type opens its page over the main screen.
        if (getString(R.string.show_open_browser).equals(
                getIntent().getStringExtra(RealFirebaseMessagingService.NOTIFICATION_TYPE))) {
            String url = getIntent().getStringExtra(RealFirebaseMessagingService.NOTIFICATION_BROWSER_URL);
            if (url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mUpdateDisposable != null) {
            mUpdateDisposable.dispose();
        }
        super.onDestroy();
    }
}
