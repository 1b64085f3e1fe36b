package com.baijiahulian.pay.sdk.fragment;

import android.support.v4.app.Fragment;

import com.baijiahulian.pay.sdk.listener.IGetTagListener;

/**
 * Base of the SDK's fragments; each names itself through getTAG.
 */
public abstract class BaseFragment extends Fragment implements IGetTagListener {
}
