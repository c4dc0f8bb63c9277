/*
 * Fills two containers with one row per entry of the audio and video quality arrays, tagging audio
 * picks as MP3 and video picks as MP4. A tap passes the pick to the listener and then dismisses
 * the sheet. The vocal-remove switch reports only being turned on, and the host can turn it back
 * off with closeSwitchButton. With no listener set, a quality tap only closes the sheet and the
 * switch reports to no one.
 */
package com.belritra.dorimezon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.custom.SwitchButton;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet of the download qualities: MP3 bitrates and MP4 resolutions. A pick is handed to
 * the listener and closes the sheet; turning the vocal-remove switch on asks the listener too.
 */
public class SelectQualityFragmentDialog extends BottomSheetDialogFragment {
    private OnQualityAndTypeListener listener;
    private SwitchButton sbVocalRemove;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the bottom-sheet style in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_quality, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addQualities(view.findViewById(R.id.ll_audio), R.array.audio_qualities, "MP3");
        addQualities(view.findViewById(R.id.ll_video), R.array.video_qualities, "MP4");
        sbVocalRemove = view.findViewById(R.id.sb_vocal_remove);
        // Only a change to on calls OnVocalRemove; a change to off, such as the one
        // closeSwitchButton makes, calls nothing.
        sbVocalRemove.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked && listener != null) {
                listener.OnVocalRemove();
            }
        });
    }

    /**
     * Adds one row per string of arrayRes to parent. For example, three audio bitrates give three
     * rows, and tapping the second sends that bitrate with "MP3".
     */
    private void addQualities(LinearLayout parent, int arrayRes, String fileType) {
        for (String quality : getResources().getStringArray(arrayRes)) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_quality, parent, false);
            item.setText(quality);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnQualityAndType(quality, fileType);
                }
                // Dismisses after the listener has run, and also when no listener is set.
                dismiss();
            });
            parent.addView(item);
        }
    }

    /**
     * Works only after onViewCreated has set sbVocalRemove; called earlier, it throws
     * NullPointerException.
     */
    public void closeSwitchButton() {
        sbVocalRemove.setChecked(false);
    }

    public void setOnQualityAndTypeListener(OnQualityAndTypeListener listener) {
        this.listener = listener;
    }

    public interface OnQualityAndTypeListener {
        void OnQualityAndType(String quality, String fileType);

        void OnVocalRemove();
    }
}
