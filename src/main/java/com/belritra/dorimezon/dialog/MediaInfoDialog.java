/*
 * Shows a bottom dialog describing one library file: its name, format, duration, size, path,
 * created and modified times and source text. The constructor only stores the Activity, the item
 * and the music flag. init_dialog inflates the layout and binds the views, and showDialog then
 * fills those views from the item and shows the dialog, so init_dialog must have run before
 * showDialog. onClick closes the dialog, hands off to a rename dialog, or copies the source text.
 */
package com.belritra.dorimezon.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.custom.CustomToast;
import com.belritra.dorimezon.custom.text.CustomTextSkinView;
import com.belritra.dorimezon.entity.LibraryFileItem;
import com.belritra.dorimezon.router.IntentUtils;
import com.kcode.lib.base.dialog.BaseDialog;
import com.kcode.lib.utils.PixelUtils;
import com.kcode.lib.utils.StringUtil;
import com.kcode.lib.utils.media.MediaUtils;

import java.io.File;

public class MediaInfoDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The Activity is kept for the rename dialog, the copy and the toast that onClick starts.
     */
    private Activity context;
    private LibraryFileItem item;
    private CustomTextSkinView mTvTitle;
    private CustomTextSkinView mTvFormat;
    private CustomTextSkinView mTvDuration,mTvSize,mTvPath,mTvSource;
    private ImageView mIvClose;
    private CustomTextSkinView mTvRename,mTvCopy,mTvCreateDate,mTvModifyDate;
    /**
     * Passed unchanged to RenameMusicDialog and not read anywhere else in this class.
     */
    private boolean music;

    public MediaInfoDialog(Activity context, LibraryFileItem item,boolean music) {
        super(context, R.style.bottomDialogStyle);
        this.context = context;
        this.item = item;
        this.music = music;
    }


    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.music_info_dialog,null);
        // The context is cast to Activity to read the screen width, so init_dialog must receive an
        // Activity. The dialog spans the full screen width and matches its parent's height.
        setContentView(view,new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context),ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mTvTitle = (CustomTextSkinView)view.findViewById(R.id.tv_name);
        mTvFormat = (CustomTextSkinView) view.findViewById(R.id.tv_format);
        mTvDuration=(CustomTextSkinView) view.findViewById(R.id.tv_duration);
        mTvSize=(CustomTextSkinView) view.findViewById(R.id.tv_size);
        mTvPath=(CustomTextSkinView) view.findViewById(R.id.tv_path);
        mTvCreateDate=(CustomTextSkinView) view.findViewById(R.id.tv_create_date);
        mTvModifyDate=(CustomTextSkinView) view.findViewById(R.id.tv_modify_date);
        mTvSource = (CustomTextSkinView)view.findViewById(R.id.tv_source);
        mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mTvRename = (CustomTextSkinView) view.findViewById(R.id.tv_rename);
        mTvCopy = (CustomTextSkinView) view.findViewById(R.id.tv_copy);

        mIvClose.setOnClickListener(this);
        mTvCopy.setOnClickListener(this);
        mTvRename.setOnClickListener(this);
    }

    public void showDialog(){
        // With a null item nothing is filled in and show() is never called, so the dialog stays
        // hidden.
        if(item!=null){
            long duration = MediaUtils.getAudioDuration(item.getFileAbsolutePath());
            // The span range 0 to 6 matches the six characters of "Title:". The lines below follow
            // the same pattern with 9 for "Duration:", 5 for "Size:", 13 for "Created Date:", 14
            // for "Modified Date:" and 7 for "Source:", so each end index has to change along with
            // its label.
            mTvTitle.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(R.color.color_c5c5c5),
                    "Title:\t\t" + item.getFileName(), 0, 6));
            String format = LibraryFileItem.getFormat(item.getBit(),item.getFormat());
            mTvFormat.setText(format);
            // DateUtils.formatElapsedTime reads its argument as seconds, so a value of 125 is
            // shown as 02:05.
            mTvDuration.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(R.color.color_c5c5c5),
                    "Duration:\t\t"+DateUtils.formatElapsedTime(duration),0,9));
            mTvSize.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(R.color.color_c5c5c5),
                    "Size:\t\t"+ LibraryFileItem.getDataSize(item.getFileSize()),0,5));
            mTvPath.setText(item.getFileAbsolutePath());
            String createT;
            // When no creation date is stored, the file's last-modified time is used instead,
            // formatted with dots so that the replace below turns them into slashes. The modified
            // date uses the same fallback.
            if(TextUtils.isEmpty(item.getCreateDate())) {
                createT = StringUtil.getFormatTime(new File(item.getFileAbsolutePath()).lastModified(), "yyyy.MM.dd HH:mm");
            }else{
                createT = item.getCreateDate();
            }
            // Here the only change is dots to slashes, and the created date never gets the
            // trailing-separator rewrite that the modified date gets.
            createT = createT.replace('.','/');

            String modifyT;
            if(TextUtils.isEmpty(item.getModifyDate())) {
                modifyT = StringUtil.getFormatTime(new File(item.getFileAbsolutePath()).lastModified(),"yyyy.MM.dd HH:mm");
            }else{
                modifyT = item.getModifyDate();
            }
            modifyT = modifyT.replace('.','/');
            // a trailing separator followed by at most two characters is shown as ':'
            int lastIndex = modifyT.lastIndexOf("/");
            // The count is the number of characters after the last slash. For a value ending in
            // "14/30" that count is 2, so the slash is rewritten and the end reads "14:30". The
            // fallback format ending in "dd HH:mm" leaves 8 characters after its last slash, so it
            // is kept as is.
            if(lastIndex !=-1 && modifyT.length()-lastIndex-1 <= 2){
                StringBuilder builder = new StringBuilder();
                // Copies every character, replacing only the one at lastIndex with ':'.
                for(int i=0;i<modifyT.length(); i++){
                    if(i ==lastIndex){
                        builder.append(':');
                    }else {
                        builder.append(modifyT.charAt(i));
                    }
                }

                modifyT = builder.toString();
            }

            mTvCreateDate.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(R.color.color_c5c5c5),
                    "Created Date:\t\t"+ createT,0,13));
            mTvModifyDate.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(R.color.color_c5c5c5),
                    "Modified Date:\t\t"+ modifyT,0,14));
            mTvSource.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(R.color.color_c5c5c5),
                    "Source:\n"+item.getSource(),0,7));
            show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_rename:
                dismiss();
                // The info dialog is dismissed first so that only the rename dialog is on screen.
                // The rename dialog gets the item id, the music flag and the item, and opens
                // prefilled with the current file name.
                RenameMusicDialog renameDialog = new RenameMusicDialog(context,item.getId(),music,item);
                renameDialog.showDialog(item.getFileName());
                break;
            case R.id.tv_copy:
                // Copies the item's source text, and the info dialog stays open.
                IntentUtils.copy(context,item.getSource());
                CustomToast.showToast(context,"Text copied.Long Press to past.", Toast.LENGTH_SHORT);
                break;
        }
    }
}
