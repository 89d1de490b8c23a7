/*
 * Drives a device-swap screen. On start it loads the signed-in user's registered devices into the
 * view's adapter. A button press runs a two-step swap: a timed delay comes first, then the
 * repository request. A two-value state field decides whether that same button starts a swap or
 * closes the screen, and the two state helpers keep that field in step with the view's texts,
 * header and adapter mode. Every timer and request subscription goes into one CompositeDisposable,
 * so rxUnsubscribe cancels whatever is still pending, and guest users skip both repository calls.
 */
package com.lormenix.realclass_classic.swapdevice;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.GetUserDeviceResponse;
import com.lormenix.realclass_classic.data.SwapDeviceResponse;
import com.lormenix.realclass_classic.data.UserDevice;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SwapDevicePresenter implements SwapDeviceContract.Presenter {
    private final UserRepository mRepository;
    private final CompositeDisposable mCompositeDisposable;
    private final SwapDeviceContract.View mView;
    /**
     * Replaced as a whole, not changed in place, on each successful load. It starts empty, so it
     * is never null before the first response.
     */
    private List<DeviceInfo> mDeviceInfos;
    /**
     * Holds only STATE_DEFAULT or STATE_COMPLETE. Only the two state helpers write it, and
     * onBtnClicked reads it to choose between swapping and finishing.
     */
    private int mState;
    private final int STATE_DEFAULT = 0;
    private final int STATE_COMPLETE = 1;
    /**
     * The wait, in seconds, that swapUserDeviceWithAnimation puts before it calls swapUserDevice.
     */
    private final int SWAP_ANIMATION_DURAION_IN_SEC = 2;

    /**
     * View-side copy of one registered device, built by getDeviceInfos from a repository
     * UserDevice, with the type string already reduced to one of the three int constants.
     */
    public static class DeviceInfo {
        public static final int PC_TYPE = 0;
        public static final int TABLET_TYPE = 1;
        public static final int PHONE_TYPE = 2;

        int deviceType;
        String deviceName;
        Long createdTimeMilliSec;
        String udid;
        String osType;

        public DeviceInfo(int deviceType, String deviceName, Long createdTimeMilliSec, String udid, String osType) {
            this.deviceType = deviceType;
            this.deviceName = deviceName;
            this.createdTimeMilliSec = createdTimeMilliSec;
            this.udid = udid;
            this.osType = osType;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public Long getCreatedTimeMilliSec() {
            return createdTimeMilliSec;
        }

        public void setCreatedTimeMilliSec(Long createdTimeMilliSec) {
            this.createdTimeMilliSec = createdTimeMilliSec;
        }

        public String getUdid() {
            return udid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        public String getOsType() {
            return osType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }
    }

    /**
     * The view must exist before the presenter, because the constructor registers the presenter
     * with it at once. The state begins at default with an empty device list until start is
     * called.
     */
    public SwapDevicePresenter(SwapDeviceContract.View view, UserRepository repository) {
        mView = view;
        mView.setPresenter(this);

        mRepository = repository;
        mCompositeDisposable = new CompositeDisposable();
        mDeviceInfos = new ArrayList<>();
        mState = STATE_DEFAULT;
    }

    @Override
    public void start() {
        // The load runs asynchronously, so the default-state view setup below finishes before any
        // device list arrives.
        getUserDevice();
        setSwapDefaultState();
    }

    @Override
    public void onBtnClicked(String udidToSwap, String osTypeToSwap) {
        // In the default state a press starts a swap, switching the adapter to its swap look
        // before the delayed request. After a successful swap the state is complete, and the same
        // button only closes the screen.
        if (mState == STATE_DEFAULT) {
            mView.setAdapterSwapState();
            swapUserDeviceWithAnimation(udidToSwap, osTypeToSwap);
        } else {
            mView.finishActivity();
        }
    }

    /**
     * Entered only from a "200" swap response. After this, the button closes the screen instead of
     * swapping again.
     */
    private void setSwapCompleteSate() {
        mState = STATE_COMPLETE;
        mView.showSwapCompleteText();
        mView.setBtnConfirmText();
        mView.hideSelectHeader();
    }

    /**
     * Used at start and to roll back after a failed or rejected swap, so the user can pick a
     * device and press again.
     */
    private void setSwapDefaultState() {
        mState = STATE_DEFAULT;
        mView.setAdapterDefaultState();
        mView.showSwapDefaultText();
        mView.setBtnSwapText();
        mView.showSelectHeader();
    }

    @Override
    public void rxUnsubscribe() {
        // clear disposes every held subscription but keeps the container usable, so later loads or
        // swaps can still add to it. If the timer is cleared before it fires, the swap request is
        // never sent.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void swapUserDeviceWithAnimation(String udidToSwap, String osTypeToSwap) {
        // The button is re-enabled once the swap request succeeds or fails.
        mView.deactivateSwapBtn();

        // Single.timer emits once after the delay and delivers on the main thread, so
        // swapUserDevice starts there. Example: a press at t=0 sends the request at about t=2 s.
        DisposableSingleObserver<Long> disposableSingleObserver = Single.timer(SWAP_ANIMATION_DURAION_IN_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        swapUserDevice(udidToSwap, osTypeToSwap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposableSingleObserver);
    }

    @Override
    public void getUserDevice() {
        if (User.getInstance().isGuestUser()) {
            //게스트 계정은 더 아상 더이상 관련 API 연동 하지 않음
            return;
        }

        DisposableSingleObserver<GetUserDeviceResponse> singleObserver = mRepository.getUserDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetUserDeviceResponse>() {
                    @Override
                    public void onSuccess(GetUserDeviceResponse getUserDeviceResponse) {
                        // Only the code string "200" counts as success. Any other code goes with
                        // its message to handleResponseCode, and the adapter keeps its previous
                        // list.
                        if (getUserDeviceResponse.getCode().equals("200")) {
                            mDeviceInfos = getDeviceInfos(getUserDeviceResponse.getResult());
                            mView.setDevicesAdapter(mDeviceInfos);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(getUserDeviceResponse.getCode(), getUserDeviceResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retry just calls getUserDevice again, which builds a new subscription
                        // and adds it to the same container.
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getUserDevice();
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(singleObserver);
    }

    @Override
    public void swapUserDevice(String udidToSwap, String osTypeToSwap) {
        if (User.getInstance().isGuestUser()) {
            //게스트 계정은 더 아상 더이상 관련 API 연동 하지 않음
            return;
        }
        DisposableSingleObserver<SwapDeviceResponse> singleObserver = mRepository.swapUserDevice(udidToSwap, osTypeToSwap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SwapDeviceResponse>() {
                    @Override
                    public void onSuccess(SwapDeviceResponse swapDeviceResponse) {
                        // Both branches re-enable the button; only the resulting state differs,
                        // complete on "200" and default otherwise.
                        if (swapDeviceResponse.getCode().equals("200")) {
                            setSwapCompleteSate();
                            mView.activateSwapBtn();
                        } else {
                            setSwapDefaultState();
                            mView.activateSwapBtn();
                            HttpUtils.getInstance().handleResponseCode(swapDeviceResponse.getCode(), swapDeviceResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retry repeats the visual setup of a button press, then sends the request
                        // at once, without the delay the first attempt had.
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                mView.setAdapterSwapState();
                                mView.deactivateSwapBtn();
                                swapUserDevice(udidToSwap, osTypeToSwap);
                            }
                        };
                        // Rolling back before the error is handled leaves the screen ready for a
                        // fresh press, whether or not the retry callback ever runs.
                        setSwapDefaultState();
                        mView.activateSwapBtn();
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(singleObserver);
    }

    private List<DeviceInfo> getDeviceInfos(List<UserDevice> userDevices) {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        // A null list yields an empty list rather than null, so setDevicesAdapter always receives
        // a list.
        if (userDevices == null) {
            return deviceInfos;
        }

        int len = userDevices.size();
        // Keeps the repository's order, with one DeviceInfo for each UserDevice.
        for (int i = 0; i < len; i++) {
            UserDevice userDevice = userDevices.get(i);

            int deviceType = getDeviceType(userDevice.getDeviceType());
            String deviceName = userDevice.getDevice();
            long createdTimeMilliSec = userDevice.getCreated();
            String udid = userDevice.getUdid();
            String osType = userDevice.getOsType();
            deviceInfos.add(new DeviceInfo(deviceType, deviceName, createdTimeMilliSec, udid, osType));
        }

        return deviceInfos;
    }

    /**
     * Matching is exact and case-sensitive, and any other value, null included, counts as a phone.
     * Example: "pc" gives PC_TYPE (0) and "tablet" gives TABLET_TYPE (1), while "Tablet" or
     * "mobile" give PHONE_TYPE (2).
     */
    private int getDeviceType(String deviceTypeName) {
        if ("pc".equals(deviceTypeName)) {
            return DeviceInfo.PC_TYPE;
        } else if ("tablet".equals(deviceTypeName)) {
            return DeviceInfo.TABLET_TYPE;
        } else {
            return DeviceInfo.PHONE_TYPE;
        }
    }
}
