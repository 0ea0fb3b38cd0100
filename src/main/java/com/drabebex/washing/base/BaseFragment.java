/*
 * Base fragment that inflates its layout, injects its fields and calls intViews only once, then
 * reuses the same root view whenever the fragment's view is created again. Once the activity
 * exists it calls the getData hook if the network check passes, or shows a toast if it fails.
 */
package com.drabebex.washing.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.Util;

import org.xutils.x;

/**
 * 所有Fragment的基类，以后公共的方法写到这里
 *
 */
public abstract class BaseFragment extends Fragment {
	public Context mContext;
	public View rootView;
	public BaseActivity mActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields hold the host activity; the cast requires the host to be a BaseActivity.
		mContext = getActivity();
		mActivity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * 视图只创建并注入一次，再次切换回来时复用，
		 * 需先将其从原来的父容器中移除
		 */
		if (rootView==null) {
			rootView = View.inflate(mContext, getLayoutId(), null);
			//注入视图
			x.view().inject(this, rootView);
			
			// Runs only on first creation; later calls only detach the kept view from its old
			// parent, because a view can have only one parent.
			intViews();
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null)parent.removeView(rootView);
		}
		return rootView;
	}
	public abstract int getLayoutId();
	public abstract void intViews();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(Util.getInstance().checkNetworkInfo()){
			if (SharedPreferencesUtils.getString("sessionId","") != null) {
				// getData is skipped without a network, and the failure toast is shown instead.
				getData();
			}
		}else {
			Util.getInstance().showToast("网络连接失败，请检查网络");
		}
	}
	/**
	 * Empty by default; subclasses override it to load their data.
	 */
	public void getData(){
	}
	public void replaceFragment(int res,BaseFragment fragment,String tag){
		// Uses the activity's fragment manager, so res must be a container in the activity layout.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(res, fragment, tag);
		ft.commit();
	}
	public void replaceFragment(int res,BaseFragment fragment){
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(res,fragment);
		ft.commit();
	}
}
