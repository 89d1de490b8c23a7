/*
 * Declares the contract between the device-swap view and its presenter. The view exposes switches
 * for the swap button, the header texts and the list's state, plus a way to receive the device
 * list. The presenter fetches devices, performs swaps with or without animation, and receives
 * button clicks that carry the selected device's udid and OS type.
 */
package com.lormenix.realclass_classic.swapdevice;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

import java.util.List;

public interface SwapDeviceContract {

    interface View extends BaseView<Presenter> {
        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void finishActivity();

        void deactivateSwapBtn();

        void activateSwapBtn();

        void showSwapCompleteText();

        void showSwapDefaultText();

        void setBtnSwapText();

        void setBtnConfirmText();

        void showSelectHeader();

        void hideSelectHeader();

        void setAdapterDefaultState();

        void setAdapterSwapState();

        void setDevicesAdapter(List<SwapDevicePresenter.DeviceInfo> deviceInfoList);
    }

    interface Presenter extends BasePresenter {
        void rxUnsubscribe();

        void getUserDevice();

        void swapUserDevice(String udid, String os_type);

        void swapUserDeviceWithAnimation(String udid, String os_type);

        void onBtnClicked(String udid, String os_type);
    }
}
