/*
 * Renders the device-swap screen and carries out the presenter's display commands. onCreateView
 * binds the widgets and wires the close and swap buttons. The presenter later supplies the device
 * list through setDevicesAdapter; after that, the swap button forwards the selected row's udid and
 * OS type to onBtnClicked. The inner adapter keeps a selected index and either a default or a swap
 * state: in swap state the selected row plays a background animation and every row's selector is
 * hidden. The presenter is started on each resume and told to unsubscribe on destroy, so
 * setPresenter must be called before either.
 */
package com.lormenix.realclass_classic.swapdevice;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.SentenceUtils;

import java.util.List;

public class SwapDeviceFragment extends Fragment implements SwapDeviceContract.View {
    private ImageView mIvClose;
    private RecyclerView mRvDevices;
    private Button mBtnSwapDevice;
    private TextView mTvSwapDefaultHeader;
    private TextView mTvSwapDefaultBody;
    private TextView mTvSwapSuccessHeader;
    private TextView mTvSelectHeader;

    private SwapDeviceContract.Presenter mPresenter;

    private DevicesAdapter mAdapter;

    public static SwapDeviceFragment newInstance() {
        return new SwapDeviceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context, so container must be non-null here or this
        // throws.
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.swapdevice_frag, container, false);
        //init
        mIvClose = root.findViewById(R.id.iv_swapdevice_close);
        mRvDevices = root.findViewById(R.id.rv_swapdevice);
        mBtnSwapDevice = root.findViewById(R.id.btn_swapdevice);
        mTvSwapDefaultHeader = root.findViewById(R.id.tv_swapdevice_max_notification);
        mTvSwapDefaultBody = root.findViewById(R.id.tv_swapdevice_select_notification);
        mTvSwapSuccessHeader = root.findViewById(R.id.tv_swapdevice_done);
        mTvSelectHeader = root.findViewById(R.id.tv_swapdevice_select);

