/*
 * Shows a bottom sheet where the user picks how night mode is chosen: follow the system, always
 * light, or always night. When the view is created it reads two shared-preference keys and marks
 * the current choice with a check icon. A tap on a row writes those keys and calls the registered
 * listener. The sheet does not apply the theme, dismiss itself, or move the check icon after a
 * tap; the listener is left to handle that.
 */
package com.belritra.dorimezon.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ModeNightFragmentDialog extends BottomSheetDialogFragment {
	private OnModeNightSetListener mOnModeNightSetListener;
	private LinearLayout llModeFollowSystem;
	private ImageView ivModeFollowSystem;
	private LinearLayout llModeLight;
	private ImageView ivModeLight;
	private LinearLayout llModeNight;
	private ImageView ivModeNight;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogFragmentStyle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mode_night, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		llModeFollowSystem = view.findViewById(R.id.ll_mode_follow_system);
		ivModeFollowSystem = view.findViewById(R.id.iv_mode_follow_system);

		llModeLight = view.findViewById(R.id.ll_mode_light);
		ivModeLight = view.findViewById(R.id.iv_mode_light);

		llModeNight = view.findViewById(R.id.ll_mode_night);
		ivModeNight = view.findViewById(R.id.iv_mode_night);

		// Following the system is offered only from API 29 up. On older versions the row is hidden
		// and only the NIGHT_MODE key is read.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q){
			llModeFollowSystem.setVisibility(View.VISIBLE);
			String mode = SharedPreferencesUtils.getKey(getContext(), "NIGHT_MODE_FOLLOW_SYSTEM");
			// The follow flag takes priority over the night flag, and a stored value equal to the
			// key's name means that option is selected. Since equals is called on the result,
			// getKey must return a non-null string for an unset key.
			if(mode.equals("NIGHT_MODE_FOLLOW_SYSTEM")){
				showFollowSystem();
			}else if(SharedPreferencesUtils.getKey(getContext(), "NIGHT_MODE").equals("NIGHT_MODE")){
				showNight();
			}else{
				showLight();
			}
		}else{
			llModeFollowSystem.setVisibility(View.GONE);
			String mode = SharedPreferencesUtils.getKey(getContext(), "NIGHT_MODE");
			if(mode.equals("NIGHT_MODE")){
				showNight();
			}else{
				showLight();
			}
		}

		initListener();
	}

	/**
	 * Each of the three show methods makes exactly one of the check icons visible.
	 */
	private void showFollowSystem() {
		ivModeFollowSystem.setVisibility(View.VISIBLE);
		ivModeLight.setVisibility(View.GONE);
		ivModeNight.setVisibility(View.GONE);
	}

	private void showLight(){
		ivModeFollowSystem.setVisibility(View.GONE);
		ivModeLight.setVisibility(View.VISIBLE);
		ivModeNight.setVisibility(View.GONE);
	}

	private void showNight(){
		ivModeFollowSystem.setVisibility(View.GONE);
		ivModeLight.setVisibility(View.GONE);
		ivModeNight.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		llModeFollowSystem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the follow flag is written, so NIGHT_MODE keeps the earlier light or night
				// choice for when following is turned off.
				SharedPreferencesUtils.setKey(getContext(), "NIGHT_MODE_FOLLOW_SYSTEM","NIGHT_MODE_FOLLOW_SYSTEM");
				// The listener runs after the preferences are written, so it can read the new
				// values.
				if (mOnModeNightSetListener != null) {
					mOnModeNightSetListener.onModeNightSet();
				}
			}
		});
		llModeLight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking light or night also clears the follow flag; otherwise, on API 29 and up,
				// the follow flag would still take priority when the sheet reads the keys.
				SharedPreferencesUtils.setKey(getContext(), "NIGHT_MODE_FOLLOW_SYSTEM","NO_NIGHT_MODE_FOLLOW_SYSTEM");
				SharedPreferencesUtils.setKey(getContext(), "NIGHT_MODE","NO_NIGHT_MODE");
				if (mOnModeNightSetListener != null) {
					mOnModeNightSetListener.onModeNightSet();
				}
			}
		});
		llModeNight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtils.setKey(getContext(), "NIGHT_MODE_FOLLOW_SYSTEM","NO_NIGHT_MODE_FOLLOW_SYSTEM");
				SharedPreferencesUtils.setKey(getContext(), "NIGHT_MODE","NIGHT_MODE");
				if (mOnModeNightSetListener != null) {
					mOnModeNightSetListener.onModeNightSet();
				}
			}
		});
	}

	public void setOnModeNightSetListener(OnModeNightSetListener l) {
		mOnModeNightSetListener = l;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The listener is dropped along with the view and must be set again if the view is
		// recreated.
		mOnModeNightSetListener = null;
	}

	public interface OnModeNightSetListener{
		/**
		 * on mode night set
		 */
		void onModeNightSet();
	}
}