        //setListener
        setCloseClickListener();
        setSwapDeviceListener();
        return root;
    }

    private void setSwapDeviceListener() {
        mBtnSwapDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the presenter supplies a device list there is no adapter, so taps on the
                // swap button are ignored; an out-of-range selection sends empty strings for both
                // values.
                if (mAdapter != null) {
                    mPresenter.onBtnClicked(mAdapter.getSelectedUdid(), mAdapter.getSelectedOsType());
                }

            }
        });
    }

    private void setCloseClickListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public void onResume() {
        //start logic
        mPresenter.start();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        //rx
        mPresenter.rxUnsubscribe();

        super.onDestroy();
    }

    @Override
    public void setPresenter(SwapDeviceContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void finishActivity() {
        // getActivity() is null once the fragment is detached, so this throws if called then.
        getActivity().finish();
    }

    @Override
    public void deactivateSwapBtn() {
        mBtnSwapDevice.setClickable(false);
        mBtnSwapDevice.setVisibility(View.INVISIBLE);

    }

    @Override
    public void activateSwapBtn() {
        mBtnSwapDevice.setClickable(true);
        mBtnSwapDevice.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSwapCompleteText() {
        mTvSwapDefaultHeader.setVisibility(View.INVISIBLE);
        mTvSwapDefaultBody.setVisibility(View.INVISIBLE);
        mTvSwapSuccessHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSwapDefaultText() {
        mTvSwapDefaultHeader.setVisibility(View.VISIBLE);
        mTvSwapDefaultBody.setVisibility(View.VISIBLE);
        mTvSwapSuccessHeader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBtnSwapText() {
        mBtnSwapDevice.setText(getString(R.string.swap_device));
    }

    @Override
    public void setBtnConfirmText() {
        mBtnSwapDevice.setText(getString(R.string.confirm));
    }

    @Override
    public void showSelectHeader() {
        mTvSelectHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSelectHeader() {
        mTvSelectHeader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setAdapterSwapState() {
        // These state setters do nothing until setDevicesAdapter has created the adapter.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setSwapState();
        // A full rebind is needed because the state changes how every row draws its selector, not
        // just the selected row.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapterDefaultState() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setDefaultState();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDevicesAdapter(List<SwapDevicePresenter.DeviceInfo> deviceInfoList) {
        // Each call creates a new layout manager and adapter, so a fresh device list resets the
        // selection to the first row and the state to default.
        mRvDevices.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new DevicesAdapter(deviceInfoList);
        mRvDevices.setAdapter(mAdapter);
    }

    public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {
        List<SwapDevicePresenter.DeviceInfo> mDeviceInfos;
        /**
         * Row position of the chosen device, 0 after construction or setDefaultState; any value
         * outside the list makes the udid and OS-type getters return empty strings.
         */
        int mSelectedIndex;
        /**
         * Holds DEFAULT_STATE or SWAP_STATE; swap state hides the selectors and animates the
         * selected row during binding.
         */
        int mState;
        final int DEFAULT_STATE = 0;
        final int SWAP_STATE = 1;

        public DevicesAdapter(List<SwapDevicePresenter.DeviceInfo> deviceInfoList) {
            this.mDeviceInfos = deviceInfoList;
            // The first row starts out selected, so a list of three devices opens with row 0
            // checked.
            setDefaultState();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.swapdevice_item, parent, false);
            ViewHolder holder = new ViewHolder(root);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time because holders are recycled
                    // across rows; during a pending layout this can be NO_POSITION (-1), which the
                    // getters treat as out of range.
                    selectIndex(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int deviceType = mDeviceInfos.get(position).getDeviceType();
            String deviceName = mDeviceInfos.get(position).getDeviceName();
            Long createdMillisec = mDeviceInfos.get(position).getCreatedTimeMilliSec();
            JLog.d(String.valueOf(createdMillisec));
            setDeviceImage(holder, deviceType);
            holder.mTvName.setText(deviceName);
            holder.mTvDate.setText(SentenceUtils.millisecToYyyyMmDd(createdMillisec));
            //check selected
            if (mSelectedIndex == position) {
                holder.mRbtnSelect.setChecked(true);
                if (mState == SWAP_STATE) {
                    setSwapAnimation(holder);
                }
            } else {
                holder.mRbtnSelect.setChecked(false);
            }

            // Applied to every row, so in swap state no selector is visible at all.
            if (mState == SWAP_STATE) {
                holder.mRbtnSelect.setVisibility(View.INVISIBLE);
            } else {
                holder.mRbtnSelect.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDeviceInfos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvItem;
            TextView mTvName;
            TextView mTvDate;
            ToggleButton mRbtnSelect;

            public ViewHolder(View itemView) {
                super(itemView);
                mIvItem = itemView.findViewById(R.id.iv_swapdevice_item);
                mTvName = itemView.findViewById(R.id.tv_swapdevice_item_name);
                mTvDate = itemView.findViewById(R.id.tv_swapdevice_item_date);
                mRbtnSelect = itemView.findViewById(R.id.toggle_btn_swapdevice);
            }
        }

        public void setDefaultState() {
            // Resetting also moves the selection back to the first row: selecting row 2 and then
            // calling setDefaultState leaves row 0 checked after the next rebind.
            mSelectedIndex = 0;
            mState = DEFAULT_STATE;
        }

        public void selectIndex(int index) {
            mSelectedIndex = index;
            // Rebinding every row is what unchecks the previous selection and checks the new one.
            notifyDataSetChanged();
        }

        private void setDeviceImage(ViewHolder holder, int type) {
            // Types 0 and 1 choose the pc and tablet icons; every other value, including
            // negatives, falls through to the phone icon.
            if (type == 0) { // pc
                holder.mIvItem.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_ic_pc));
            } else if (type == 1) { // tablet
                holder.mIvItem.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_ic_tablet));
            } else { // mobile
                holder.mIvItem.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.setting_ic_phone));
            }
        }

        public String getSelectedUdid() {
            // Covers an empty list and a NO_POSITION click: with two devices, an index of 2 or -1
            // yields an empty udid.
            if (mSelectedIndex < 0 || mSelectedIndex >= getItemCount()) {
                return "";
            }

            return mDeviceInfos.get(mSelectedIndex).getUdid();
        }

        public String getSelectedOsType() {
            if (mSelectedIndex < 0 || mSelectedIndex >= getItemCount()) {
                return "";
            }

            return mDeviceInfos.get(mSelectedIndex).getOsType();
        }

        public void setSwapAnimation(ViewHolder holder) {
            // The cast in onAnimationStart requires this drawable resource to load as an
            // AnimationDrawable.
            holder.itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.setting_list_animation));
            // No view property is animated; the 2000 ms duration only times when the start and end
            // callbacks run, which play the frame animation and then restore the row.
            holder.itemView.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) holder.itemView.getBackground();
                    animationDrawable.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fragment may be detached before the two seconds end, leaving
                    // getContext() null; the row and the state are then left unchanged.
                    if (getContext() == null) {
                        return;
                    }
                    holder.itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_bottom_grey));
                    // Only the flag changes and no rebind is requested, so the selectors reappear
                    // at the next notifyDataSetChanged.
                    mState = DEFAULT_STATE;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(2000).start();

        }

        public void setSwapState() {
            // Takes effect only after a rebind, which setAdapterSwapState requests right after
            // calling this.
            mState = SWAP_STATE;
        }
    }
}
